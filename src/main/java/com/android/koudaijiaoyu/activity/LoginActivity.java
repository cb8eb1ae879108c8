/*
 * Handles sign-in: login() checks connectivity and posts to loginHandler, which validates the two
 * fields on the main thread and then starts a background thread that posts the phone number to the
 * login service. A successful response marks the user with shenfen 0 or 1 and stores school and
 * class details on the shared helper. If the returned msg is OK, it then signs in to the EaseMob
 * chat server with the entered username and password and opens HomeActivity. Failures reach the
 * screen through toastHandler, and progressShow is shared with the dialog's cancel listener so a
 * cancelled dialog stops navigation.
 */
package com.android.koudaijiaoyu.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.dao.UserDao;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.T;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;

/**
 * login screen
 */
public class LoginActivity extends BaseActivity {

	private EditText usernameEditText;
	private EditText passwordEditText;

	private boolean progressShow;
	/**
	 * Set when onCreate redirects an already logged-in user; onResume then skips the fields, which
	 * were never looked up.
	 */
	private boolean autoLogin = false;
	private KoudaiApplication application;
	private UserDao userDao;
	private KoudaiSDKHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returning before setContentView means initView never runs, which is why onResume checks
		// autoLogin.
		if (KoudaiSDKHelper.getInstance().isLogined()) {
			autoLogin = true;
			startActivity(new Intent(LoginActivity.this, HomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		initView();

	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		helper = KoudaiApplication.hxSDKHelper;
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);

		application = KoudaiApplication.getInstance();
		userDao = new UserDao(this);
	}

	/**
	 * Runs on the main thread, so the fields are read and the dialog shown here before the network
	 * work moves to a new thread.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			final String username = usernameEditText.getText().toString();
			final String password = passwordEditText.getText().toString();

			if (username.length() == 0) {
				T.showLong(LoginActivity.this, "请输入手机号码");
			} else if (password.length() == 0) {
				T.showLong(LoginActivity.this, "请输入登录密码");
			} else {
				final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
				
				progressShow = true;
				pd.setMessage("正在登陆...");
				pd.show();
				// 确保和application中的username保持一致
				if (!username.equals(application.getUsername())) {
					userDao.clearAll();
				}
				new Thread() {

					@Override
					public void run() {
						try {
							JSONObject params = new JSONObject();
							params.put("phone", username);
							// Only the phone number goes to this request; the password is used
							// solely for the chat login below.
							String result = CommonUtils.getSend(
									"http://admin.edu-portal.example/jiekou/login_v6.ashx", "data=" + params.toString(),
									"utf-8");
							JSONObject jsonObject = new JSONObject(result);
							System.out.println(result);

							if (jsonObject.getBoolean("process_state")) {

								pd.setCanceledOnTouchOutside(false);
								pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										progressShow = false;
									}
								});

								String msg;

								// When youke is true, shenfen 0 is stored and the helper's school
								// fields are blanked. Otherwise shenfen 1 is stored along with
								// schid, class, grade, school and username from data.
								boolean youke = jsonObject.getBoolean("youke");
								if (youke) {
									KoudaiApplication.hxSDKHelper.getModel().saveShenfen("0");
									JSONObject childJsonObject = jsonObject.getJSONObject("data");
									msg = childJsonObject.getString("msg");
									// 游客
									clearAllData();

								} else {
									KoudaiApplication.hxSDKHelper.getModel().saveShenfen("1");
									JSONObject childJsonObject = jsonObject.getJSONObject("data");
									KoudaiApplication.hxSDKHelper.getModel().saveSchid(
											childJsonObject.getString("schid"));
									
									helper.setClassnum(childJsonObject.getString("classnum"));
									helper.setGradenum(childJsonObject.getString("gradenum"));
									helper.setGcname(childJsonObject.getString("gcname"));
									helper.setSchcode(childJsonObject.getString("schcode"));
									helper.setSchname(childJsonObject.getString("schname"));
									helper.setUsername(childJsonObject.getString("username"));
									
									msg = childJsonObject.getString("msg");
								}

								// Any msg other than OK is shown as a toast and ends the attempt
								// without a chat login.
								if (msg.equals("OK")) {

									EMChatManager.getInstance().login(username, password, new EMCallBack() {

										@Override
										public void onSuccess() {

											// progressShow becomes false when the dialog is
											// cancelled, so a success that arrives after
											// cancelling does nothing.
											if (!progressShow) {
												return;
											}
											
											// These saved values are what onResume puts back into
											// the fields next time.
											application.setUsername(username);
											application.setPassword(password);

											runOnUiThread(new Runnable() {
												public void run() {
													pd.setMessage("正在获取消息列表...");
												}
											});

											try {
												EMChatManager.getInstance().loadAllConversations();
											} catch (Exception e) {
												e.printStackTrace();
											}

											// 更新当前用户的nickname
											String nick = KoudaiApplication.hxSDKHelper.getUsername();
											// Falls back to 游客 when the stored username is empty,
											// as it is for guests after clearAllData.
											EMChatManager.getInstance().updateCurrentUserNick(
													TextUtils.isEmpty(nick) ? "游客" : nick);

											if (!LoginActivity.this.isFinishing())
												pd.dismiss();

											startActivity(new Intent(LoginActivity.this, HomeActivity.class));
											LoginActivity.this.finish();

										}

										@Override
										public void onProgress(int progress, String status) {
										}

										@Override
										public void onError(int code, final String message) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(LoginActivity.this, message,
															Toast.LENGTH_LONG).show();
													pd.dismiss();
												}
											});
										}

									});
								} else {
									Message message = toastHandler.obtainMessage();
									message.obj = msg;
									toastHandler.sendMessage(message);
									
									progressShow = false;

									pd.dismiss();
								}

							} else {
								Message message = toastHandler.obtainMessage();
								message.obj = "登录失败";
								toastHandler.sendMessage(message);
								progressShow = false;
								pd.dismiss();
							}

						} catch (Exception e) {
							// Any exception, such as a network failure or a missing JSON key, ends
							// here with the generic 登录失败 toast.
							toastHandler.sendMessage(toastHandler.obtainMessage(0, "登录失败"));
							progressShow = false;
							pd.dismiss();
							e.printStackTrace();
						}
					}

				}.start();

			}

		}

	};

	/**
	 * Created on the main thread, so toasts sent from the login thread are shown there; obj is
	 * turned into text by string concatenation.
	 */
	private Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(LoginActivity.this, msg.obj + "", Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		loginHandler.sendEmptyMessage(0);
	}

	/**
	 * 注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		// This screen finishes right after starting registration, so no result is delivered back
		// to it.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (autoLogin) {
			return;
		}

		// Prefills the fields with the credentials saved after the last successful chat login.
		if (KoudaiApplication.getInstance().getUsername() != null) {
			usernameEditText.setText(KoudaiApplication.getInstance().getUsername());
		}

		if (KoudaiApplication.getInstance().getPassword() != null) {
			passwordEditText.setText(KoudaiApplication.getInstance().getPassword());
		}
	}

	/**
	 * Blanks the school and class data so a guest login does not keep a previous member's values.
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
