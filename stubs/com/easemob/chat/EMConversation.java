// Stand-in for the chat service SDK's conversation: one user's messages with one peer, oldest first.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {
	private final String userName;
	final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
