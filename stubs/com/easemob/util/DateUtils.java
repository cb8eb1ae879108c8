// Stand-in for the chat service SDK's date helper: the display time of a message or post.
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static String getTimestampString(Date date) {
		Calendar c = Calendar.getInstance(), day = Calendar.getInstance();
		c.setTime(date);
		String pattern;
		if (same(c, day)) {
			pattern = "今天 HH:mm";
		} else {
			day.add(Calendar.DAY_OF_YEAR, -1);
			if (same(c, day))
				pattern = "昨天 HH:mm";
			else
				pattern = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "M月d日 HH:mm" : "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	private static boolean same(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
