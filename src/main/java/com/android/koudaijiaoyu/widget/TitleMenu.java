/*
 * Full-window popup built from popup_title_menu. Both items call the single listener passed in,
 * which must tell them apart by view id. setText relabels the two items, so one layout serves
 * several menus.
 */
package com.android.koudaijiaoyu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

// 底部弹出菜单：tv_fabu、tv_list，点击pop_layout以上区域关闭
public class TitleMenu extends PopupWindow {

	private TextView tv_fabu;
	private TextView tv_list;
	private View mMenuView;

	public TitleMenu(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_title_menu, null);
		tv_fabu = (TextView) mMenuView.findViewById(R.id.tv_fabu);
		tv_list = (TextView) mMenuView.findViewById(R.id.tv_list);
		tv_fabu.setOnClickListener(itemsOnClick);
		tv_list.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes key events such as back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// ARGB black at alpha 0xb0 (about 69%) dims the screen behind the whole window-sized
		// popup.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height)
					dismiss();
				// Consumes every touch that no item handled, including releases inside the panel
				// that do not dismiss.
				return true;
			}
		});
	}

	public void setText(String fabu, String list) {
		tv_fabu.setText(fabu);
		tv_list.setText(list);
	}
}
