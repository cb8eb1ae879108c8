/*
 * Exercises HuodongAdapter and JizhezhanAdapter with rows built by hand, BanjiquanSendActivity's
 * picture paths and send checks, and the two method tabs on the home screen. The adapter check
 * walks rows holding one to four entries. For each filled slot it matches the title, image,
 * visibility and the title extra its click puts on WebActivity.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.WebActivity;
import com.android.koudaijiaoyu.activity.banjiquan.BanjiquanActivity;
import com.android.koudaijiaoyu.activity.banjiquan.BanjiquanSendActivity;
import com.android.koudaijiaoyu.activity.haofangfa.QuanwenActivity;
import com.android.koudaijiaoyu.adapter.HuodongAdapter;
import com.android.koudaijiaoyu.adapter.JizhezhanAdapter;
import com.android.koudaijiaoyu.domain.Huodong;
import com.android.koudaijiaoyu.domain.NewsModel;

public class UnusedPartsTest extends AppTest {
	private static final String IMG = "http://www.campus-app.example/tiantianlian/img/1.jpg";
	/**
	 * TITLES, TILES and IVS are parallel: index 0 is the top slot, 1 the first, 2 the second and 3
	 * the last.
	 */
	private static final int[] TITLES = { R.id.tv_title, R.id.tv_first_title, R.id.tv_second_title, R.id.tv_last_title };
	private static final int[] TILES = { R.id.fl_top, R.id.rl_first, R.id.rl_second, R.id.rl_last };
	private static final int[] IVS = { R.id.iv_huodong, R.id.iv_first_huodong, R.id.iv_second_huodong, R.id.iv_last_huodong };
	/**
	 * Slots filled by a row holding p+1 entries; with two entries they go to the top and last
	 * slots, skipping the middle ones.
	 */
	private static final int[][] SLOTS = { { 0 }, { 0, 3 }, { 0, 1, 3 }, { 0, 1, 2, 3 } };

	@Test
	public void huodongAndJizhezhanRows() throws Exception {
		Activity act = Robolectric.buildActivity(WebActivity.class).setup().get();
		Calendar c = Calendar.getInstance();
		// Calendar months count from zero, so 11 is December.
		c.set(2026, 11, 1, 10, 0, 0);
		long t = c.getTimeInMillis(), day = 86400000L;
		// Gaps between rows are one minute, two days and two hours. The asserted date visibility
		// shows the date on the first row and after the two-day gap, and hides it after one
		// minute. The two adapters differ after the two-hour gap.
		long[] times = { t, t + 60000, t + 2 * day, t + 2 * day + 7200000 };
		List<Huodong> hs = new ArrayList<>();
		List<NewsModel> ns = new ArrayList<>();
		for (int n = 1; n <= 4; n++) {
			List<String[]> he = new ArrayList<>(), ne = new ArrayList<>();
			for (int k = 0; k < n; k++) {
				// Huodong entries hold title, local path, URL; news entries hold title, URL and a
				// local path with an extra n.
				String local = act.getCacheDir() + "/" + n + k + ".jpg";
				he.add(new String[] { "活动" + n + k, local, IMG });
				ne.add(new String[] { "新闻" + n + k, IMG, local + "n" });
			}
			Huodong h = new Huodong();
			h.setSize(n);
			h.setData(he);
			h.setTimestamp(times[n - 1]);
			hs.add(h);
			NewsModel m = new NewsModel();
			m.setSize(n);
			m.setList(ne);
			m.setTime(times[n - 1]);
			ns.add(m);
		}
		check(act, new HuodongAdapter(act, hs), "活动", "班级公告", View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
		check(act, new JizhezhanAdapter(act, ns), "新闻", null, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE);
	}

	/**
	 * For row p the k-th entry sits in slot SLOTS[p][k] and is titled prefix, p+1, k. For example,
	 * row 2 with prefix 活动 fills slots 0, 1 and 3 with 活动30, 活动31 and 活动32.
	 */
	private static void check(Activity act, BaseAdapter a, String prefix, String title, int... dates) throws Exception {
		ListView parent = new ListView(act);
		for (int p = 0; p < 4; p++) {
			View row = a.getView(p, null, parent);
			assertEquals(dates[p], row.findViewById(R.id.tv_date).getVisibility());
			for (int k = 0; k < SLOTS[p].length; k++) {
				int s = SLOTS[p][k];
				assertEquals(prefix + (p + 1) + k, ((TextView) row.findViewById(TITLES[s])).getText().toString());
				waitFor(() -> ((ImageView) row.findViewById(IVS[s])).getDrawable() != null);
				assertEquals(View.VISIBLE, row.findViewById(TILES[s]).getVisibility());
				row.findViewById(TILES[s]).performClick();
				// A null title expects the started WebActivity intent to carry no title extra.
				assertEquals(title, started(act, WebActivity.class).getStringExtra("title"));
			}
		}
	}

	@Test
	public void banjiquanSendKeepsPathsAndReturns() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BanjiquanSendActivity.class)
				.putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/p/1.jpg", "/p/2.jpg")));
		ActivityController<BanjiquanSendActivity> c = Robolectric.buildActivity(BanjiquanSendActivity.class, in).setup();
		BanjiquanSendActivity send = c.get();
		GridView gv = send.findViewById(R.id.main_gridView);
		assertEquals(2, gv.getAdapter().getCount());
		c.newIntent(new Intent().putExtra("code", 100).putStringArrayListExtra("paths",
				new ArrayList<>(Arrays.asList("/p/2.jpg", "/p/3.jpg", "/p/4.jpg", "/p/5.jpg", "/p/6.jpg", "/p/7.jpg"))));
		// Two starting paths plus six new ones, one of them repeated, still leave six pictures,
		// and the toast names the limit of six.
		assertEquals(6, gv.getAdapter().getCount());
		assertEquals("最多可添加6张图片。", toast());
		click(send, R.id.topbar_right_btn);
		// Nothing has been typed yet, so sending is refused with a toast.
		assertEquals("随便说点什么吧...", toast());
		type(send, R.id.et_content, "运动会照片");
		click(send, R.id.topbar_right_btn);
		Intent back = started(send, BanjiquanActivity.class);
		assertEquals(1000, back.getIntExtra("code", 0));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(send.isFinishing());
	}

	@Test
	public void methodTabsShowTheirLists() throws Exception {
		HomeActivity home = login("13800000001");
		int[] tabs = { R.id.tv_tab_xuexi, R.id.tv_tab_jiaoyu }, lists = { R.id.lv_xuexifangfa, R.id.lv_jiaoyufangfa };
		for (int i = 0; i < 2; i++) {
			click(home, tabs[i]);
			waitFor(() -> true);
			ListView list = home.findViewById(lists[i]);
			assertTrue(list.isShown());
			// Either tab hides the home tiles, checked through the tiantianlian tile.
			assertFalse(home.findViewById(R.id.iv_tiantianlian).isShown());
			list.performItemClick(null, 1, 0);
			QuanwenActivity page = next(home, QuanwenActivity.class);
			assertEquals("http://mobile.edu-news.example/html5/webactivity.htm",
					shadowOf((WebView) page.findViewById(R.id.wb_html)).getLastLoadedUrl());
		}
		// The loop ends on the jiaoyu tab, so the xuexi list must be hidden again.
		assertFalse(home.findViewById(R.id.lv_xuexifangfa).isShown());
	}
}
