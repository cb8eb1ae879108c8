package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void studentSignsInAndReachesHome() throws Exception {
		login("13800000001");
		HXSDKHelper helper = KoudaiSDKHelper.getInstance();
		assertEquals("三年级一班", helper.getGcname());
		assertEquals("张小明", helper.getUsername());
		assertEquals("1", HXPreferenceUtils.getInstance().getSettingStatus());
		assertEquals("13800000001", helper.getHXId());
	}
}
