/*
 * Shows an array of strings as a numbered list, one row per element with its 1-based position
 * beside the text. Rows are recycled through convertView with a tagged ViewHolder, and clear or
 * setData swap the array and refresh the list.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

public class KechangbiaoAdapter extends BaseAdapter {

	private String[] model;
	private Context context;

	public KechangbiaoAdapter(Context context, String[] model) {
		this.context = context;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model == null ? 0 : model.length;
	}

	@Override
	public Object getItem(int position) {
		return model;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder goes into the tag so recycled rows skip the
			// view lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_kechengbiao, null);
			holder = new ViewHolder();
			holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tvKemu = (TextView) convertView.findViewById(R.id.tv_kecheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is shown as 1, position 1 as 2, and so on.
		holder.tvIndex.setText(String.valueOf((position+1)));
		holder.tvKemu.setText(model[position]);
		return convertView;
	}

	/**
	 * With a null array getCount returns 0, so the list empties on the refresh.
	 */
	public void clear() {
		this.model = null;
		notifyDataSetChanged();
	}
	
	public void setData (String[] model){
		this.model = model;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tvIndex;
		TextView tvKemu;
	}
}
