/*
 * Shows a grid of photo thumbnails. Each is loaded by Universal Image Loader from the fixed PREFIX
 * joined with the Photo's file name.
 */
package com.android.koudaijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.domain.Photo;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个相册里的照片缩略图
 */
public class XiangceGvAdapter extends BaseAdapter {
	/**
	 * Joined by plain concatenation, so file names must be relative. The trailing slash supplies
	 * the separator.
	 */
	private final String PREFIX = "http://www.school-portal.example/xiangce/tupian/";
	private LayoutInflater inflater;
	private ArrayList<Photo> data;
	private DisplayImageOptions mOptions;

	public XiangceGvAdapter(Context context, ArrayList<Photo> data) {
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
		// A recycled cell keeps its layout, and only the image is reloaded.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gv_image, null);
		}
		// Example: a file name of a.jpg loads PREFIX followed by a.jpg. A null name appends the
		// text "null".
		ImageLoader.getInstance().displayImage(PREFIX + data.get(position).getUrlfilename(),
				(ImageView) convertView.findViewById(R.id.iv_image), mOptions);
		return convertView;
	}
}
