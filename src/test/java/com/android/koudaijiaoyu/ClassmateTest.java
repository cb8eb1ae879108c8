/*
 * Adds twelve classmates to the first student's class, six with names starting 安 and six with 吴.
 * It then checks the classmate list's order and the stored contacts, and jumps with the index bar.
 * Finally a message sent by one student must be readable by the other.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.ChatActivity;
import com.android.koudaijiaoyu.activity.ClassmateActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.dao.UserDao;
import com.android.koudaijiaoyu.domain.User;
import com.android.koudaijiaoyu.widget.Sidebar;

public class ClassmateTest extends AppTest {

	@Test
	public void classListedSortedAndChatReachesBothSides() throws Exception {
		restartWith(d -> {
			for (int i = 0; i < 12; i++)
				d.optJSONArray("students").put(new JSONObject(Map.of("schcode", "100001", "gradenum", "3",
						"classnum", "1", "phone", "139" + i, "hxid", "139" + i, "username", (i < 6 ? "安" : "吴") + i,
						"approved", true)));
		});
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_wodetongxue);
		ClassmateActivity c = next(home, ClassmateActivity.class);
		ListView list = (ListView) c.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			names.append(((User) list.getItemAtPosition(i)).getHeader());
		// Fourteen rows: six A, six W, and the two sample students as L and Z.
		assertEquals("AAAAAALWWWWWWZ", names.toString());
		// All fourteen classmates are also stored by the contact DAO.
		assertEquals(14, new UserDao(c).getContactList("0").size());
		Sidebar bar = (Sidebar) c.findViewById(R.id.sidebar);
		// The middle of slice 12 of 27 is "L"; after six A rows, the L row is position 6.
		float y = (12 + 0.5f) * bar.getHeight() / 27f;
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		waitFor(() -> list.getFirstVisiblePosition() == 6);
		list.performItemClick(null, 6, 6);
		ChatActivity chat = next(c, ChatActivity.class);
		assertEquals("李华", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_input).getVisibility());
		type(chat, R.id.et_sendmessage, "一起去图书馆");
		tap(chat, "发送");
		// The sent text becomes the last row of the chat.
		assertEquals("一起去图书馆", last(chat));

		c.getSharedPreferences("hxsdk", 0).edit().remove("hxid").commit();
		home = login("13800000002");
		click(home, R.id.iv_wodetongxue);
		c = next(home, ClassmateActivity.class);
		ListView other = (ListView) c.findViewById(R.id.list);
		waitFor(() -> other.getAdapter() != null);
		other.performItemClick(null, 6, 6);
		// For the second student, row 6 is the student themself, so tapping it starts nothing.
		assertNull(shadowOf(c).getNextStartedActivity());
		// Row 13, the Z row, is the first student, whose chat shows the message sent above.
		other.performItemClick(null, 13, 13);
		chat = next(c, ChatActivity.class);
		assertEquals("张小明", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("一起去图书馆", last(chat));
	}

	/**
	 * Text of the chat's last row, built directly from the adapter.
	 */
	private static String last(ChatActivity chat) {
		ListView l = (ListView) chat.findViewById(R.id.list);
		View row = l.getAdapter().getView(l.getCount() - 1, null, l);
		return ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
	}
}
