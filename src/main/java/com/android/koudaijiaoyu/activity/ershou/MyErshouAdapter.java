/*
 * Lists the user's own second-hand items. Each row is a string array whose first four entries are
 * title, price, area and time; the fifth, the id, is not shown. Rows are recycled with a holder
 * that caches the four text views.
 */
package com.android.koudaijiaoyu.activity.ershou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

import java.util.List;

/**
 * 我发布的二手商品，每行 {title, price, area, time, id}
 */
public class MyErshouAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String[]> data;

	public MyErshouAdapter(Context context, List<String[]> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
			// Inflated without a parent, so layout params on the row root in XML are not applied.
			convertView = inflater.inflate(R.layout.row_myershou, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each array needs at least four entries, or indexing fails.
		String[] item = data.get(position);
		holder.tv_title.setText(item[0]);
		// The price gets a yuan sign prefix, so "25" shows as ￥25.
		holder.tv_price.setText("￥" + item[1]);
		holder.tv_area.setText(item[2]);
		holder.tv_time.setText(item[3]);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_price;
		TextView tv_area;
		TextView tv_time;
	}
}
