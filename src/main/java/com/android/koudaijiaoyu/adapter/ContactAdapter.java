/*
 * Shows users in list order and prints the header letter only on the first row of each run of
 * equal headers. It answers section queries for an index sidebar by scanning the items on every
 * call. The section logic assumes rows with the same header are adjacent. If they are not, a
 * letter repeats in the list and getPositionForSection finds only its first row.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.domain.User;
import com.android.koudaijiaoyu.widget.Sidebar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 同学列表（已按首字母排好），每个字母的第一行显示该字母
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {
	private LayoutInflater inflater;
	private int res;

	public ContactAdapter(Context context, int resource, List<User> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.res = resource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(res, null);
			holder = new ViewHolder();
			holder.tv_header = (TextView) convertView.findViewById(R.id.tv_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		String header = user.getHeader();
		holder.tv_header.setText(header);
		// Example: headers A, A, B show the letter on rows 0 and 2 and hide it on row 1.
		if (position == 0 || !header.equals(getItem(position - 1).getHeader())) {
			holder.tv_header.setVisibility(View.VISIBLE);
		} else {
			holder.tv_header.setVisibility(View.GONE);
		}
		holder.tv_name.setText(user.getNick());
		return convertView;
	}

	class ViewHolder {
		TextView tv_header;
		TextView tv_name;
	}

	// 列表中出现的字母，按出现顺序
	@Override
	public String[] getSections() {
		// The list is rebuilt on every call, so each section lookup costs a full pass over the
		// items plus a contains check per row.
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String header = getItem(i).getHeader();
			if (!sections.contains(header)) {
				sections.add(header);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// An index outside the sections array throws. A header taken from getSections always has a
		// matching row, so the fallback 0 is not reached for a valid index.
		String header = getSections()[section];
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getHeader().equals(header)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Example: sections [A, B, C] and a user whose header is B give 1.
		return Arrays.asList(getSections()).indexOf(getItem(position).getHeader());
	}
}
