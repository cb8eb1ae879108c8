/*
 * Shows one chat conversation from the chat SDK and lets the user send it text messages. The peer
 * id comes from the "userId" extra and the title from "name", and the "hidden" extra hides the
 * input bar. The first load and every send call refresh, which copies all of the conversation's
 * messages into the adapter's list and scrolls to the end. Sender names are looked up through
 * UserDao and fall back to the raw sender id.
 */
package com.android.koudaijiaoyu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.dao.UserDao;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面，hidden为true时只读（频道消息）
 */
public class ChatActivity extends BaseActivity {
	protected TextView tv_title;
	private String toChatUsername;
	private ListView listView;
	private EditText et_sendmessage;
	/**
	 * Backing list owned by the adapter. refresh changes it in place and never replaces it, so the
	 * adapter keeps the same reference.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ArrayAdapter<EMMessage> adapter;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		userDao = new UserDao(this);
		toChatUsername = getIntent().getStringExtra("userId");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("name"));
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		if (getIntent().getBooleanExtra("hidden", false))
			findViewById(R.id.ll_input).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<EMMessage>(this, R.layout.row_chat_message, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is given. All three texts are set on every
				// call, so a reused row never shows old content.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
				EMMessage message = getItem(position);
				// A null or empty nick falls back to the sender id.
				String nick = userDao.getNick(message.getFrom());
				((TextView) convertView.findViewById(R.id.tv_from)).setText(TextUtils.isEmpty(nick) ? message.getFrom() : nick);
				((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				((TextView) convertView.findViewById(R.id.tv_text)).setText(message.getText());
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		refresh();
	}

	/**
	 * 重新读取会话消息并滚动到最后一条
	 */
	private void refresh() {
		messages.clear();
		// Rereads the whole conversation on each refresh instead of appending only new messages.
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		adapter.notifyDataSetChanged();
		// Selects the last index: with 5 messages it selects row 4; with no messages the value is
		// -1.
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * 发送文本消息，空内容不发送
	 */
	public void send(View view) {
		String text = et_sendmessage.getText().toString();
		if (TextUtils.isEmpty(text))
			return;
		// Only reached for non-empty text; the input is cleared after the message has been handed
		// to the chat manager.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
		et_sendmessage.setText("");
		refresh();
	}
}
