/*
 * Checks the teacher message list: only one-to-one conversations that have messages appear, newest
 * first, and opening one shows its chat. The test adds an approved student and seeds conversations
 * through the chat manager. It then reads each row's name and last message and opens the second
 * row. Without a network, the tile shows a toast and starts nothing.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.ChatActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.LiuyanActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class LiuyanTest extends AppTest {

	@Test
	public void listsSingleChatsNewestFirstAndNeedsNetwork() throws Exception {
		String me = "13800000011";
		restartWith(d -> d.optJSONArray("students").put(new JSONObject(Map.of("schcode", "100001", "gradenum", "3",
				"classnum", "1", "phone", me, "hxid", me, "username", "孙悦", "approved", true))));
		HomeActivity home = login(me);
		EMChatManager chat = EMChatManager.getInstance();
		// An empty conversation with t3 and a message to the broadcast account must both be left
		// out of the list.
		chat.getConversation("t3");
		chat.sendMessage(new EMMessage("t1", me, "明天交作业"));
		// The pause makes t1's message earlier than t2's, so newest-first order is t2 then t1.
		Thread.sleep(5);
		chat.sendMessage(new EMMessage("jxtBroadcast", me, "广播"));
		chat.sendMessage(new EMMessage("t2", me, "记得带伞"));
		click(home, R.id.iv_jiaoshiliuyan);
		LiuyanActivity liuyan = next(home, LiuyanActivity.class);
		ListView list = (ListView) liuyan.findViewById(R.id.lv_liuyan);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(text(row, R.id.tv_name)).append(':').append(text(row, R.id.tv_message)).append(';');
		}
		assertEquals("t2:记得带伞;t1:明天交作业;", rows.toString());
		// Position 1 is t1, whose chat holds the one message sent to it.
		list.performItemClick(null, 1, 1);
		ChatActivity c = next(liuyan, ChatActivity.class);
		assertEquals("t1", text(c.findViewById(android.R.id.content), R.id.tv_title));
		assertEquals(1, ((ListView) c.findViewById(R.id.list)).getCount());

		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(home, R.id.iv_jiaoshiliuyan);
		assertEquals(home.getString(R.string.net_error_tip), toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
