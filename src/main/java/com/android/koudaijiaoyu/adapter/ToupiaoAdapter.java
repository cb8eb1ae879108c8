/*
 * Lists Toupiao items, each row showing the title and the time string as stored, and a null list
 * yields no rows. The views are found once per inflated row and kept in a ViewHolder tag, so
 * reused rows skip findViewById.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.domain.Toupiao;

import java.util.List;

/**
 * 班级投票列表：标题和时间
 */
public class ToupiaoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Toupiao> data;

	public ToupiaoAdapter(Context context, List<Toupiao> data) {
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
		// A new row gets its holder attached here, and the else branch relies on every recycled
		// row having passed through this path.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_toupiao, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time is shown as the stored text and is not formatted here.
		Toupiao toupiao = data.get(position);
		holder.tv_title.setText(toupiao.getTitle());
		holder.tv_time.setText(toupiao.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
