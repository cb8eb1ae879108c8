/*
 * Drives the tiantianlian screens against seeded server data. The home tile opens today's list,
 * and a tapped row opens a web page with the item's title and URL. The more link opens the full
 * list, which pages through its footer: ten rows first, then the older rows, then nothing more.
 * With no active network, a footer tap only shows a toast.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.AllTiantianlianActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.TiantianlianActivity;
import com.android.koudaijiaoyu.activity.WebActivity;

public class TiantianlianTest extends AppTest {

	@Test
	public void todayOpensItemAndMorePagesByLastId() throws Exception {
		// Adds eight rows, ids 5 to 12, before login. JSONObject.put declares the checked
		// JSONException, so it is rethrown unchecked inside the lambda.
		restartWith(d -> {
			try {
				for (int i = 5; i <= 12; i++)
					d.getJSONArray("tiantianlian").put(new JSONObject().put("id", "" + i).put("title", "练习" + i)
							.put("img", "").put("time", "2026-11-01"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_tiantianlian);
		TiantianlianActivity today = next(home, TiantianlianActivity.class);
		ListView list = today.findViewById(R.id.lv_jizhezhan);
		waitFor(() -> list.getCount() > 0);
		// The eight added rows share one day and the list holds only two rows, so none of them
		// count as today's.
		assertEquals(2, list.getCount());
		// a row shows its own item alone: the shared layout's other entries stay hidden
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.rl_first).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.rl_last).getVisibility());
		list.performItemClick(null, 0, 0);
		assertWeb(next(today, WebActivity.class), "古诗背诵", "http://www.campus-app.example/tiantianlian/info.aspx?id=4");

		click(today, R.id.tv_more);
		AllTiantianlianActivity all = next(today, AllTiantianlianActivity.class);
		ListView more = all.findViewById(R.id.lv_jizhezhan);
		HeaderViewListAdapter a = (HeaderViewListAdapter) more.getAdapter();
		waitFor(() -> a.getWrappedAdapter().getCount() == 10);
		// The footer comes after the wrapped rows, so it is the adapter's last position.
		View footer = a.getView(a.getCount() - 1, null, more);
		TextView load = footer.findViewById(R.id.tv_load);
		footer.performClick();
		// The label has already switched right after the click, before the older rows arrive.
		assertEquals("正在加载", load.getText().toString());
		waitFor(() -> a.getWrappedAdapter().getCount() == 12);
		// Rows come highest id first, so position 10, the first row of the second page, is id 2.
		more.performItemClick(null, 10, 0);
		assertWeb(next(all, WebActivity.class), "生字听写一", "http://www.school-app.example/tiantianlian/info.aspx?id=2");
		// A third load finds nothing older: the label returns and the count stays at twelve.
		footer.performClick();
		waitFor(() -> "查看更多".equals(load.getText().toString()));
		assertEquals(12, a.getWrappedAdapter().getCount());

		// Clearing the active network makes the next footer tap end in the offline toast.
		shadowOf((ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		footer.performClick();
		assertEquals("网络连接失败，请检查网络", toast());
	}

	private static void assertWeb(Activity web, String title, String url) {
		assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wb_html)).getLastLoadedUrl());
	}
}
