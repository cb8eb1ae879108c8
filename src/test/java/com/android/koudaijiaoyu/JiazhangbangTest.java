/*
 * Checks the parent-help article list. Two served articles load, the first row shows its title and
 * date, and clicking that row opens the full-text page, whose web view loads the article's page.
 * With no active network the list screen shows a failure toast and its empty view.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.haofangfa.JiazhangbangActivity;
import com.android.koudaijiaoyu.activity.haofangfa.QuanwenActivity;

public class JiazhangbangTest extends AppTest {

	@Test
	public void articlesOpenFullTextPage() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_bang);
		JiazhangbangActivity bang = next(home, JiazhangbangActivity.class);
		ListView list = bang.findViewById(R.id.lv_bang);
		// Waiting for exactly two rows confirms the whole list has arrived before any row is read.
		waitFor(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("冬季防寒小常识", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2026-12-08", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		list.performItemClick(row, 0, 0);
		QuanwenActivity full = next(bang, QuanwenActivity.class);
		assertEquals("全文", ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.school-portal.example/bang/info.aspx?id=2",
				shadowOf((WebView) full.findViewById(R.id.wb_html)).getLastLoadedUrl());

		// Clearing the active network info makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(home, R.id.iv_bang);
		bang = next(home, JiazhangbangActivity.class);
		assertEquals("网络连接失败，请检查网络", toast());
		assertEquals(View.VISIBLE, bang.findViewById(R.id.tv_empty).getVisibility());
	}
}
