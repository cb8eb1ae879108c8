/*
 * Adapter for class schedule rows, each a string array of time then contents. Rows are recycled
 * through a holder that caches the two text views. The list is held by reference, and a null list
 * counts as empty.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

import java.util.List;

/**
 * 班级安排，每行 {time, contents}
 */
public class AnpaiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String[]> data;

	public AnpaiAdapter(Context context, List<String[]> data) {
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the row root in XML are ignored.
			convertView = inflater.inflate(R.layout.row_anpai, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_contents = (TextView) convertView.findViewById(R.id.tv_contents);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each array needs at least two entries, or indexing fails.
		String[] item = data.get(position);
		holder.tv_time.setText(item[0]);
		holder.tv_contents.setText(item[1]);
		return convertView;
	}

	/**
	 * Stored in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView tv_time;
		TextView tv_contents;
	}
}
