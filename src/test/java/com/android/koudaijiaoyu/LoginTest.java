/*
 * Checks sign-in. A known student reaches home with class, name, setting status and chat id
 * stored, and a later login screen skips straight to home. Empty fields, an unknown phone and a
 * wrong password each give their own toast and leave the user signed out.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.LoginActivity;
import com.easemob.chat.EMChatManager;

public class LoginTest extends AppTest {

	@Test
	public void studentSignsInAndReachesHome() throws Exception {
		login("13800000001");
		HXSDKHelper helper = KoudaiSDKHelper.getInstance();
		assertEquals("三年级一班", helper.getGcname());
		assertEquals("张小明", helper.getUsername());
		assertEquals("1", HXPreferenceUtils.getInstance().getSettingStatus());
		assertEquals("13800000001", helper.getHXId());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		started(again, HomeActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsUnknownPhoneAndWrongPassword() throws Exception {
		// Makes sure the chat account exists so that the last case fails on the password. If the
		// account already exists the call throws, and the exception is ignored.
		try {
			EMChatManager.getInstance().createAccountOnServer("13800000001", "123456");
		} catch (Exception exists) {
		}
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[][] cases = { { "", "123456", "请输入手机号码" }, { "13800000001", "", "请输入登录密码" },
				{ "13911112222", "123456", "该用户未注册" }, { "13800000001", "654321", "用户名或密码错误" } };
		for (String[] c : cases) {
			type(a, R.id.username, c[0]);
			type(a, R.id.password, c[1]);
			tap(a, "登录");
			// Waiting, rather than asserting at once, lets the cases that depend on the server
			// finish.
			waitFor(() -> c[2].equals(toast()));
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(KoudaiSDKHelper.getInstance().isLogined());
	}
}
