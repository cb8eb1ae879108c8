// Stand-in for the chat service SDK's message: a text from one account to another, with its time.
package com.easemob.chat;

public class EMMessage {
	private final String from, to, text;
	private final long msgTime = System.currentTimeMillis();

	public EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
