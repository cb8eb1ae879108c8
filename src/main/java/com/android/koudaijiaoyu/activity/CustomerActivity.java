/*
 * Lets the user send feedback text to a server and call a support number after confirming in a
 * dialog. submitMessage rejects empty text, checks the network, then posts a JSON body with the
 * URL-encoded user name and text plus the user's ids from the SDK helper, and clears the field
 * when the server reports success. callPhone shows the confirm dialog, whose buttons are handled
 * by dialogListener.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.ConfirmDialog;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈类
 */
public class CustomerActivity extends Activity {

	// 反馈内容控件
	private EditText et_conten;
	// 提交时对话框
	private LoadDialog dialog;
	// sdk辅助类
	private KoudaiSDKHelper helper;
	// 拨打确认对话框
	private ConfirmDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_conten = (EditText) findViewById(R.id.et_content);
		dialog = new LoadDialog(this, "正在提交反馈信息");
		helper = KoudaiApplication.hxSDKHelper;
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setText("联系客服", "是否拨打客服电话？", "立即拨打");
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 打电话
	 */
	public void callPhone(View view) {
		// The listener is set again before every show, so the OK and Cancel buttons always route
		// to dialogListener.
		confirmDialog.setListener(dialogListener);
		confirmDialog.showAtLocation(et_conten, Gravity.CENTER, 0, 0);
	}

	/**
	 * 提交信息
	 */
	public void submitMessage(View view) {
		// 反馈信息
		String txt = et_conten.getText().toString();
		// Only a zero-length string is rejected, so text that is only spaces is still sent.
		if (txt.length() == 0) {
			// 弹出提示窗
			T.showShort(CustomerActivity.this, "反馈内容没有填写");
			// 获取焦点
			et_conten.requestFocus();
		} else {
			// 检查网络
			if (CommonUtils.isNetWorkConnected(this)) {
				// 显示对话框
				dialog.dialogShow();
				GetByAsyncTask task = new GetByAsyncTask("http://www.school-app.example/customer/send.ashx");
				try {
					JSONObject jsonObject = new JSONObject();
					// The username and contents are URL-encoded as UTF-8 before going into the
					// JSON. For example, "a b" becomes "a+b".
					jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
					jsonObject.put("userid", helper.getHXId());
					jsonObject.put("contents", URLEncoder.encode(txt, "utf-8"));
					jsonObject.put("schcode", helper.getSchcode());
					jsonObject.put("gradenum", helper.getGradenum());
					jsonObject.put("classnum", helper.getClassnum());
					// The body is sent as a single form field named data.
					task.setParams("data=" + jsonObject.toString());
					task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
						@Override
						public void success(String reString) {
							try {
								JSONObject jsonObject = new JSONObject(reString);
								// If process_state is false, the text is kept so the user can
								// resend it. The dialog is dismissed in every outcome of the
								// callback.
								if (jsonObject.getBoolean("process_state")) {
									// 提示窗口
									T.showShort(CustomerActivity.this, "发送成功");
									et_conten.setText("");
								}
								dialog.dismiss();
							} catch (Exception e) {
								dialog.dismiss();
							}
						}
					});
					task.get();
				} catch (Exception e) {
				}
			} else {
				T.showShort(this, R.string.net_error_tip);
			}
		}
	}

	// ……………………………………………………………………………………Dialog确认响应事件 ↓……………………………………………………………………………………
	private View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other view id is ignored, which leaves the dialog open.
			switch (v.getId()) {
			case R.id.btn_ok:// 拨打电话
				confirmDialog.dismiss();
				// The dialog closes before dialing. ACTION_CALL places the call directly rather
				// than opening the dialer, which needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:01234567890");
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.btn_cancel:// 取消
				confirmDialog.dismiss();
				break;
			}
		}
	};
}
