/*
 * Lists String[] items as a column of tiles whose layout depends on position: the first, middle
 * and last tiles each use their own layout, and a lone item uses a full layout. Each item supplies
 * a title at index 1, an image URL at index 2 loaded through Universal Image Loader with options
 * from CommonUtils, and a date at index 3 shown only on the first tile.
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

public class TiantianlianAdapter extends BaseAdapter {
	private List<String[]> data;
	private LayoutInflater inflater;
	private DisplayImageOptions mOptions;

	public TiantianlianAdapter(Context context, List<String[]> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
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
		// A new view is inflated on each call because the layout depends on position, so
		// convertView is never reused.
		View view = createViewByMessage(position);
		ViewHolder holder = new ViewHolder();
		String[] item = data.get(position);
		holder.iv_huodong = (ImageView) view.findViewById(R.id.iv_huodong);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Only position 0 looks up and fills the date view; other layouts are not searched for it.
		if (position == 0) {
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_date.setText(item[3]);
		}
		holder.tv_title.setText(item[1]);
		ImageLoader.getInstance().displayImage(item[2], holder.iv_huodong,mOptions);
		return view;
	}

	class ViewHolder {
		TextView tv_date;
		TextView tv_title;
		ImageView iv_huodong;
	}

	/**
	 * For three items, positions 0, 1 and 2 get first, center and last; for two items they get
	 * first and last. A lone item at position 0 gets full, checked before the last-position test
	 * that would also match it.
	 */
	private View createViewByMessage(int position) {
		View view;
		if (position == 0) {
			if(data.size() == 1){
				view = inflater.inflate(R.layout.lv_item_tiantianlian_full, null);
			}else {
				view = inflater.inflate(R.layout.lv_item_tiantianlian_first, null);
			}
		}else if(position == data.size()-1){
			view = inflater.inflate(R.layout.lv_item_tiantianlian_last, null);
		} else{
			view = inflater.inflate(R.layout.lv_item_tiantianlian_center, null);
		}
		return view;
	}

}
