/*
 * Checks the timetable screen, which splits a day's lessons over a head line, a morning list, an
 * afternoon list and a tail line. The test covers today's lessons, one step ahead to a day with no
 * lessons, two steps back to yesterday, and the empty state when no timetable is served. shown
 * flattens the four parts into one string, and lessons predicts that string for a given weekday.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.KechengbiaoActivity;

public class KechengbiaoTest extends AppTest {

	@Test
	public void todaysLessonsDayNavigationAndEmpty() throws Exception {
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 and wraps around: today 7 gives tomorrow 1, today
		// 1 gives yesterday 7, and today 3 gives yesterday 2.
		int today = cal.get(Calendar.DAY_OF_WEEK), tomorrow = today % 7 + 1, yesterday = (today + 5) % 7 + 1;
		restartWith(d -> {
			JSONArray a = d.optJSONArray("kechengbiao");
			while (a.length() > 0)
				a.remove(0);
			// Each weekday gets ten lessons named weekday-slot, such as "3-7". Tomorrow's row is
			// left out, so stepping right lands on a day without lessons.
			for (int w = 1; w <= 7; w++) {
				Map<String, Object> m = new HashMap<String, Object>(
						Map.of("schcode", "100001", "gradenum", "3", "classnum", "1", "weekday", w));
				for (int c = 1; c <= 10; c++)
					m.put("c" + c, w + "-" + c);
				if (w != tomorrow)
					a.put(new JSONObject(m));
			}
		});
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_kechengbiao);
		KechengbiaoActivity k = next(home, KechengbiaoActivity.class);
		ListView am = (ListView) k.findViewById(R.id.lv_shangwu), pm = (ListView) k.findViewById(R.id.lv_xiawu);
		waitFor(() -> am.getAdapter() != null);
		assertEquals(lessons(today), shown(k));
		click(k, R.id.iv_right);
		waitFor(() -> am.getCount() == 0 && pm.getCount() == 0);
		// "|||" means an empty head line, two empty lists and an empty tail line.
		assertEquals("|||", shown(k));
		cal.add(Calendar.DATE, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()), text(k, R.id.tv_date));
		// Two steps left from tomorrow reach yesterday, whose morning list has four rows.
		click(k, R.id.iv_left);
		click(k, R.id.iv_left);
		waitFor(() -> am.getCount() == 4);
		assertEquals(lessons(yesterday), shown(k));

		restartWith(d -> {
			JSONArray a = d.optJSONArray("kechengbiao");
			while (a.length() > 0)
				a.remove(0);
		});
		click(home, R.id.iv_kechengbiao);
		KechengbiaoActivity empty = next(home, KechengbiaoActivity.class);
		// With no timetable rows served, the empty view shows and both the head-line and tail-line
		// rows are hidden.
		waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.rl_wx).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.rl_zzx).getVisibility());
	}

	/**
	 * Slot 1 is the head line, slots 2 to 5 are the numbered morning rows, slots 6 to 9 are the
	 * numbered afternoon rows, and slot 10 is the tail line. For w=3 the string starts "3-1|1:3-2
	 * " and ends "|3-10".
	 */
	private static String lessons(int w) {
		return String.format("%1$d-1|1:%1$d-2 2:%1$d-3 3:%1$d-4 4:%1$d-5 |1:%1$d-6 2:%1$d-7 3:%1$d-8 4:%1$d-9 |%1$d-10", w);
	}

	private static String shown(KechengbiaoActivity k) {
		StringBuilder s = new StringBuilder(text(k, R.id.tv_zzx));
		for (int id : new int[] { R.id.lv_shangwu, R.id.lv_xiawu }) {
			ListView l = (ListView) k.findViewById(id);
			s.append('|');
			for (int i = 0; i < l.getCount(); i++) {
				View row = l.getAdapter().getView(i, null, l);
				s.append(((TextView) row.findViewById(R.id.tv_index)).getText()).append(':')
						.append(((TextView) row.findViewById(R.id.tv_kecheng)).getText()).append(' ');
			}
		}
		return s.append('|').append(text(k, R.id.tv_wzx)).toString();
	}

	private static String text(KechengbiaoActivity k, int id) {
		return ((TextView) k.findViewById(id)).getText().toString();
	}
}
