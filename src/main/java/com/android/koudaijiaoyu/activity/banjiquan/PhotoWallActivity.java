/*
 * Lets the user pick images from the device's public DCIM and Pictures folders and returns the
 * chosen paths to another screen. onCreate scans both folder trees recursively into list before
 * the grid adapter is set, and each tap toggles a path in selected. ok starts the target screen,
 * which subclasses can change through target, with the selection as the "paths" extra and code
 * 100, then finishes.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片墙：列出DCIM和Pictures中的图片，选好后带回发布界面
 */
public class PhotoWallActivity extends BaseActivity {
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Keeps the order of taps, so paths are returned in the order they were chosen. A second tap
	 * removes a path, so each path appears at most once.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		mOptions = CommonUtils.initOptions();
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		GridView gv_photo = (GridView) findViewById(R.id.gv_photo_wall);
		gv_photo.setEmptyView(findViewById(R.id.tv_empty));
		gv_photo.setAdapter(new PhotoAdapter());
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = list.get(position);
				// remove returns false when the path was not selected, so one call both tests and
				// deselects. The tapped cell's check box is then updated directly.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				((CheckBox) view.findViewById(R.id.cb_photo)).setChecked(selected.contains(path));
			}
		});
	}

	// 选好的图片返回给哪个界面
	protected Class<?> target() {
		return SendActivity.class;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable folder, which ends this branch.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-cased only for matching, so IMG.JPG matches ".jpg"; the stored path keeps its
			// original case.
			String name = file.getName().toLowerCase();
			// Skips hidden files and folders, including everything under them.
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				list.add(file.getAbsolutePath());
			}
		}
	}

	// 确定
	public void ok(View v) {
		Intent intent = new Intent(this, target());
		// CLEAR_TOP with SINGLE_TOP brings an existing target instance forward, removes the
		// screens above it, and delivers the intent to it instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("code", 100);
		intent.putStringArrayListExtra("paths", selected);
		startActivity(intent);
		finish();
	}

	class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo_wall, null);
				holder = new ViewHolder();
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.cb_photo = (CheckBox) convertView.findViewById(R.id.cb_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = list.get(position);
			// Set on every bind because a recycled cell still has the previous path's check state.
			holder.cb_photo.setChecked(selected.contains(path));
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv_photo, mOptions);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_photo;
		CheckBox cb_photo;
	}
}
