/*
 * Walks one vote from the home tile through the vote list to the page for its second entry, then
 * votes against. Any second vote is then refused, both on the same page and on a fresh page built
 * from the same intent. A last fresh page with no active network must leave no dialog showing once
 * the page finishes.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.ToupiaoActivity;
import com.android.koudaijiaoyu.activity.ToupiaoopeActivity;
import com.android.koudaijiaoyu.domain.Toupiao;

public class ToupiaoTest extends AppTest {

	@Test
	public void voteOnceThenRefused() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_banjitoupiao);
		ToupiaoActivity list = next(home, ToupiaoActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_toupiao);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("班级图书角增设漫画书", ((Toupiao) lv.getAdapter().getItem(1)).getTitle());
		lv.performItemClick(null, 1, 1);
		// The intent is peeked before next, so it can be reused to rebuild the vote page below.
		Intent open = shadowOf(list).peekNextStartedActivity();
		assertEquals("2", open.getStringExtra("id"));
		ToupiaoopeActivity ope = next(list, ToupiaoopeActivity.class);
		WebView wv = (WebView) ope.findViewById(R.id.wb_html);
		assertEquals("http://www.campus-app.example/toupiao/toupiao.aspx?id=2", shadowOf(wv).getLastLoadedUrl());
		// Robolectric's WebView loads nothing and calls no client callbacks, so the page-finished
		// step is run by hand.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(ope, R.id.btn_fandui);
		waitFor(() -> "投票成功".equals(toast()));
		click(ope, R.id.btn_zhichi);
		assertEquals("不能重复投票", toast());

		// Same intent, new activity: on start it must learn from the server that this user already
		// voted.
		ope = Robolectric.buildActivity(ToupiaoopeActivity.class, open).setup().get();
		waitFor(() -> "您已经投过票了".equals(toast()));
		click(ope, R.id.btn_zhichi);
		assertEquals("不能重复投票", toast());

		shadowOf((ConnectivityManager) ope.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ope = Robolectric.buildActivity(ToupiaoopeActivity.class, open).setup().get();
		wv = (WebView) ope.findViewById(R.id.wb_html);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
