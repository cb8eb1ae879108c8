/*
 * Feeds a list of String arrays into rows. The first row uses its own layout that also shows a
 * date, and every later row uses a shared center layout. Each row gets a title text and an image
 * loaded asynchronously through the shared ImageLoader, using options from CommonUtils.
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

public class AllTiantianlianAdapter extends BaseAdapter {

	private List<String[]> data;
	private LayoutInflater inflater;
	private DisplayImageOptions mOptions;

	public AllTiantianlianAdapter(Context context, List<String[]> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		mOptions = CommonUtils.initOptions();
	}

	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	public Object getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on each call, choosing the layout by position. It reads item[1] as the
	 * title and item[2] as the image URI, and reads item[3] only at position 0, so that item needs
	 * four entries and the others at least three.
	 */
	public View getView(int position, View v, ViewGroup viewGroup) {
		View view = createViewByMessage(position);
		ViewHolder holder = new ViewHolder();

		final String[] item = data.get(position);
		holder.iv_huodong = (ImageView) view.findViewById(R.id.iv_huodong);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);

		// only the first item's layout shows a date
		if (position == 0) {
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_date.setText(item[3]);
		}

		holder.tv_title.setText(item[1]);
		ImageLoader.getInstance().displayImage(item[2],
				holder.iv_huodong, mOptions);

		return view;
	}

	private View createViewByMessage(int position) {
		if (position == 0) {
			return this.inflater
					.inflate(R.layout.lv_item_tiantianlian_first, null);
		}
		return this.inflater.inflate(R.layout.lv_item_tiantianlian_center, null);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_date;

		ImageView iv_huodong;
	}

}
