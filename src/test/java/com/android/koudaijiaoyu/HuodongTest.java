/*
 * Checks the class arrangement list: only rows for the signed-in school, the current school year
 * and the current term appear, in the order they are served. The test derives year and term from
 * the clock, seeds the served data with one matching pair and three near misses, then reads each
 * list row's time and contents. A second pass fixes the clock in January to check the year
 * rollover. A third pass drops the network to get the offline toast.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.HuodongActivity;

public class HuodongTest extends AppTest {

	@Test
	public void listsThisTermsArrangementsOrOfflineToast() throws Exception {
		// Months 2 to 8 are term "0" and all other months are term "1"; in January the year also
		// steps back one. For example, January 2025 gives year 2024 and term "1", while May 2025
		// gives 2025 and term "0".
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		now.add(Calendar.YEAR, month == 1 ? -1 : 0); // 一月仍是上一年九月开始的学期
		String year = String.valueOf(now.get(Calendar.YEAR)), last = String.valueOf(now.get(Calendar.YEAR) - 1);
		String term = month >= 2 && month <= 8 ? "0" : "1", other = term.equals("0") ? "1" : "0";
		// Each decoy row differs from the matching rows in exactly one of term, year or school.
		restartWith(d -> {
			JSONArray a = d.optJSONArray("anpai");
			while (a.length() > 0)
				a.remove(0);
			a.put(row("100001", year, term, "本学期开学典礼"));
			a.put(row("100001", year, other, "另一学期"));
			a.put(row("100001", last, term, "去年"));
			a.put(row("100002", year, term, "别的学校"));
			a.put(row("100001", year, term, "本学期家长会"));
		});
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_banjianpai);
		HuodongActivity h = next(home, HuodongActivity.class);
		ListView list = (ListView) h.findViewById(R.id.lv_anpai);
		waitFor(() -> list.getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.tv_time)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_contents)).getText()).append(';');
		}
		assertEquals(year + "-01-01 本学期开学典礼;" + year + "-01-01 本学期家长会;", rows.toString());

		restartWith(d -> d.optJSONArray("anpai").put(row("100001", "2000", "1", "秋季运动会")));
		// Only getInstance is stubbed; CALLS_REAL_METHODS keeps the other Calendar statics real.
		// 10 January 2001 maps to year 2000 and term "1", which the added row matches.
		try (MockedStatic<Calendar> jan = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
			jan.when(Calendar::getInstance).thenAnswer(i -> new GregorianCalendar(2001, Calendar.JANUARY, 10));
			click(home, R.id.iv_banjianpai);
			ListView l = (ListView) next(home, HuodongActivity.class).findViewById(R.id.lv_anpai);
			waitFor(() -> l.getCount() > 0);
			assertEquals("秋季运动会", ((String[]) l.getItemAtPosition(0))[1]);
		}

		// With no active network the screen must show the net error tip as a toast.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(home, R.id.iv_banjianpai);
		next(home, HuodongActivity.class);
		assertEquals(home.getString(R.string.net_error_tip), toast());
	}

	private static JSONObject row(String school, String year, String term, String contents) {
		return new JSONObject(Map.of("schcode", school, "years", year, "xueqi", term, "time", year + "-01-01",
				"contents", contents));
	}
}
