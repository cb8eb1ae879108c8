/*
 * Shows a bottom popup with a comment box for one post. When the keyboard's send action fires, the
 * typed text is posted to the server together with the current user and the post's id. On a
 * positive reply a "banjiquan.pinglun" broadcast carries "username:text" and the list position
 * given to the constructor, so a receiver can attach the comment to that row. Releasing a touch
 * above the comment box also closes the popup.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.GetByAsyncTask.OnSuccessListencer;
import com.android.koudaijiaoyu.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPopuwindow extends PopupWindow {
	private View mMenuView;
	private Context context;
	/**
	 * Post id sent as wxid with the comment; stays "0" unless the first constructor sets it.
	 */
	private String wxid = "0";
	private int position = 0;
	public CommentPopuwindow(Activity context, String wid, int pos) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.commentedit_popuwindow, null);
		this.wxid = wid;
		this.position = pos;
		// 设置输入框监听
		et_comment = (EditText) mMenuView.findViewById(R.id.et_comment);
		// listener is already assigned here, because field initializers run right after
		// super(context) and before the rest of this constructor body.
		et_comment.setOnEditorActionListener(listener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top edge of pop_layout counts as a tap outside the comment
				// box.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every touch, so the content view consumes all events it
				// receives.
				return true;
			}
		});

	}

    public CommentPopuwindow(Context context) {
        this.context = context;
    }

    private EditText et_comment;
	private TextView.OnEditorActionListener listener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME send action submits; other editor actions fall through. Returning false
			// leaves the event unconsumed.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				System.out.println("发送评论" + et_comment.getText());
				try {
					// JSON and encoding failures from pinglun are caught here, so a failed send
					// only prints a stack trace.
					pinglun(et_comment.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	};
	
	/**
	 * Shows only a toast when offline. Username and text are URL-encoded as UTF-8 before going
	 * into the JSON, and newlines are stripped from the sent text only: for username u1 and text
	 * "ok\n" the server gets contents "ok" while the broadcast carries "u1:ok\n".
	 */
	private void pinglun(final String txt) throws JSONException, UnsupportedEncodingException {
		if (CommonUtils.isNetWorkConnected(context)) {
			final KoudaiSDKHelper helper = KoudaiApplication.hxSDKHelper;
			GetByAsyncTask task = new GetByAsyncTask("http://www.school-circle.example/banjiquan/pinglun.ashx");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
			jsonObject.put("contents", URLEncoder.encode(txt.replace("\n", ""), "utf-8"));
			jsonObject.put("userid", helper.getHXId());
			jsonObject.put("wxid", wxid);			
			task.setParams("data="+jsonObject.toString());
			
			task.setListencer(new OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					System.out.println(result);
					// The popup closes on any server reply, before the reply is parsed, so it also
					// closes when the comment fails.
					dismiss();
					try {
						JSONObject object = new JSONObject(result);
						if (object.getBoolean("process_state")) {
							T.showShort(context, "评论成功");
							Intent intent = new Intent();
							intent.setAction("banjiquan.pinglun");
							intent.putExtra("txt", helper.getUsername() + ":" + txt);
							intent.putExtra("pos", position);
							context.sendBroadcast(intent);
						} else {
							T.showShort(context, "评论失败");
						}
					} catch (Exception e) {
						T.showShort(context, "评论失败");
					}
				}
			});
			// get is invoked last, once the params and the success listener are in place.
			task.get();				
		} else {
			T.showShort(context, R.string.net_error_tip);
		}
		
	}

}
