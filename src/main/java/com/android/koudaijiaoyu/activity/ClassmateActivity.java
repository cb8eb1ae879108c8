/*
 * Shows the user's classmates as a contact list ordered by header, with a pinyin sidebar; tapping
 * another user opens ChatActivity for a single chat. The rows come from the local UserDao. When
 * CommonUtils.netType returns 3, or when the local list is empty and the network is connected, the
 * class list is downloaded, saved to the database, and re-read, so it gets the same filtering and
 * sorting. contactList is shared by the local read, the network callback and the adapter, and
 * onResume reloads it.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.ContactAdapter;
import com.android.koudaijiaoyu.dao.UserDao;
import com.android.koudaijiaoyu.domain.User;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.android.koudaijiaoyu.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的班级页面
 */
public class ClassmateActivity extends BaseActivity {

	private ListView listView; // 好友列表
	private ContactAdapter adapter; // 好友列表adapter
	/**
	 * The adapter holds this same instance, so clearing and refilling it and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<User> contactList;// 好友用户列表

	private KoudaiSDKHelper helper;
	private UserDao userDao;
	private KoudaiApplication application;
	private InputMethodManager inputMethodManager;
	private Sidebar sidebar;// 右边拼音栏
	// 网络加载数据对话框
	private LoadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate);
		userDao = new UserDao(this);
		dialog = new LoadDialog(this, "加载我的同学");
		application = KoudaiApplication.getInstance();
		helper = KoudaiApplication.hxSDKHelper;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		contactList = new ArrayList<User>();
		dialog.dialogShow();
		// When netType returns 3, the local cache is skipped and the list is always fetched from
		// the server.
		if (CommonUtils.netType(this) == 3) {
			getStudents();
		} else {
			getContactList();
			// The list is fetched only if the local list is empty and the network is connected.
			// Otherwise the adapter is built from the local rows, even when there are none, and
			// the dialog closes at once.
			if (contactList.size() == 0 && CommonUtils.isNetWorkConnected(this)) {
				getStudents();
			} else {
				// 设置adapter
				adapter = new ContactAdapter(this, R.layout.row_contact, contactList, sidebar);
				listView.setAdapter(adapter);
				dialog.dismiss();
			}
		}
		// 设置item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping your own entry does nothing. For anyone else, the display name is looked
				// up again from the database by username.
				String username = adapter.getItem(position).getUsername();
				if (!username.equals(application.getUsername())) {
					Intent intent = new Intent();
					intent.setClass(ClassmateActivity.this, ChatActivity.class);
					// it is single chat
					intent.putExtra("userId", username);
					intent.putExtra("name", userDao.getNick(username));
					startActivity(intent);
				}
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides the soft keyboard if one is showing. Returning false
				// lets the list still scroll and handle clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(ClassmateActivity.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		// 注册上下文菜单 长按弹出对话框
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the local list is read again on the first
		// display and picks up any later database changes.
		refresh();
	}

	public void refresh() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 刷新ui
					getContactList();
					// adapter is still null while the first network fetch is pending. In that case
					// the list is refilled but nothing is redrawn.
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取联系人列表，过滤掉新朋友和群聊条目并排序
	 */
	private void getContactList() {
		// Clearing first keeps repeated calls from onResume and the network callback from
		// duplicating rows.
		contactList.clear();
		Map<String, User> users = userDao.getContactList("0");
		if (users != null) {
			Iterator<Entry<String, User>> iterator = users.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, User> entry = iterator.next();
				// The two special entries with these keys are not people, so they are left out of
				// the list.
				if (!entry.getKey().equals("item_new_friends")
						&& !entry.getKey().equals("item_groups"))
					contactList.add(entry.getValue());
			}
			// 排序
			Collections.sort(contactList, new Comparator<User>() {
				@Override
				public int compare(User lhs, User rhs) {
					// Sorts ascending with String.compareTo on the header, so "A" comes before "B"
					// and the sidebar letters match the row order.
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 网络获取同学信息
	 */
	private void getStudents() {
		StringBuilder builder = new StringBuilder();
		// Builds the body {"schid":"…","gradenum":"…","classnum":"…"} by hand from the helper's
		// current school, grade and class values.
		builder.append("{\"schid\":\"").append(helper.getSchcode());
		builder.append("\",\"gradenum\":\"").append(helper.getGradenum());
		builder.append("\",\"classnum\":\"").append(helper.getClassnum()).append("\"}");
		System.out.println(builder.toString());
		GetByAsyncTask task = new GetByAsyncTask("http://admin.school-app.example/jiekou/getstudentlist.ashx",
				"data=" + builder.toString());
		task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
			@Override
			public void success(String reString) {
				try {
					if (!TextUtils.isEmpty(reString)) {
						// The list is cleared only when the response is non-empty. If
						// process_state is then false, the list stays empty and no adapter is set.
						contactList.clear();
						JSONObject jsonObject = new JSONObject(reString);
						if (jsonObject.getBoolean("process_state")) {
							JSONArray array = jsonObject.getJSONArray("data");
							User user;
							int len = array.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = array.getJSONObject(i);
								user = new User();
								// hxid becomes the username, which is later passed as the chat
								// userId. School, grade and class come from the helper, and
								// identity and stranger are fixed at "0".
								user.setUsername(object.getString("hxid"));
								user.setNick(object.getString("username"));
								user.setSchid(helper.getSchcode());
								user.setGradenum(helper.getGradenum());
								user.setClassnum(helper.getClassnum());
								user.setPhone(object.getString("phone"));
								user.setIdentity("0");
								user.setStranger("0");
								contactList.add(user);
							}
							// 保存班级所有用户到数据库
							userDao.saveContactList(contactList);
							// 重新获取数据
							getContactList();
							// 设置adapter
							adapter = new ContactAdapter(ClassmateActivity.this, R.layout.row_contact, contactList,
									sidebar);
							listView.setAdapter(adapter);
						}
					}
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					T.showLong(ClassmateActivity.this, R.string.net_error_tip);
					ClassmateActivity.this.finish();
				}
			}
		});
		task.get();
	}
}
