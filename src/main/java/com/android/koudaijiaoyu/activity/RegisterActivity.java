/*
 * Registers an account keyed by phone number. getCode asks the server to send a verification code
 * and starts a 60-second countdown on its button; register validates the form and posts phone,
 * password, code and device details. If the server accepts, hxHandler creates the chat-server
 * account on a background thread. The success dialog (type 0) then triggers loginHandler, which
 * fetches the profile, stores it in the shared helper, logs in to chat and opens HomeActivity. A
 * server refusal shows a dialog: type 1 for a wrong code only closes, and any other refusal, type
 * 2, goes to LoginActivity. The username and password fields are set in register and read by every
 * later step.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.koudaijiaoyu.HXPreferenceUtils;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.DialogActivity;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private EditText et_username;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private EditText et_code;
	/**
	 * Single popup reused by createDialog for every result message.
	 */
	private DialogActivity dialogActivity;
	/**
	 * Shared by registration and login; loginHandler changes its text before showing it again.
	 */
	private LoadDialog dialog;

	/**
	 * Also overwritten by getCode; the background threads read the current value when they run.
	 */
	private String username;
	private String comfirmpassword;
	private String password;
	private String code;

	private KoudaiSDKHelper helper;

	/**
	 * Counts down 60 seconds in one-second ticks.
	 */
	private TimeCount timeCount;

	private Button btn_yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		dialogActivity = new DialogActivity(this);

		initView();
	}

	/**
	 * Type 0 starts login, type 2 opens LoginActivity, and any other type, such as 1, only closes
	 * the popup.
	 */
	private void createDialog(String text, final int type, boolean isCancel) {
		dialogActivity.setText(text);
		dialogActivity.setVisibility(isCancel);
		dialogActivity.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogActivity.dismiss();

				if (type == 0) {
					loginHandler.sendEmptyMessage(0);
				} else if (type == 2) {
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		dialogActivity.showAtLocation(btn_yzm, Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化界面及成员变量
	 */
	private void initView() {
		dialog = new LoadDialog(RegisterActivity.this, "正在注册您的信息");
		helper = KoudaiApplication.hxSDKHelper;

		et_username = (EditText) findViewById(R.id.et_username);
		et_pwd1 = (EditText) findViewById(R.id.et_password1);
		et_pwd2 = (EditText) findViewById(R.id.et_password2);
		et_code = (EditText) findViewById(R.id.et_yzm);

		btn_yzm = (Button) findViewById(R.id.btn_getcode);
		timeCount = new TimeCount(60000, 1000);

		// Initialised here because the chat-registration success path writes to this preference
		// store.
		HXPreferenceUtils.init(RegisterActivity.this);
	}

	// 注册按钮监听
	public void register(View view) {
		// Checked before any field is read, so an offline user gets a toast and nothing else.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		username = et_username.getText().toString().trim();
		password = et_pwd1.getText().toString().trim();
		comfirmpassword = et_pwd2.getText().toString().trim();
		code = et_code.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			et_username.requestFocus();
		} else if (!username.matches("[1][34578]\\d{9}")) {
			Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			et_username.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			et_pwd1.requestFocus();
		} else if (TextUtils.isEmpty(comfirmpassword)) {
			Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
			et_pwd2.requestFocus();
		} else if (!password.equals(comfirmpassword)) {
			Toast.makeText(this, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "验证码未输入！", Toast.LENGTH_SHORT).show();
		} else if (CommonUtils.isNetWorkConnected(RegisterActivity.this)) {
			// Stays open until a later response path closes it.
			dialog.dialogShow(); 
			registerInfo();
			
		} else {
			T.showLong(RegisterActivity.this, R.string.net_error_tip);
		}

	}

	/**
	 * Ignores msg.what; any message starts chat-server registration.
	 */
	private Handler hxHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			registerToHuanXin();
		};
	};

	public void registerToHuanXin() {
		// With an empty username or password no thread starts.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								username, password);
						// On the main thread, stores the credentials in the application and shows
						// the type-0 dialog so that tapping it logs in. It also saves status "0"
						// and the phone number in the preferences.
						runOnUiThread(new Runnable() {
							public void run() {
								KoudaiApplication.getInstance().setUsername(
										username);
								KoudaiApplication.getInstance().setPassword(
										password);
								dialog.dismiss();
								createDialog("恭喜您 注册成功", 0, true);
								HXPreferenceUtils.getInstance()
										.setSettingStatus("0");
								HXPreferenceUtils.getInstance().setSettingPhone(
										username);
							}
						});
					} catch (final EaseMobException e) {
						// 注册失败
						runOnUiThread(new Runnable() {
							public void run() {
								// Three known error codes get their own toasts and any other shows
								// the exception message; the progress dialog closes in every case.
								int errorCode = e.getErrorCode();
								if (errorCode == -1001) {
									Toast.makeText(
											getApplicationContext(),
											"网络异常，请检查网络！",
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {
									Toast.makeText(
											getApplicationContext(),
											"用户已存在！",
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1021) {
									Toast.makeText(
											getApplicationContext(),
											"注册失败，无权限！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											"注册失败: " + e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						});
					}
				}
			}).start();

	}

	// 取消注册
	public void cancel(View view) {
		finish();
	}

	/**
	 * While running, each tick disables the button and shows the whole seconds left; for example,
	 * 42600 ms gives 42. When the countdown finishes, the button is enabled again with a retry
	 * label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yzm.setText("重新获取");
			btn_yzm.setClickable(true);
			btn_yzm.setTextColor(getResources().getColor(R.color.black_deep));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_yzm.setClickable(false);
			btn_yzm.setTextColor(getResources().getColor(R.color.btn_gray_normal));
			btn_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public void getCode(View view) {
		username = et_username.getText().toString().trim();
		// Checks only for 11 characters; the full phone pattern is applied in register.
		if (TextUtils.isEmpty(username) || username.length() != 11) {
			Toast.makeText(RegisterActivity.this, "请输入有效的手机号码", Toast.LENGTH_LONG)
					.show();
		} else {
			// The countdown starts before the request, whatever its outcome. The body is data=
			// followed by a JSON object with the phone, and no listener is set, so the response is
			// not read.
			timeCount.start();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"phone\":\"");
			sb.append(username);
			sb.append("\"}");

			GetByAsyncTask task = new GetByAsyncTask(
					"http://admin.edu-app.example/jiekou/yzm.ashx",
					"data=" + sb.toString());
			task.get();
		}
	}

	private void registerInfo() {

		// The data= JSON carries phone, pwd, yzm, device model, OS release and type fixed at "1".
		StringBuffer sb = new StringBuffer();
		sb.append("{\"phone\":\"");
		sb.append(username);
		sb.append("\",\"pwd\":\"");
		sb.append(password);
		sb.append("\",\"yzm\":\"");
		sb.append(code);
		sb.append("\",\"device\":\"");
		sb.append(android.os.Build.MODEL.toString().trim());
		sb.append("\",\"version\":\"");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append("\",\"type\":\"");
		sb.append("1");
		sb.append("\"}");

		GetByAsyncTask task = new GetByAsyncTask(
				"http://admin.edu-app.example/jiekou/register.ashx");

		task.setParams("data=" + sb.toString());

		task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

			@Override
			public void success(String result) {
				try {
					final JSONObject jsonObject = new JSONObject(result);

					// A false process_state means the server refused, with its message in "data".
					// Exactly the wrong-code text gives type 1, so the user stays to retry; any
					// other text gives type 2, which leads to the login page.
					if (!jsonObject.getBoolean("process_state")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try { 
									dialog.dismiss(); 
									helper.setHXId(username);
									if (jsonObject.getString("data").equals("验证码错误")) {
										createDialog(
												jsonObject.getString("data"), 1,
												true);
									} else {
										createDialog(
												jsonObject.getString("data"), 2,
												true);
									}
								} catch (Exception e) {
								}

							}
						});
					} else {
						// An accepted registration continues with the chat-server account.
						hxHandler.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		});

		task.get();

	}

	/**
	 * Runs on the main thread to update the dialog, then posts only the phone number to the login
	 * endpoint on a new thread.
	 */
	private Handler loginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.setTxt("正在登录");
			dialog.dialogShow();

			new Thread() {
				@Override
				public void run() {
					try {
						String result = CommonUtils.getSend(
								"http://admin.edu-app.example/jiekou/login.ashx",
								"data={\"phone\":\"" + username + "\"}", "utf-8");

						JSONObject jsonObject = new JSONObject(result);

						if (jsonObject.getBoolean("process_state")) {
							// A youke account saves shenfen "0" and blanks the profile; otherwise
							// it saves "1" and copies six fields from the "data" object into the
							// helper.
							if (jsonObject.getBoolean("youke")) {
								KoudaiApplication.hxSDKHelper.getModel()
										.saveShenfen("0");
								clearAllData();
							} else {
								JSONObject childJsonObject = jsonObject
										.getJSONObject("data");

								KoudaiApplication.hxSDKHelper.getModel()
										.saveShenfen("1");

								helper.setClassnum(childJsonObject
										.getString("classnum"));
								helper.setGradenum(childJsonObject
										.getString("gradenum"));
								helper.setGcname(childJsonObject
										.getString("gcname"));
								helper.setSchcode(childJsonObject
										.getString("schcode"));
								helper.setSchname(childJsonObject
										.getString("schname"));
								helper.setUsername(childJsonObject
										.getString("username"));
							}

							// Logs in to chat with the just-registered credentials. On success it
							// loads conversations, opens HomeActivity and finishes; on error the
							// server message is shown as a toast.
							EMChatManager.getInstance().login(username,
									password, new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											try {
												EMChatManager.getInstance()
														.loadAllConversations();
											} catch (Exception e) {
												e.printStackTrace();
											}

											dialog.dismiss();
											// 跳转
											startActivity(new Intent(
													RegisterActivity.this,
													HomeActivity.class));
											finish();

										}

										@Override
										public void onProgress(int progress,
												String status) {

										}

										@Override
										public void onError(int code,
												final String message) {
											runOnUiThread(new Runnable() {
												public void run() {
													dialog.dismiss();
													Toast.makeText(
															RegisterActivity.this,
															message,
															Toast.LENGTH_LONG)
															.show();

												}
											});
										}
									});
						} else {
							// A false process_state only closes the dialog, without a message.
							dialog.dismiss();
						}

					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
								T.showShort(RegisterActivity.this, "登录失败");
							}
						});
					}
				}
			}.start();

		}
	};

	/**
	 * Empties the six profile values that the non-youke branch fills in.
	 */
	private void clearAllData() {
		helper.setClassnum("");
		helper.setGcname("");
		helper.setGradenum("");
		helper.setSchcode("");
		helper.setSchname("");

		helper.setUsername("");
	}

}
