/*
 * Adapter for article rows given as string arrays of id, time, title and image URL; the id is not
 * shown. It shows the title and time and loads the image through the shared image loader with the
 * common options.
 */
package com.android.koudaijiaoyu.activity.haofangfa;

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
 * 文章列表，每行 {id, time, title, img}
 */
public class FangfaAdapter extends BaseAdapter {
	private List<String[]> data;
	private LayoutInflater inflater;
	private DisplayImageOptions mOptions;

	public FangfaAdapter(Context context, List<String[]> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		mOptions = CommonUtils.initOptions();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Inflated against the parent without attaching, so the row's XML layout params apply.
		if (view == null)
			view = inflater.inflate(R.layout.row_fangfa, parent, false);
		// Views are looked up on every bind because no holder is cached.
		String[] item = data.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(item[2]);
		((TextView) view.findViewById(R.id.tv_time)).setText(item[1]);
		// The image is set again on every bind, so recycled rows switch to the current row's
		// image.
		ImageLoader.getInstance().displayImage(item[3], (ImageView) view.findViewById(R.id.iv_img), mOptions);
		return view;
	}
}
