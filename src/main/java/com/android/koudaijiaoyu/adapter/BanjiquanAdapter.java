/*
 * Binds Pengyouquan posts to feed rows showing the sender name, title, relative timestamp, a round
 * head image, a photo grid and a comment list. A tapped photo opens PhotoPagerActivity. The
 * comment icon opens a CommentPopuwindow created with the post's wxid and row position. setPinglun
 * appends a comment to a post in the shared list and refreshes the list, so the rebuilt row shows
 * it through a new CommentListViewAdapter.
 */
package com.android.koudaijiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.banjiquan.CommentListView;
import com.android.koudaijiaoyu.activity.banjiquan.CommentPopuwindow;
import com.android.koudaijiaoyu.activity.banjiquan.GridView;
import com.android.koudaijiaoyu.activity.banjiquan.PhotoPagerActivity;
import com.android.koudaijiaoyu.domain.Pengyouquan;
import com.android.koudaijiaoyu.utils.ImageUtils;
import com.android.koudaijiaoyu.widget.CircleBitmapDisplayer;
import com.android.koudaijiaoyu.widget.CircleImageView;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BanjiquanAdapter extends BaseAdapter {

	private List<Pengyouquan> data;

	private LayoutInflater inflater;
	private CommentPopuwindow commentPopuwindow;
	private Activity activity;
	private DisplayImageOptions mOptions;
	/**
	 * When a head image fails to load, this sets the fao drawable as the view background after
	 * running the superclass failure handling.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			view.setBackgroundResource(R.drawable.fao);
		};
	};

	public BanjiquanAdapter(Context context, List<Pengyouquan> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, otherwise this cast throws; it is kept to start
		// PhotoPagerActivity and to host the comment popup.
		activity = (Activity) context;
		// Head images are drawn round by CircleBitmapDisplayer and cached in memory and on disc.
		// They fall back to the default head picture while loading, for an empty URI and on
		// failure.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.datamanage_main_default_head_pic)
				.showImageForEmptyUri(
						R.drawable.datamanage_main_default_head_pic)
				.showImageOnFail(R.drawable.datamanage_main_default_head_pic)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer()).cacheOnDisc(true)
				.considerExifParams(true).build();

	}

	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	public Pengyouquan getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row and fills a fresh holder on every call; the final model and position are
	 * captured by the click listeners below.
	 */
	public View getView(final int position, View v, ViewGroup viewGroup) {
		final Pengyouquan model = data.get(position);

		final ViewHolder holder = new ViewHolder();

		View view = inflater.inflate(R.layout.lv_item_banjiquan, null);

		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);

		holder.tv_title = (TextView) view.findViewById(R.id.tv_toupiao_title);

		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		holder.gv_photo = (GridView) view.findViewById(R.id.gv_lv_gridView);
		holder.lv_pinglun = (CommentListView) view
				.findViewById(R.id.lv_item_listView);
		holder.iv_liuyan = (ImageView) view.findViewById(R.id.iv_liuyan);

		holder.tv_date.setText(DateUtils.getTimestampString(new Date(model
				.getTimestamp())));
		holder.tv_name.setText(model.getUname());
		holder.tv_title.setText(model.getTitle());
		holder.iv_liuyan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				showCommentLayout(view, model.getWxid(), position);

			}
		});

		// use the disc-cached head image directly when it is already present
		File headFile = new File(ImageLoader.getInstance().getDiscCache()
				.get(model.getUrlheadpath()).getPath());

		// On a disc-cache hit the file is decoded synchronously on this thread and rounded by
		// ImageUtils.getCircleBitmap with 14. Any read or decode exception falls back to the
		// default head background. On a miss, the loader fetches the image asynchronously with
		// mOptions and the failure listener.
		if (headFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(headFile);
				Bitmap headBitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				holder.iv_head.setImageBitmap(ImageUtils.getCircleBitmap(headBitmap, 14));
			} catch (Exception e) {
				holder.iv_head
						.setBackgroundResource(R.drawable.datamanage_main_default_head_pic);
			}
		} else {
			ImageLoader.getInstance().displayImage(model.getUrlheadpath(),
					holder.iv_head, mOptions, imageLoadingListener);
		}

		holder.gv_photo.setVisibility(View.VISIBLE);

		// Tapping a photo opens PhotoPagerActivity with the tapped index under "pos" and this
		// post's whole image list under "data".
		holder.gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				intent.putExtra("data", model.getImageURLData());
				intent.setClass(activity, PhotoPagerActivity.class);
				activity.startActivity(intent);
			}
		});

		holder.gv_photo.setAdapter(new GridViewAdapter(activity, model
				.getImageURLData()));

		// Comments are read from the model each time the row is built, so a comment appended by
		// setPinglun appears once the list redraws.
		holder.lv_pinglun.setAdapter(new CommentListViewAdapter(activity, model
				.getCommentData()));

		return view;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_date;
		GridView gv_photo;
		CommentListView lv_pinglun;
		CircleImageView iv_head;
		ImageView iv_liuyan;
	}

	/**
	 * Builds a new popup on every call, replacing the stored one. ADJUST_RESIZE lets the soft
	 * keyboard resize the popup window instead of covering its input.
	 */
	private void showCommentLayout(View view, String wxid, int position) {
		commentPopuwindow = new CommentPopuwindow(activity, wxid, position);
		commentPopuwindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentPopuwindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	}

	/**
	 * Appends txt to the post at position, creating the list on the first comment, then
	 * notifyDataSetChanged rebuilds the rows. The position must index the data list, and the model
	 * object inside that list is changed directly.
	 */
	public void setPinglun(String txt, int position) {
		Pengyouquan model = data.get(position);
		if (model.getCommentData() == null) {
			ArrayList<String> comments = new ArrayList<String>();
			comments.add(txt);
			model.setCommentData(comments);
		} else {
			model.getCommentData().add(txt);
		}
		notifyDataSetChanged();

	}

}
