/*
 * Checks registration. Asking for a code starts a sixty-second countdown, and a correct code
 * creates the account and signs in through the success popup. Bad input, a wrong code and a failed
 * sign-in are each refused. open reaches the register screen from login, and fill types the phone,
 * both passwords and the code. popup waits for a popup with a given message, and msg asks the
 * login service whether a phone is registered.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.LoginActivity;
import com.android.koudaijiaoyu.activity.RegisterActivity;
import com.android.koudaijiaoyu.utils.CommonUtils;

public class RegisterTest extends AppTest {

	private RegisterActivity open() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, "注册");
		return next(login, RegisterActivity.class);
	}

	/**
	 * Polls until the latest popup is showing with exactly this message, then returns that popup.
	 */
	private static PopupWindow popup(String text) throws Exception {
		waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing()
					&& text.equals(((TextView) p.getContentView().findViewById(R.id.tv_message)).getText().toString());
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String msg(String phone) throws Exception {
		return new JSONObject(CommonUtils.getSend("http://admin.edu-portal.example/jiekou/login_v6.ashx",
				"data={\"phone\":\"" + phone + "\"}", "utf-8")).getJSONObject("data").getString("msg");
	}

	/**
	 * The first password is always 123456, so pwd2 decides whether the two passwords match.
	 */
	private void fill(RegisterActivity r, String phone, String pwd2, String code) {
		type(r, R.id.et_username, phone);
		type(r, R.id.et_password1, "123456");
		type(r, R.id.et_password2, pwd2);
		type(r, R.id.et_yzm, code);
	}

	@Test
	public void registerWithCodeCreatesAccountsAndSignsIn() throws Exception {
		String phone = "13712340001";
		RegisterActivity r = open();
		type(r, R.id.et_username, phone);
		// Right after the request the button reads "60秒" and is disabled. Idling the main looper
		// for 61 seconds runs the countdown out and relabels the button.
		click(r, R.id.btn_getcode);
		waitFor(() -> server.codeFor(phone) != null);
		Button code = (Button) r.findViewById(R.id.btn_getcode);
		assertEquals("60秒", code.getText().toString());
		assertFalse(code.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", code.getText().toString());
		fill(r, phone, "123456", server.codeFor(phone));
		tap(r, "注册");
		popup("恭喜您 注册成功").getContentView().findViewById(R.id.btn_go).performClick();
		started(r, HomeActivity.class);
		assertEquals("0", HXPreferenceUtils.getInstance().getSettingStatus());
		assertEquals(phone, KoudaiSDKHelper.getInstance().getHXId());
		// An "OK" from the login service shows that the account now exists there.
		assertEquals("OK", msg(phone));
	}

	@Test
	public void registerRefusesBadInputAndWrongCode() throws Exception {
		RegisterActivity r = open();
		String[][] cases = { { "12345678901", "123456", "1", "请输入正确的手机号！" },
				{ "13712340002", "654321", "1", "两次输入的密码不一致，请重新输入！" }, { "13712340002", "123456", "", "验证码未输入！" } };
		for (String[] c : cases) {
			fill(r, c[0], c[1], c[2]);
			tap(r, "注册");
			assertEquals(c[3], toast());
		}
		// A wrong code shows an error popup, opens nothing and leaves the phone unregistered.
		fill(r, "13712340002", "123456", "000000");
		tap(r, "注册");
		popup("验证码错误").getContentView().findViewById(R.id.btn_go).performClick();
		assertNull(shadowOf(r).getNextStartedActivity());
		assertEquals("该用户未注册", msg("13712340002"));

		click(r, R.id.btn_getcode);
		waitFor(() -> server.codeFor("13712340002") != null);
		fill(r, "13712340002", "123456", server.codeFor("13712340002"));
		tap(r, "注册");
		PopupWindow ok = popup("恭喜您 注册成功");
		// Stopping the server after the success popup makes the sign-in behind its button fail.
		// That failure must show a toast and close the progress dialog.
		server.stop();
		ok.getContentView().findViewById(R.id.btn_go).performClick();
		waitFor(() -> "登录失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
