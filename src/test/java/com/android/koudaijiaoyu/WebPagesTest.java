/*
 * Opens three web-page screens from home tiles and checks the fixed URL each one loads. Online,
 * the jiaoyu page skips the cache. With the active network cleared, it reopens in
 * cache-else-network mode with the same URL.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.JiaoyuActivity;
import com.android.koudaijiaoyu.activity.ershou.ErshouActivity;
import com.android.koudaijiaoyu.activity.qixiang.QixiangActivity;

public class WebPagesTest extends AppTest {

	@Test
	public void pagesAreToldTheirUrls() throws Exception {
		HomeActivity home = login("13800000001");
		WebView jiaoyu = web(open(home, R.id.iv_jiaoyu, JiaoyuActivity.class));
		assertEquals("http://www.school-portal.example/gangcheng/shouye.aspx", shadowOf(jiaoyu).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, jiaoyu.getSettings().getCacheMode());
		assertEquals("http://www.school-portal.example/weather/weather.aspx",
				shadowOf(web(open(home, R.id.iv_qixiangguanhuai, QixiangActivity.class))).getLastLoadedUrl());
		assertEquals("http://www.app-server.example/ershou/ershou.aspx",
				shadowOf(web(open(home, R.id.iv_ershou, ErshouActivity.class))).getLastLoadedUrl());

		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		jiaoyu = web(open(home, R.id.iv_jiaoyu, JiaoyuActivity.class));
		// LOAD_CACHE_ELSE_NETWORK uses cached copies even when expired and goes to the network
		// only for what is missing.
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, jiaoyu.getSettings().getCacheMode());
		assertEquals("http://www.school-portal.example/gangcheng/shouye.aspx", shadowOf(jiaoyu).getLastLoadedUrl());
	}

	/**
	 * Taps a tile on the home screen, then takes the started screen of the given type.
	 */
	private static <T extends Activity> T open(HomeActivity home, int tile, Class<T> type) throws Exception {
		click(home, tile);
		return next(home, type);
	}

	private static WebView web(Activity a) {
		return a.findViewById(R.id.wb_html);
	}
}
