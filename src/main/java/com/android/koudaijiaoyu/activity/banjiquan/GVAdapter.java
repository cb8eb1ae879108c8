/*
 * Grid adapter showing images from the local file paths in the given list. Images load through the
 * shared image loader with the app's common display options. The list is held by reference, so the
 * caller can change it and then call notifyDataSetChanged.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.Context;
import android.view.LayoutInflater;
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
 * 待发布图片（本地路径）的九宫格
 */
public class GVAdapter extends BaseAdapter {
	private ArrayList<String> data;
	private LayoutInflater inflater;
	private DisplayImageOptions mOptions;

	public GVAdapter(Context context, ArrayList<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		mOptions = CommonUtils.initOptions();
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
		if (convertView == null) {
			// Reuses convertView when one is given. The image is set again on every call so reused
			// cells show the current path.
			convertView = inflater.inflate(R.layout.item_gv_image, null);
		}
		ImageLoader.getInstance().displayImage("file://" + data.get(position),
				(ImageView) convertView.findViewById(R.id.iv_image), mOptions);
		return convertView;
	}
}
