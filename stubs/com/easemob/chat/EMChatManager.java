// Stand-in for the chat service SDK: accounts and text messages in memory, in this process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String user, String pwd) throws EaseMobException {
		if (accounts.containsKey(user))
			throw new EaseMobException(-1015, "用户已存在");
		accounts.put(user, pwd);
	}

	/**
	 * Calls the callback at once on the caller's thread, unlike the SDK, whose login runs
	 * asynchronously.
	 */
	public void login(String user, String pwd, EMCallBack cb) {
		boolean ok;
		synchronized (this) {
			ok = pwd != null && pwd.equals(accounts.get(user));
			if (ok)
				currentUser = user;
		}
		if (ok)
			cb.onSuccess();
		else
			cb.onError(-1, "用户名或密码错误");
	}

	/**
	 * Empty in this stub, unlike the SDK, which loads stored conversations into memory.
	 */
	public void loadAllConversations() {
	}

	public void updateCurrentUserNick(String nick) {
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String peerId) {
		return conversation(currentUser, peerId);
	}

	public synchronized List<EMConversation> getAllConversations() {
		Map<String, EMConversation> m = conversations.get(currentUser);
		return m == null ? new ArrayList<EMConversation>() : new ArrayList<EMConversation>(m.values());
	}

	public synchronized void sendMessage(EMMessage msg) {
		conversation(msg.getFrom(), msg.getTo()).messages.add(msg);
		if (!msg.getTo().equals(msg.getFrom()))
			conversation(msg.getTo(), msg.getFrom()).messages.add(msg);
	}

	private EMConversation conversation(String user, String peerId) {
		Map<String, EMConversation> m = conversations.get(user);
		if (m == null)
			conversations.put(user, m = new LinkedHashMap<String, EMConversation>());
		EMConversation c = m.get(peerId);
		if (c == null)
			m.put(peerId, c = new EMConversation(peerId));
		return c;
	}
}
