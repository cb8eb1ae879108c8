/*
 * Lists one-to-one chat conversations from the chat SDK, newest last message first, and opens
 * ChatActivity for the tapped row. onResume rebuilds the list each time the screen is shown. It
 * drops conversations whose name starts with "jxt" or that have no messages, then sorts the rest
 * and notifies the adapter. Display names come from UserDao, with the username as fallback, both
 * in the rows and in the title passed to the chat screen.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.dao.UserDao;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 教师留言：单聊会话列表（不含jxt频道），最新的在前
 */
public class LiuyanActivity extends BaseActivity {
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuyan);
		userDao = new UserDao(this);
		ListView listView = (ListView) findViewById(R.id.lv_liuyan);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new ArrayAdapter<EMConversation>(this, R.layout.row_liuyan, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.row_liuyan, parent, false);
				EMConversation conversation = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(getNick(conversation.getUserName()));
				((TextView) convertView.findViewById(R.id.tv_message)).setText(conversation.getLastMessage().getText());
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the adapter, which holds the same sorted list shown on screen.
				String username = adapter.getItem(position).getUserName();
				Intent intent = new Intent(LiuyanActivity.this, ChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("name", getNick(username));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回时重新读取会话，显示新发送的消息
		conversations.clear();
		// Runs on every resume, including the first one after onCreate, so the list is filled
		// here.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			// Leaving out conversations with no last message keeps getView and the comparator from
			// reading a null message.
			if (!conversation.getUserName().startsWith("jxt") && conversation.getLastMessage() != null)
				conversations.add(conversation);
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				// The arguments are swapped to sort in descending order. With lhs at time 200 and
				// rhs at 100, 100 compared with 200 is negative, so lhs, the newer one, comes
				// first.
				return Long.valueOf(rhs.getLastMessage().getMsgTime()).compareTo(lhs.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private String getNick(String username) {
		String nick = userDao.getNick(username);
		return TextUtils.isEmpty(nick) ? username : nick;
	}
}
