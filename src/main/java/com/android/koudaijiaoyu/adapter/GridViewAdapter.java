/*
 * Shows each URL string in the list as an image cell. Universal Image Loader loads the images
 * asynchronously with the shared placeholder options, and a null list yields no cells.
 */
package com.android.koudaijiaoyu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 班级圈一条动态的图片
 */
public class GridViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> data;
	private DisplayImageOptions mOptions;

	public GridViewAdapter(Activity activity, ArrayList<String> data) {
		this.activity = activity;
		this.data = data;
		// The options are built once per adapter, so every cell shares the same placeholder and
		// caching settings.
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
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_gv_image, null);
		}
		// A recycled cell passes the same ImageView again, and the loader binds it to the URL of
		// the new position.
		ImageLoader.getInstance().displayImage(data.get(position),
				(ImageView) convertView.findViewById(R.id.iv_image), mOptions);
		return convertView;
	}
}
