/*
 * Renders grouped activity entries. Each Huodong's getSize picks one of four row layouts, and its
 * data list of String arrays fills up to four title and image slots: top, first, second and last.
 * Each image slot shows a bitmap from ImageCache at once, or starts JizhezhanLoadImageTask with
 * the local and remote paths. A date is shown only when a row falls on a different calendar day
 * from the previous item. Every clickable area opens WebActivity through toIntent.
 */
package com.android.koudaijiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.WebActivity;
import com.android.koudaijiaoyu.domain.Huodong;
import com.android.koudaijiaoyu.task.JizhezhanLoadImageTask;
import com.android.koudaijiaoyu.utils.ImageCache;
import com.easemob.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuodongAdapter extends BaseAdapter {

	private List<Huodong> data;
	/**
	 * Wrap-content params with zero margins, applied to a date label that is hidden because it
	 * repeats the previous row's day.
	 */
	private LinearLayout.LayoutParams lp;

	private LayoutInflater inflater;
	private Activity activity;

	public HuodongAdapter(Context context, List<Huodong> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		// The context must be an Activity; it starts WebActivity and is handed to each
		// image-loading task.
		activity = (Activity) context;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
	}

	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	public Huodong getItem(int position) {
		return (data == null) ? null : data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call. getSize decides which extra slot views are looked up and
	 * get click listeners: 2 adds last, 3 adds first and last, and 4 adds first, second and last.
	 * A size of 1 or any other value uses only the top slot. For sizes 2 and 3 the slot containers
	 * are made visible here, while for size 4 their visibility is left to the layout.
	 */
	public View getView(int position, View v, ViewGroup viewGroup) {

		Huodong model = data.get(position);
		View view = createViewByMessage(model);
		ViewHolder holder = new ViewHolder();

		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);

		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.iv_huodong = (ImageView) view.findViewById(R.id.iv_huodong);
		holder.fl_top = (FrameLayout) view.findViewById(R.id.fl_top);

		holder.pb_loadimage = (ProgressBar) view
				.findViewById(R.id.pb_loadimage);
		List<String[]> list = model.getData();

		if (model.getSize() == 2) {
			holder.tv_last_title = (TextView) view
					.findViewById(R.id.tv_last_title);
			holder.iv_last_huodong = (ImageView) view
					.findViewById(R.id.iv_last_huodong);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.rl_last.setVisibility(View.VISIBLE);
			holder.pb_last_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_last_loadimage);
			holder.rl_last.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

		} else if (model.getSize() == 3) {
			holder.tv_first_title = (TextView) view
					.findViewById(R.id.tv_first_title);
			holder.tv_last_title = (TextView) view
					.findViewById(R.id.tv_last_title);
			holder.iv_first_huodong = (ImageView) view
					.findViewById(R.id.iv_first_huodong);
			holder.iv_last_huodong = (ImageView) view
					.findViewById(R.id.iv_last_huodong);
			holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
			holder.rl_first.setVisibility(View.VISIBLE);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.rl_last.setVisibility(View.VISIBLE);
			holder.pb_first_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_first_loadimage);
			holder.pb_last_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_last_loadimage);
			holder.rl_first.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

			holder.rl_last.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

		} else if (model.getSize() == 4) {
			holder.tv_first_title = (TextView) view
					.findViewById(R.id.tv_first_title);
			holder.tv_second_title = (TextView) view
					.findViewById(R.id.tv_second_title);
			holder.tv_last_title = (TextView) view
					.findViewById(R.id.tv_last_title);

			holder.iv_first_huodong = (ImageView) view
					.findViewById(R.id.iv_first_huodong);
			holder.iv_second_huodong = (ImageView) view
					.findViewById(R.id.iv_second_huodong);
			holder.iv_last_huodong = (ImageView) view
					.findViewById(R.id.iv_last_huodong);
			holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
			holder.rl_second = (RelativeLayout) view
					.findViewById(R.id.rl_second);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.pb_first_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_first_loadimage);
			holder.pb_second_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_second_loadimage);
			holder.pb_last_loadimage = (ProgressBar) view
					.findViewById(R.id.pb_last_loadimage);
			holder.rl_first.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

			holder.rl_second.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

			holder.rl_last.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					toIntent();

				}
			});

		}

		// hide the date when the previous item falls on the same day
		if (position < 1) {

		} else {
			// Both timestamps become yyyy-MM-dd strings, so the comparison is by calendar day in
			// the default time zone. Two items stamped on the same day hide the later row's date,
			// while position 0 always keeps its date.
			String thisDay = getDay(String.valueOf(model.getTimestamp()));
			String prevDay = getDay(String.valueOf(getItem(position - 1)
					.getTimestamp()));
			if (thisDay.equals(prevDay)) {
				holder.tv_date.setVisibility(View.INVISIBLE);
				holder.tv_date.setLayoutParams(lp);
			}
		}
		holder.fl_top.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toIntent();

			}
		});

		// The text is set even when the label is hidden, so shown and repeated dates differ only
		// in visibility and layout params.
		holder.tv_date.setText(DateUtils.getTimestampString(new Date(model
				.getTimestamp())));

		setValue(list, holder);

		return view;
	}

	/**
	 * Fills slots by the list's own size, not by getSize: 1 fills top; 2 fills top and last; 3
	 * fills top, first and last; 4 fills top, first, second and last. Each entry is read as [0]
	 * title, [1] local path and [2] remote path. The list size must match getSize, or this writes
	 * to slot views that were never looked up and are null. Sizes above 4 fill nothing.
	 */
	private void setValue(List<String[]> list, ViewHolder holder) {

		int size = list.size();
		if (size == 1) {
			holder.tv_title.setText(list.get(0)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,
					holder.pb_loadimage);
		} else if (size == 2) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_last_title.setText(list.get(1)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,
					holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_last_huodong,
					holder.pb_last_loadimage);
		} else if (size == 3) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_first_title.setText(list.get(1)[0]);
			holder.tv_last_title.setText(list.get(2)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,
					holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_first_huodong,
					holder.pb_first_loadimage);
			showImageView(list.get(2)[1], list.get(2)[2], holder.iv_last_huodong,
					holder.pb_last_loadimage);

		} else if (size == 4) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_first_title.setText(list.get(1)[0]);
			holder.tv_second_title.setText(list.get(2)[0]);
			holder.tv_last_title.setText(list.get(3)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,
					holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_first_huodong,
					holder.pb_first_loadimage);
			showImageView(list.get(2)[1], list.get(2)[2], holder.iv_second_huodong,
					holder.pb_second_loadimage);
			showImageView(list.get(3)[1], list.get(3)[2], holder.iv_last_huodong,
					holder.pb_last_loadimage);

		}

	}

	/**
	 * Maps getSize to a layout: 1 to first, 2 to center, 3 to last, and 4 or any other value to
	 * the jizhezhan layout.
	 */
	private View createViewByMessage(Huodong huodong) {

		View view = null;
		switch (huodong.getSize()) {
		case 1:
			view = this.inflater.inflate(R.layout.lv_item_tiantianlian_first,
					null);
			break;
		case 2:
			view = this.inflater.inflate(R.layout.lv_item_tiantianlian_center,
					null);
			break;
		case 3:
			view = this.inflater
					.inflate(R.layout.lv_item_tiantianlian_last, null);
			break;
		case 4:
			view = this.inflater.inflate(R.layout.lv_item_jizhezhan, null);
			break;
		default:
			view = this.inflater.inflate(R.layout.lv_item_jizhezhan, null);
			break;

		}
		return view;
	}

	/**
	 * Parses the millisecond timestamp string, so a non-numeric string throws
	 * NumberFormatException; a new formatter is created on each call.
	 */
	private String getDay(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(Long.parseLong(timestamp));
		return sdf.format(date);
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		ImageView iv_huodong;
		RelativeLayout rl_last;
		TextView tv_last_title;
		ImageView iv_last_huodong;
		RelativeLayout rl_first;
		TextView tv_first_title;
		ImageView iv_first_huodong;

		RelativeLayout rl_second;
		TextView tv_second_title;
		ImageView iv_second_huodong;
		FrameLayout fl_top;
		ProgressBar pb_loadimage;
		ProgressBar pb_last_loadimage;
		ProgressBar pb_first_loadimage;
		ProgressBar pb_second_loadimage;
	}

	// shows a cached bitmap right away, otherwise loads it in the background
	private boolean showImageView(String localPath, String remotePath,
			ImageView iv, ProgressBar pb) {
		// The cache lookup is keyed by the local path. On a hit the image is made clickable and
		// the progress bar is hidden. On a miss, the task receives the local path, remote path,
		// both views and the activity. Always returns true.
		Bitmap bitmap = ImageCache.getInstance().get(localPath);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			pb.setVisibility(View.GONE);
		} else {
			new JizhezhanLoadImageTask().execute(localPath, remotePath, iv, pb,
					activity);
		}
		return true;
	}

	/**
	 * Starts WebActivity with only a fixed title extra, so every slot and the top frame open the
	 * same screen whichever entry was tapped.
	 */
	void toIntent() {
		Intent intent = new Intent();
		intent.setClass(activity, WebActivity.class);
		intent.putExtra("title", "班级公告");
		activity.startActivity(intent);

	}

}
