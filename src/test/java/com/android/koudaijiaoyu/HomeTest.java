/*
 * Checks the home screen's seventeen feature tiles by clicking each one and reading the intent of
 * the next started activity. home signs in and waits for the last tile to exist. opened clicks a
 * tile and hands off to started, which turns the intent into a short label that is compared with
 * the SCREENS entry at the same index. A full student opens every screen. A visitor account gets a
 * prompt popup on the first twelve tiles and is sent from it to profile completion.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.PopupWindow;

import com.android.koudaijiaoyu.activity.HomeActivity;

public class HomeTest extends AppTest {

	/**
	 * TILES and SCREENS are parallel: entry i of SCREENS is the label that tile i must open, so
	 * both arrays must keep the same length and order. The first twelve tiles are the ones guarded
	 * for visitors.
	 */
	private static final int[] TILES = { R.id.iv_xiaoyuanguangbo, R.id.iv_banjitongzhi, R.id.iv_jiatingzuoye,
			R.id.iv_richangbiaoxian, R.id.iv_chengjifenxi, R.id.iv_kechengbiao, R.id.iv_jiaoshiliuyan,
			R.id.iv_banjitoupiao, R.id.iv_banjianpai, R.id.iv_banjixiangce, R.id.iv_wodetongxue, R.id.iv_banjiquan,
			R.id.iv_tiantianlian, R.id.iv_jiaoyu, R.id.iv_ershou, R.id.iv_bang, R.id.iv_qixiangguanhuai };
	private static final String[] SCREENS = { "ChatActivity jxtBroadcast", "ChatActivity jxtclassNotice",
			"ChatActivity jxthomework", "ChatActivity jxtdailyPerformance", "ExamActivity jxtExams",
			"KechengbiaoActivity", "LiuyanActivity", "ToupiaoActivity", "HuodongActivity", "XiangceActivity",
			"ClassmateActivity", "BanjiquanActivity", "TiantianlianActivity", "JiaoyuActivity", "ErshouActivity",
			"JiazhangbangActivity", "QixiangActivity" };

	private HomeActivity home(String phone) throws Exception {
		HomeActivity home = login(phone);
		waitFor(() -> home.findViewById(R.id.iv_qixiangguanhuai) != null);
		return home;
	}

	private static String opened(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return started(home);
	}

	/**
	 * Returns null when nothing was started. Otherwise returns the class name with everything up
	 * to the last dot removed, plus a space and the userId extra when it is present; for example
	 * ChatActivity with userId jxtBroadcast gives "ChatActivity jxtBroadcast". Each call consumes
	 * one started intent.
	 */
	private static String started(HomeActivity home) {
		Intent i = shadowOf(home).getNextStartedActivity();
		if (i == null)
			return null;
		String userId = i.getStringExtra("userId");
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + (userId == null ? "" : " " + userId);
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		HomeActivity home = home("13800000001");
		for (int i = 0; i < TILES.length; i++)
			assertEquals(SCREENS[i], opened(home, TILES[i]));
	}

	@Test
	public void visitorIsPromptedOnGuardedTilesOnly() throws Exception {
		HomeActivity home = home("13800000005");
		// A visitor's setting status is "0", whereas the signed-in student in LoginTest has "1".
		assertEquals("0", HXPreferenceUtils.getInstance().getSettingStatus());
		for (int i = 0; i < TILES.length; i++) {
			String screen = opened(home, TILES[i]);
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			boolean prompted = p != null && p.isShowing();
			// Index below 12 must show a popup and start nothing; from 12 on there is no popup and
			// the normal screen opens. Dismissing the popup stops the next tile's check from
			// seeing a stale, still-showing popup.
			assertEquals(SCREENS[i], i < 12, prompted);
			assertEquals(i < 12 ? null : SCREENS[i], screen);
			if (prompted)
				p.dismiss();
		}
		// The popup's go button closes it and leads to UpdateUserActivity.
		home.findViewById(R.id.iv_banjiquan).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(R.id.btn_go).performClick();
		assertFalse(p.isShowing());
		assertEquals("UpdateUserActivity", started(home));
	}
}
