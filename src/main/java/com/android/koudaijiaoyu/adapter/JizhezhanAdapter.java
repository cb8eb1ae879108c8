/*
 * Feeds a list of NewsModel entries to a list view, building one row per entry whose layout and
 * number of clickable tiles depend on the entry's size of 1 to 4. getView inflates a fresh row
 * through createViewByMessage, looks up the tiles for that size, then hands the model's String[]
 * list to setValue, which fills the titles and routes each picture through showImageView. Pictures
 * come from the shared ImageCache when present, otherwise from a JizhezhanLoadImageTask that is
 * given the image view and its progress bar. Every tile click goes through toIntent to open
 * WebActivity, and a row hides its date when the row before it falls in the same hour.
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
import com.android.koudaijiaoyu.domain.NewsModel;
import com.android.koudaijiaoyu.task.JizhezhanLoadImageTask;
import com.android.koudaijiaoyu.utils.ImageCache;
import com.easemob.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JizhezhanAdapter extends BaseAdapter {
	private List<NewsModel> data;
	private LayoutInflater inflater;
	/**
	 * Put on the date view in place of its layout's own params whenever getView hides that date:
	 * wrap-content in both directions with zero margins.
	 */
	private LinearLayout.LayoutParams lp;
	private Activity activity;

	public JizhezhanAdapter(Context context, List<NewsModel> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity or this cast throws; the activity is needed both to
		// start WebActivity and by the image-loading task.
		activity = (Activity) context;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getView, which reads data without
		// this null check.
		return data == null ? 0 : data.size();
	}

	@Override
	public NewsModel getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, since rows of different
		// sizes use different layouts; the holder lives only for this call and is never tagged on
		// the view.
		NewsModel model = data.get(position);
		View view = createViewByMessage(model);
		ViewHolder holder = new ViewHolder();
		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.iv_huodong = (ImageView) view.findViewById(R.id.iv_huodong);
		holder.fl_top = (FrameLayout) view.findViewById(R.id.fl_top);
		holder.pb_loadimage = (ProgressBar) view.findViewById(R.id.pb_loadimage);
		// Each String[] holds a title, a thumbnail URL and a local path, which setValue reads as
		// indices 0, 1 and 2.
		List<String[]> list = model.getList();
		// These branches look up the extra tiles the chosen layout carries and wire their clicks:
		// size 2 adds the last tile, size 3 the first and last, size 4 the first, second and last;
		// only sizes 2 and 3 set their tiles visible here, and size 1 uses just the top tile found
		// above.
		if (model.getSize() == 2) {
			holder.tv_last_title = (TextView) view.findViewById(R.id.tv_last_title);
			holder.iv_last_huodong = (ImageView) view.findViewById(R.id.iv_last_huodong);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.rl_last.setVisibility(View.VISIBLE);
			holder.pb_last_loadimage = (ProgressBar) view.findViewById(R.id.pb_last_loadimage);
			holder.rl_last.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
		} else if (model.getSize() == 3) {
			holder.tv_first_title = (TextView) view.findViewById(R.id.tv_first_title);
			holder.tv_last_title = (TextView) view.findViewById(R.id.tv_last_title);
			holder.iv_first_huodong = (ImageView) view.findViewById(R.id.iv_first_huodong);
			holder.iv_last_huodong = (ImageView) view.findViewById(R.id.iv_last_huodong);
			holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
			holder.rl_first.setVisibility(View.VISIBLE);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.rl_last.setVisibility(View.VISIBLE);
			holder.pb_first_loadimage = (ProgressBar) view.findViewById(R.id.pb_first_loadimage);
			holder.pb_last_loadimage = (ProgressBar) view.findViewById(R.id.pb_last_loadimage);
			holder.rl_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
			holder.rl_last.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
		} else if (model.getSize() == 4) {
			holder.tv_first_title = (TextView) view.findViewById(R.id.tv_first_title);
			holder.tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
			holder.tv_last_title = (TextView) view.findViewById(R.id.tv_last_title);
			holder.iv_first_huodong = (ImageView) view.findViewById(R.id.iv_first_huodong);
			holder.iv_second_huodong = (ImageView) view.findViewById(R.id.iv_second_huodong);
			holder.iv_last_huodong = (ImageView) view.findViewById(R.id.iv_last_huodong);
			holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
			holder.rl_second = (RelativeLayout) view.findViewById(R.id.rl_second);
			holder.rl_last = (RelativeLayout) view.findViewById(R.id.rl_last);
			holder.pb_first_loadimage = (ProgressBar) view.findViewById(R.id.pb_first_loadimage);
			holder.pb_second_loadimage = (ProgressBar) view.findViewById(R.id.pb_second_loadimage);
			holder.pb_last_loadimage = (ProgressBar) view.findViewById(R.id.pb_last_loadimage);
			holder.rl_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
			holder.rl_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
			holder.rl_last.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toIntent();
				}
			});
		}
		// Times are compared at hour precision against the previous entry, so an entry at 10:50
		// after one at 10:05 on the same day hides its date, while 11:05 after 10:50 keeps it; row
		// 0 always shows its date, and INVISIBLE keeps the view's space.
		if (position >= 1 && getDay(String.valueOf(model.getTime())).equals(
				getDay(String.valueOf(getItem(position - 1).getTime())))) {
			holder.tv_date.setVisibility(View.INVISIBLE);
			holder.tv_date.setLayoutParams(lp);
		}
		holder.fl_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toIntent();
			}
		});
		// The text is set whether or not the date was hidden above, formatted from the model's
		// millisecond time by the chat library's DateUtils.
		holder.tv_date.setText(DateUtils.getTimestampString(new Date(model.getTime())));
		setValue(list,holder);

		return view;
	}

	/**
	 * The branch is picked from the list's own size, not model.getSize(), so the two must agree
	 * for the holder fields used here to have been looked up in getView; an empty list or one
	 * longer than 4 leaves the row's titles and images unset. Entry 0 always fills the top tile
	 * and the final entry the last tile.
	 */
	private void setValue(List<String[]> list, ViewHolder holder) {
		int size = list.size();
		if (size == 1) {
			holder.tv_title.setText(list.get(0)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,holder.pb_loadimage);
		} else if (size == 2) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_last_title.setText(list.get(1)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_last_huodong,holder.pb_last_loadimage);
		} else if (size == 3) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_first_title.setText(list.get(1)[0]);
			holder.tv_last_title.setText(list.get(2)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_first_huodong,holder.pb_first_loadimage);
			showImageView(list.get(2)[1], list.get(2)[2], holder.iv_last_huodong,holder.pb_last_loadimage);
		} else if (size == 4) {
			holder.tv_title.setText(list.get(0)[0]);
			holder.tv_first_title.setText(list.get(1)[0]);
			holder.tv_second_title.setText(list.get(2)[0]);
			holder.tv_last_title.setText(list.get(3)[0]);
			showImageView(list.get(0)[1], list.get(0)[2], holder.iv_huodong,holder.pb_loadimage);
			showImageView(list.get(1)[1], list.get(1)[2], holder.iv_first_huodong,holder.pb_first_loadimage);
			showImageView(list.get(2)[1], list.get(2)[2], holder.iv_second_huodong,holder.pb_second_loadimage);
			showImageView(list.get(3)[1], list.get(3)[2], holder.iv_last_huodong,holder.pb_last_loadimage);
		}
	}

	/**
	 * Holds view references for a single getView call; fields for tiles that a row's size does not
	 * use stay null.
	 */
	class ViewHolder {
		TextView tv_date;
		TextView tv_title;
		TextView tv_last_title;
		TextView tv_first_title;
		TextView tv_second_title;
		ImageView iv_huodong;
		RelativeLayout rl_last;
		RelativeLayout rl_first;

		FrameLayout fl_top;
		ProgressBar pb_loadimage;
		ProgressBar pb_last_loadimage;
		ProgressBar pb_first_loadimage;
		RelativeLayout rl_second;
		ImageView iv_first_huodong;
		ImageView iv_last_huodong;

		ProgressBar pb_second_loadimage;
		ImageView iv_second_huodong;
	}

	/**
	 * Sizes 1, 2 and 3 map to the three tiantianlian layouts and every other size, 4 and 0
	 * included, to the jizhezhan layout; inflating with a null parent means the root's XML layout
	 * params are not applied.
	 */
	private View createViewByMessage(NewsModel model) {
		int size = model.getSize();
		View view;
		switch (size) {
		case 1:
			view = inflater.inflate(R.layout.lv_item_tiantianlian_first, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.lv_item_tiantianlian_center, null);
			break;
		case 3:
			view = inflater.inflate(R.layout.lv_item_tiantianlian_last, null);
			break;
		default:
			view = inflater.inflate(R.layout.lv_item_jizhezhan, null);
			break;
		}
		return view;
	}

	// 精确到小时，将毫秒值转化为日期
	private String getDay(String mill) {
		// Takes milliseconds as a decimal string and formats them in the device's default time
		// zone; a non-numeric string throws NumberFormatException, and a new formatter is built on
		// each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
		return format.format(new Date(Long.parseLong(mill)));
	}
	/**
	 * A cache hit shows the bitmap at once, makes the image clickable and hides the progress bar;
	 * a miss starts an async task with both URLs, the two views and the activity, and leaves the
	 * bar untouched here. The result is true on both paths.
	 */
	private boolean showImageView(String thumbUrl, String localUrl, ImageView iv, ProgressBar pb) {
		Bitmap bitmap = ImageCache.getInstance().get(thumbUrl);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			pb.setVisibility(View.GONE);
		} else {
			new JizhezhanLoadImageTask().execute(thumbUrl, localUrl, iv, pb,activity);
		}
		return true;
	}
	/**
	 * Starts WebActivity with an intent that carries no extras, so every tile of every row opens
	 * the same screen with no item data passed.
	 */
	void toIntent() {
		Intent intent = new Intent();
		intent.setClass(activity, WebActivity.class);
		activity.startActivity(intent);
	}
}
