/*
 * Full-screen popup menu. Its take-photo and choose-from-album items are reported to the caller's
 * listener, and its cancel button only dismisses. It draws over a translucent dark background and
 * uses a slide-from-bottom animation.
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
 * 添加图片菜单：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_select_pic, null);
		mMenuView.findViewById(R.id.tv_paizhao).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.tv_chosephoto).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable so the popup receives key input, such as the back key.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点在菜单外面时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Top of the menu panel; a release above it is outside the menu. With the panel
				// top at 1200, a release at y=300 dismisses and one at y=1300 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Consumes every touch so none reach the views behind the popup, whether or not it
				// dismissed.
				return true;
			}
		});
	}
}
