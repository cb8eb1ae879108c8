/*
 * A PopupWindow, not an Activity, built from the activity_dialog layout as a full-screen window
 * over a semi-transparent backdrop. It shows a title, a message, a single go button and a check
 * image. Callers fill the texts with either setText overload, attach a click handler to the go
 * button and choose the check-image layout with setVisibility. Lifting a touch above the
 * pop_layout box dismisses the window, as in ConfirmDialog.
 */
package com.android.koudaijiaoyu.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

public class DialogActivity extends PopupWindow {

	private TextView tv_title;
	private TextView tv_message;
	private Button btn_go;
	private ImageView iv_duigou;
	private View mMenuView;

	public DialogActivity(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_dialog, null);

		tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
		tv_message = (TextView) mMenuView.findViewById(R.id.tv_message);
		btn_go = (Button) mMenuView.findViewById(R.id.btn_go);
		iv_duigou = (ImageView) mMenuView.findViewById(R.id.iv_duigou);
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

				// Both values are measured from mMenuView's top, so any lift above the box's top
				// edge counts as outside.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void setText(String title, String message, String ok) {
		tv_title.setText(title);
		tv_message.setText(message);
		btn_go.setText(ok);

	}

	public void setListener(View.OnClickListener listener) {
		// Only the go button gets a listener; the layout has no cancel button here.
		btn_go.setOnClickListener(listener);
	}
	
	/**
	 * true shows the check image and centers the message; false removes the image from the layout
	 * and left-aligns the message.
	 */
	public void setVisibility(boolean showCheck) {
		if (showCheck) {
			iv_duigou.setVisibility(View.VISIBLE);
			tv_message.setGravity(Gravity.CENTER);
		}else {
			iv_duigou.setVisibility(View.GONE);
			tv_message.setGravity(Gravity.LEFT);
		}
	}
	
	/**
	 * Changes only the message, leaving the title and button text as they were.
	 */
	public void setText(String message) {
		tv_message.setText(message);
	}

}
