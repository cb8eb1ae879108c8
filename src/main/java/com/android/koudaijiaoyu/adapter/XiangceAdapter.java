/*
 * Lists albums from string arrays, each row showing a date, a name, a photo count and a cover
 * image loaded by Universal Image Loader. Only slots 0, 1, 2 and 4 are read. An array shorter than
 * five elements throws when its row is drawn.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表，每行 {date, name, count, -, cover url, folder id}
 */
public class XiangceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String[]> data;
	private DisplayImageOptions mOptions;

	public XiangceAdapter(Context context, List<String[]> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		mOptions = CommonUtils.initOptions();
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
		// The holder is built once per inflated row, so recycled rows reuse the four views already
		// looked up.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_xiangce, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] item = data.get(position);
		holder.tv_date.setText(item[0]);
		holder.tv_name.setText(item[1]);
		// Example: a count of "12" is shown as 共12张.
		holder.tv_count.setText("共" + item[2] + "张");
		// The cover URL is slot 4. A null or empty value shows the empty_photo placeholder set in
		// CommonUtils.initOptions.
		ImageLoader.getInstance().displayImage(item[4], holder.iv_cover, mOptions);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_count;
		TextView tv_date;
	}
}
