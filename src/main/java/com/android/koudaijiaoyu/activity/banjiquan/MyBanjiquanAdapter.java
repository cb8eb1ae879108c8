/*
 * Adapter for the user's own posts, each row showing content and time with a delete button.
 * Deleting sends the post's id to the server and, once the server confirms, removes that same
 * array from the shared list and refreshes the rows. One loading dialog is created per adapter and
 * shown for each delete.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.GetByAsyncTask.OnSuccessListencer;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBanjiquanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared with the owning activity; each entry is {id, content, time}.
	 */
	private List<String[]> data;
	private final String URL = "http://www.school-circle.example/banjiquan/delete.ashx";
	private LoadDialog dialog;

	public MyBanjiquanAdapter(Context context, List<String[]> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		dialog = new LoadDialog(context, "正在删除您的动态");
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
		// The row id is just the position, not the post id held in element 0.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lv_item_mybanjiquan, null);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String[] array = data.get(position);
		// The listener is replaced on every bind because a recycled view would otherwise keep the
		// position of the row it last showed.
		holder.tv_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDongtai(position);
			}
		});
		holder.tv_content.setText(array[1]);
		holder.tv_time.setText(array[2]);
		return convertView;
	}
	
	class ViewHolder{
		private TextView tv_delete;
		private TextView tv_content;
		private TextView tv_time;
	}
	
	/**
	 * Shows only a toast when offline. Otherwise the row's array is captured now, so the reply
	 * handler acts on this entry and not on whatever sits at position later.
	 */
	private void deleteDongtai(int position) {
		// 删除服务器上的数据
		if (CommonUtils.isNetWorkConnected(context)) {
			dialog.dialogShow();
			final String[] array = data.get(position);
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", array[0]);
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new OnSuccessListencer() {

					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("process_state")) {
								// Arrays compare by identity, so contains and remove target the
								// exact entry clicked even if other rows were removed meanwhile.
								// If it is already gone, nothing changes.
								if (data.contains(array)) {
									data.remove(array);
									notifyDataSetChanged();
								}
							}
							// The dialog closes on every parsed reply, also when process_state is
							// false, in which case the row stays.
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {}
		} else {
			T.showShort(context, R.string.net_error_tip);
		}
	}
}
