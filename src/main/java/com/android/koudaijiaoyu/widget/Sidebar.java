/*
 * Vertical index strip that draws 27 labels, "#" then A to Z, each in an equal slice of its
 * height. A press or drag maps its y to a slice and looks for a section whose string equals that
 * label in the attached list's SectionIndexer, unwrapping a header/footer adapter first. If it
 * finds one, it selects that section's first position. setListView must be called before touches
 * do anything; with no indexer or no matching section, the touch is still consumed.
 */
package com.android.koudaijiaoyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

// 列表旁的索引字母，按下字母时通过adapter的SectionIndexer滚动到该字母的第一行
public class Sidebar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private Paint paint;
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slice height; the text is 70% of it, with its baseline 20% above the slice's bottom
		// edge.
		float h = getHeight() / (float) LETTERS.length;
		paint.setTextSize(h * 0.7f);
		for (int i = 0; i < LETTERS.length; i++)
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// With a height of 540, y=250 gives 250/540*27 = 12.5, cut to 12, which is "L".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Drags past either end clamp to "#" or "Z"; y = 540 would give 27 without this.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			ListAdapter adapter = listView == null ? null : listView.getAdapter();
			// A list with headers or footers wraps its adapter, so the indexer is looked up on the
			// wrapped one.
			if (adapter instanceof HeaderViewListAdapter)
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (adapter instanceof SectionIndexer) {
				SectionIndexer indexer = (SectionIndexer) adapter;
				Object[] sections = indexer.getSections();
				for (int i = 0; sections != null && i < sections.length; i++) {
					if (LETTERS[index].equals(String.valueOf(sections[i]))) {
						listView.setSelection(indexer.getPositionForSection(i));
						break;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
