/*
 * Checks that each of the five channel tiles on the home screen opens a read-only chat titled for
 * its channel, with the exam tile opening ExamActivity. Each chat must list only that channel's
 * messages to the signed-in student. One "#"-marked message per channel is sent to the student,
 * plus a broadcast to another student that must not appear. Only "#" texts are compared, so any
 * other messages in a chat are ignored.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.ChatActivity;
import com.android.koudaijiaoyu.activity.ExamActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class ChatTest extends AppTest {

	@Test
	public void channelsShowTheirMessagesReadOnly() throws Exception {
		HomeActivity home = login("13800000002");
		// ids, titles and tiles are parallel arrays indexed by the loop below.
		String[] ids = { "jxtBroadcast", "jxtclassNotice", "jxthomework", "jxtdailyPerformance", "jxtExams" };
		String[] titles = { "校园广播", "班级通知", "家庭作业", "日常表现", "成绩分析" };
		int[] tiles = { R.id.iv_xiaoyuanguangbo, R.id.iv_banjitongzhi, R.id.iv_jiatingzuoye, R.id.iv_richangbiaoxian,
				R.id.iv_chengjifenxi };
		for (String id : ids)
			EMChatManager.getInstance().sendMessage(new EMMessage(id, "13800000002", "#" + id));
		// Same channel, other recipient; it must stay out of this student's broadcast list.
		EMChatManager.getInstance().sendMessage(new EMMessage("jxtBroadcast", "13800000001", "#别人"));
		for (int i = 0; i < 5; i++) {
			click(home, tiles[i]);
			Class<? extends ChatActivity> type = i == 4 ? ExamActivity.class : ChatActivity.class;
			ChatActivity chat = next(home, type);
			assertEquals(titles[i], ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
			// The input bar is hidden, which is what makes the channel read-only.
			assertEquals(View.GONE, chat.findViewById(R.id.ll_input).getVisibility());
			ListView list = (ListView) chat.findViewById(R.id.list);
			List<String> texts = new ArrayList<String>();
			for (int j = 0; j < list.getCount(); j++) {
				String text = ((EMMessage) list.getItemAtPosition(j)).getText();
				if (text.startsWith("#"))
					texts.add(text);
			}
			assertEquals("[#" + ids[i] + "]", texts.toString());
		}
	}
}
