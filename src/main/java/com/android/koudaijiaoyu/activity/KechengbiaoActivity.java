/*
 * Shows a class timetable for one day at a time and lets the user step to the previous or next
 * day. setData fetches the whole week once through GetByAsyncTask, fills swMap and xwMap keyed by
 * weekday, and signals uiHandler to draw the start day. Each arrow click then moves the shared
 * date field one day and sends the new Calendar weekday to handler, which refills the two list
 * adapters from the maps. The four-slot arrays swLessons and xwLessons are reused for every day
 * shown.
 */
package com.android.koudaijiaoyu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.KechangbiaoAdapter;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.FullListView;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KechengbiaoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * date is the day on screen; it starts at the current time and each arrow click moves it
	 * exactly one day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date date = new Date();

	private TextView tv_date;
	private TextView tv_week;
	private ImageView iv_left;
	private ImageView iv_right;
	private FullListView lv_shangwu;
	private FullListView lv_xiawu;

	/**
	 * Keyed by the weekday int from the response, with five strings per day: swMap holds c1 to c5
	 * and xwMap holds c6 to c10 of one entry. Lookups use Calendar.DAY_OF_WEEK values (Sunday 1 to
	 * Saturday 7), so a day shows data only when the response uses the same numbering.
	 */
	private HashMap<Integer, String[]> swMap;
	private HashMap<Integer, String[]> xwMap;
	private KechangbiaoAdapter swAdapter;
	private KechangbiaoAdapter xwAdapter;

	private LoadDialog dialog;
	private KoudaiSDKHelper helper;

	/**
	 * Weekday of the start date, read by uiHandler once loading completes.
	 */
	private int nowWeekday;

	private final String URL = "http://www.edu-portal.example/kechengbiao/list.ashx";

	private LinearLayout ll_wx;
	private RelativeLayout rl_zzx;
	private RelativeLayout rl_wzx;
	private TextView tv_empty;

	private TextView tv_zzx;
	private TextView tv_wzx;

	private String zzx = "";
	private String wzx = "";

	/**
	 * Buffers refilled in place on each day change and handed to the adapters: swLessons takes
	 * sw[1..4] and xwLessons takes xw[0..3].
	 */
	String[] swLessons = new String[4];
	String[] xwLessons = new String[4];

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Calendar handles month and year rollover here; for example Sunday (1) minus one day
		// gives Saturday (7), and that value goes to handler as arg1.
		case R.id.iv_left:
			Calendar cl_left = new GregorianCalendar();

			cl_left.setTime(date);
			cl_left.add(Calendar.DATE, -1);
			date = cl_left.getTime();

			tv_date.setText(dateFormat.format(cl_left.getTime()));
			int d1 = cl_left.get(Calendar.DAY_OF_WEEK);
			tv_week.setText(getWeek(d1));
			date = cl_left.getTime();

			Message message1 = handler.obtainMessage();
			message1.arg1 = d1;
			handler.sendMessage(message1);
			break;
		// Same steps as the left arrow, one day forward.
		case R.id.iv_right:
			Calendar cl_right = new GregorianCalendar();

			cl_right.setTime(date);
			cl_right.add(Calendar.DATE, 1);
			date = cl_right.getTime();

			tv_date.setText(dateFormat.format(cl_right.getTime()));
			int d2 = cl_right.get(Calendar.DAY_OF_WEEK);
			tv_week.setText(getWeek(d2));
			date = cl_right.getTime();

			Message message2 = handler.obtainMessage();
			message2.arg1 = d2;
			handler.sendMessage(message2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kechengbiao);

		initViews();
		setData();
	}

	/**
	 * Redraws the lists for the weekday in arg1. Both maps are filled in the same loop, so a
	 * non-null sw means xw exists too. sw[0] goes to tv_zzx, xw[4] to tv_wzx, and the rest become
	 * lesson rows. Adapters are built on the first hit and reused after that; a day with no entry
	 * blanks both labels and clears any existing adapters.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int i = msg.arg1;
			String[] sw = swMap.get(i);
			String[] xw = xwMap.get(i);
			if (sw != null) {

				zzx = sw[0];
				wzx = xw[4];
				tv_zzx.setText(zzx);
				tv_wzx.setText(wzx);

				System.arraycopy(sw, 1, swLessons, 0, 4);
				System.arraycopy(xw, 0, xwLessons, 0, 4);

				if (swAdapter == null) {
					swAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, swLessons);
					xwAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, xwLessons);
					lv_shangwu.setAdapter(swAdapter);
					lv_xiawu.setAdapter(xwAdapter);
				} else {
					swAdapter.setData(swLessons);
					xwAdapter.setData(xwLessons);
				}

			}else{
				tv_zzx.setText("");
				tv_wzx.setText("");
				if(swAdapter != null){
					swAdapter.clear();
				}
				if(xwAdapter != null){
					xwAdapter.clear();
				}
			}
		}
	};

	/**
	 * Receives the outcome of setData: what 0 hides the schedule sections and shows tv_empty, and
	 * what 1 fills the views for nowWeekday with new adapters.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				ll_wx.setVisibility(View.GONE);
				rl_wzx.setVisibility(View.GONE);
				rl_zzx.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
				break;
			case 1:
				String[] sw = swMap.get(nowWeekday);
				String[] xw = xwMap.get(nowWeekday);

				if (sw != null) {
					zzx = sw[0];
					wzx = xw[4];
					tv_zzx.setText(zzx);
					tv_wzx.setText(wzx);

					System.arraycopy(sw, 1, swLessons, 0, 4);
					System.arraycopy(xw, 0, xwLessons, 0, 4);

					swAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, swLessons);
					xwAdapter = new KechangbiaoAdapter(KechengbiaoActivity.this, xwLessons);

					lv_shangwu.setAdapter(swAdapter);
					lv_xiawu.setAdapter(xwAdapter);
				}

			default:

				break;
			}

		}

	};

	/**
	 * Loads the week once when online, posting data= followed by a JSON object with schcode,
	 * gradenum and classnum from helper. Offline, only a toast is shown and the maps stay empty,
	 * so later arrow clicks reach the empty branch of handler.
	 */
	private void setData() {

		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", helper.getGradenum());
				jsonObject.put("classnum", helper.getClassnum());

				task.setParams("data=" + jsonObject.toString());

				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {

					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							System.out.println(result);
							// A false process_state sends what 0 for the empty view; a JSON error
							// while parsing only closes the dialog.
							if (object.getBoolean("process_state")) {

								JSONArray jsonArray = object.getJSONArray("data");

								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject childJsonObject = jsonArray.getJSONObject(i);

									String[] sxArray = new String[5];
									String[] xwArray = new String[5];

									sxArray[0] = childJsonObject.getString("c1");
									sxArray[1] = childJsonObject.getString("c2");
									sxArray[2] = childJsonObject.getString("c3");
									sxArray[3] = childJsonObject.getString("c4");
									sxArray[4] = childJsonObject.getString("c5");
									xwArray[0] = childJsonObject.getString("c6");
									xwArray[1] = childJsonObject.getString("c7");
									xwArray[2] = childJsonObject.getString("c8");
									xwArray[3] = childJsonObject.getString("c9");
									xwArray[4] = childJsonObject.getString("c10");
									
									// A repeated weekday overwrites the earlier entry for that
									// day.
									int weekday = childJsonObject.getInt("weekday");

									swMap.put(weekday, sxArray);
									xwMap.put(weekday, xwArray);
								}
								// Sent only after every entry is stored, so case 1 sees complete
								// maps.
								uiHandler.sendEmptyMessage(1);
								dialog.dismiss();
							} else {
								dialog.dismiss();
								uiHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();

			} catch (JSONException e) {
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private void initViews() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_week = (TextView) findViewById(R.id.tv_week);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);

		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		lv_shangwu = (FullListView) findViewById(R.id.lv_shangwu);
		lv_xiawu = (FullListView) findViewById(R.id.lv_xiawu);

		Calendar cl = new GregorianCalendar();
		cl.setTime(date);

		tv_date.setText(dateFormat.format(date));

		// Kept so uiHandler can show the start day once the data arrives.
		nowWeekday = cl.get(Calendar.DAY_OF_WEEK);

		tv_week.setText(getWeek(nowWeekday));
		
		
		swMap = new HashMap<Integer, String[]>();
		xwMap = new HashMap<Integer, String[]>();

		dialog = new LoadDialog(this, "正在加载课程表");

		helper = KoudaiApplication.hxSDKHelper;

		ll_wx = (LinearLayout) findViewById(R.id.rl_wx);
		rl_zzx = (RelativeLayout) findViewById(R.id.rl_zzx);
		rl_wzx = (RelativeLayout) findViewById(R.id.rl_wzx);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		tv_zzx = (TextView) findViewById(R.id.tv_zzx);
		tv_wzx = (TextView) findViewById(R.id.tv_wzx);
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK value to its Chinese day name; any other value returns null.
	 */
	private String getWeek(int i) {
		String week = null;
		switch (i) {
		case Calendar.SUNDAY:
			week = "星期日";
			break;
		case Calendar.MONDAY:
			week = "星期一";
			break;
		case Calendar.TUESDAY:
			week = "星期二";
			break;
		case Calendar.WEDNESDAY:
			week = "星期三";
			break;
		case Calendar.THURSDAY:
			week = "星期四";
			break;
		case Calendar.FRIDAY:
			week = "星期五";
			break;
		case Calendar.SATURDAY:
			week = "星期六";
			break;

		default:
			break;
		}
		return week;
	}

}
