/*
 * ListView with an unselectable empty header at position 0 and a footer label that drives paging.
 * setPullLoadEnable shows the footer and arms loading. A footer click, or a release after an
 * upward drag of over 50 px while the last position is visible, sets a loading flag and calls the
 * listener's onLoadMore. Further triggers are ignored until stopLoadMore clears the flag and
 * restores the label. onRefresh is never called here, and the refresh methods do nothing.
 */
package com.android.koudaijiaoyu.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

// 带底部加载更多的ListView，点击或在末尾上拉时加载；第0行为空头部
public class XListView extends ListView {

	private TextView mFooterText;
	private IXListViewListener mListener;
	private boolean mLoadEnable = false;
	private boolean mLoading;
	private float mDownY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Because the header is a list item, the adapter is wrapped and every data position is
		// shifted by one.
		addHeaderView(new View(context), null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, 20, 0, 20);
		mFooterText.setText("查看更多");
		// The label starts hidden, so the footer has no height until loading is enabled.
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is also the list's last position, which the drag check below relies on.
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	// 各列表均关闭下拉刷新
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("查看更多");
	}

	private void startLoadMore() {
		// Guards against a second request while one is in flight and against clicks on the hidden
		// footer.
		if (!mLoadEnable || mLoading)
			return;
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is kept, so the list's own scrolling does not move the reference point.
			mDownY = ev.getRawY();
			break;
		// For example, a press at 600 and a release at 540 is a 60 px upward drag; it loads only
		// if the footer is the last visible position.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 在末尾上拉，加载更多
			if (mDownY - ev.getRawY() > 50 && getLastVisiblePosition() == getCount() - 1)
				startLoadMore();
			break;
		}
		// The event always reaches ListView as well, so normal scrolling is unaffected.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
