/*
 * Supplies one row per comment string: each row is row_comment with its tv_comment text set to the
 * string as given, and a null list shows as empty.
 */
package com.android.koudaijiaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

import java.util.ArrayList;

/**
 * 班级圈一条动态的评论，每行 "用户名:内容"
 */
public class CommentListViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> data;

	public CommentListViewAdapter(Activity activity, ArrayList<String> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only the text below is reset.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.row_comment, null);
		}
		((TextView) convertView.findViewById(R.id.tv_comment)).setText(data.get(position));
		return convertView;
	}
}
