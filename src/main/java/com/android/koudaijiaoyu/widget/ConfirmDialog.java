/*
 * Full-screen PopupWindow with a semi-transparent backdrop that shows a title, a message and ok
 * and cancel buttons from the confirm_dialog layout. setText fills all three texts, and
 * setListener attaches one listener to both buttons, so the caller tells them apart by the clicked
 * view. A touch that lifts above the pop_layout box dismisses the window.
 */
package com.android.koudaijiaoyu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

public class ConfirmDialog extends PopupWindow {

	private TextView tv_title;
	private TextView tv_message;
	private Button btn_ok;
	private Button btn_cancel;
	private View mMenuView;

	public ConfirmDialog(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.confirm_dialog, null);

		tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		tv_message = (TextView) mMenuView.findViewById(R.id.tv_message);
		btn_ok = (Button) mMenuView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The listener sits on mMenuView, so the event's y and pop_layout's top are
				// measured from the same origin; with the box top at 900, lifting at y 400
				// dismisses and at 1000 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, including those
				// that do not dismiss.
				return true;
			}
		});

	}

	public void setText(String title, String message, String ok) {
		tv_title.setText(title);
		tv_message.setText(message);
		btn_ok.setText(ok);

	}

	public void setListener(View.OnClickListener listener) {
		// One listener serves both buttons, so the caller must check which view was clicked.
		btn_cancel.setOnClickListener(listener);
		btn_ok.setOnClickListener(listener);
	}

}
