/*
 * Full-screen popup menu with two items, both handled by the caller's listener. It draws over a
 * translucent dark background and uses a slide-from-bottom animation.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.koudaijiaoyu.R;

/**
 * 班级圈菜单：发表、我的
 */
public class FabuAndMyPopupWindow extends PopupWindow {
	private View mMenuView;

	public FabuAndMyPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_fabu_my, null);
		mMenuView.findViewById(R.id.tv_fabu).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.tv_my).setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes key input, such as the back key.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点在菜单外面时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the menu panel in content coordinates; a touch released above it
				// counts as outside the menu. With the panel top at y=900, a release at y=400
				// dismisses and one at y=1000 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Returns true for every touch so none of them pass through to views behind the
				// popup.
				return true;
			}
		});
	}
}
