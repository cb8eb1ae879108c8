/*
 * Shows the class-circle feed: a header with the user's head picture, then a paged list of posts
 * for the user's school, grade and class. initData posts the request, and GetByAsyncTask's success
 * callback passes the JSON to Jiexi. Jiexi appends Pengyouquan items and moves minid to the last
 * item's wxid, so the next load-more continues from there. onStart registers a receiver for
 * "banjiquan.pinglun" broadcasts that add a comment to a listed item, clears the list and reloads
 * from the first page; onStop unregisters the receiver. The send button opens a popup leading to
 * posting or to the user's own posts.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.koudaijiaoyu.Constant;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.adapter.BanjiquanAdapter;
import com.android.koudaijiaoyu.domain.Pengyouquan;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.ImageUtils;
import com.android.koudaijiaoyu.utils.ScreenUtils;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.CircleBitmapDisplayer;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.android.koudaijiaoyu.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级圈界面
 */
public class BanjiquanActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{

	/**
	 * 功能：发发表和我的弹窗
	 */
	private FabuAndMyPopupWindow menuWindow;
	private XListView lv_banjiquan;
	private ProgressBar pb_head;
	private ImageButton ib_circleclass_send;
	private List<Pengyouquan> data;
	private Handler mHandler;
	private BanjiquanAdapter adapter;
	private DisplayImageOptions mOptions;

	/**
	 * Paging cursor sent as "id": "0" requests the first page, and Jiexi later replaces it with
	 * the last wxid received.
	 */
	private String minid="0";
	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/** 创建日期显示格式 */
	SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private KoudaiSDKHelper helper;
	private final String URL = "http://www.school.example/banjiquan/list.ashx";
	/**
	 * Prepended to each "imgurl" in getImages to build full image addresses.
	 */
	private final String PREFIX = "http://www.school.example/banjiquan/tupian/";
	
	/**
	 * Created in initViews; shown for each request and dismissed on every path through Jiexi.
	 */
	private LoadDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banjiquan);
		ScreenUtils.initScreen(this);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so comment broadcasts are handled only while
		// the screen is visible.
		IntentFilter filter = new IntentFilter();
		filter.addAction("banjiquan.pinglun");
		registerReceiver(receiver, filter);
		// Resetting the cursor and list makes each return to the screen, for example after
		// posting, reload from the first page; notifying first empties the view before the
		// request.
		minid = "0";
		data.clear();
		adapter.notifyDataSetChanged();
		initData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}
	
	private void initData(){
		
		if(CommonUtils.isNetWorkConnected(this)){
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", helper.getGradenum());
				jsonObject.put("classnum", helper.getClassnum());
				jsonObject.put("id", minid);
				// The whole query is one form field, "data", holding the JSON text.
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						Jiexi(result);
					}
				});
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			T.showShort(this, R.string.net_error_tip);
		}
	}


	private void initViews() {
		helper = KoudaiApplication.hxSDKHelper;
		// Head images use the default picture while loading, for an empty address and on failure;
		// they are cached in memory and on disc and drawn as circles.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.datamanage_main_default_head_pic)
		.showImageForEmptyUri(R.drawable.datamanage_main_default_head_pic)
		.showImageOnFail(R.drawable.datamanage_main_default_head_pic)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new CircleBitmapDisplayer())
		.cacheOnDisc(true).considerExifParams(true).build();
		
		lv_banjiquan = (XListView) findViewById(R.id.lv_banjiquan);
		pb_head = (ProgressBar) findViewById(R.id.pb_head);
		ib_circleclass_send = (ImageButton) findViewById(R.id.ib_circleclass_send);
		
		ib_circleclass_send.setOnClickListener(this);
		
		mHandler = new Handler();
		
		//head
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View head = mLayoutInflater.inflate(R.layout.head_listview, null);
		ImageView iv_head = (ImageView) head.findViewById(R.id.iv_head_img);
		
		String headurl = "http://www.school.example/heads/student/"+helper.getHXId()+".jpg";
		// Checks the image loader disc cache for the user's head at headurl. On a hit the file is
		// decoded and rounded here; on a miss the image is loaded from headurl.
		File headFile = new File(ImageLoader.getInstance().getDiscCache().get(headurl).getPath());
		if(headFile.exists()){
			FileInputStream in;
			try {
				in = new FileInputStream(headFile);
				Bitmap tempBitmap = BitmapFactory.decodeStream(in);
				in.close();
				tempBitmap = ImageUtils.getCircleBitmap(tempBitmap, 14);
				iv_head.setImageBitmap(tempBitmap);
			} catch (Exception e) {
				// Any exception while reading or rounding the cached file falls back to the
				// default picture.
				iv_head.setBackgroundResource(R.drawable.datamanage_main_default_head_pic);
			}
		}else{
			ImageLoader.getInstance().displayImage(headurl, iv_head, mOptions);
		}
		
		// The header is added before the adapter is set.
		lv_banjiquan.addHeaderView(head);
		
		data = new ArrayList<Pengyouquan>();
		adapter = new BanjiquanAdapter(this, data);
		// Only bottom loading is enabled; onLoadMore drives paging, and pull-to-refresh is off.
		lv_banjiquan.setPullLoadEnable(true);
		lv_banjiquan.setPullRefreshEnable(false);
		lv_banjiquan.setXListViewListener(this);
		lv_banjiquan.setAdapter(adapter);
		
		dialog = new LoadDialog(this, "正在加载朋友圈");
	}

	@Override
	public void back(View v) {
		finish();
	}
	
	private void onLoad() {
		lv_banjiquan.stopRefresh();
		lv_banjiquan.stopLoadMore();
	}

	@Override
	public void onRefresh() {//下拉刷新
		pb_head.setVisibility(View.VISIBLE);
		// Shows pb_head for 2000 ms and then stops the list indicators; no data is fetched here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pb_head.setVisibility(View.GONE);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {//底部加载
		Log.i("onLoadMore","底部加载");
		// Reuses initData with the current minid, so the next page follows the last item already
		// shown.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_circleclass_send:
			// A new popup is built on each click, with itemsOnClick handling its two entries.
			menuWindow = new FabuAndMyPopupWindow(BanjiquanActivity.this, itemsOnClick);
			menuWindow.showAtLocation(ib_circleclass_send, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
		}
	}
	
	//为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_fabu://发表
				Intent fabuIntent = new Intent();
				fabuIntent.setClass(BanjiquanActivity.this, SendActivity.class);
				startActivity(fabuIntent);
				
				break;
			case R.id.tv_my://我的
				Intent myIntent = new Intent();
				myIntent.setClass(BanjiquanActivity.this, MyBanjiquanActivity.class);
				startActivity(myIntent);
				
				break;

			default:
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("执行了A");
		// 1000 is the code BanjiquanSendActivity puts when posting; here it is only logged.
		int code = intent.getIntExtra("code", 0);
		System.out.println("code: "+code);
		if(code == 1000){
			System.out.println("执行了");
		}
	}

    private void Jiexi(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // When process_state is false no items are added; the dialog closes and the list
            // indicators stop.
            if (object.getBoolean("process_state")) {
                JSONArray jsonArray = object.getJSONArray("data");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    // Overwritten for every item, so after the loop minid holds the last item's
                    // wxid. Example: wxids 50, 49, 48 leave minid "48".
                    minid = jsonArray.getJSONObject(i).getString("wxid");
                    JSONObject cobject = jsonArray.getJSONObject(i);
                    Pengyouquan model = new Pengyouquan();
                    // "time" must match "yyyy-MM-dd HH:mm". Any mismatch throws ParseException and
                    // ends the page: the catch shows the earlier items and closes the dialog.
                    model.setTimestamp(dataFormat.parse(cobject.getString("time")).getTime());
                    model.setTitle(cobject.getString("content"));
                    model.setUname(cobject.getString("username"));
                    // Same naming as UploadHeadActivity's saved file: HEADPATH + id + ".jpg".
                    model.setLocalheadpath(Constant.HEADPATH+cobject.getString("userid")+".jpg");
                    model.setUrlheadpath("http://www.school.example/heads/student/"+cobject.getString("userid")+".jpg");
                    model.setWxid(minid);
                    ArrayList<String> imagedata;
                    // An empty "imgs" string means no images. Otherwise it is read as an array,
                    // and if that fails the JSONException ends the page.
                    if(cobject.getString("imgs").length()>0){
                    	imagedata = getImages(cobject.getJSONArray("imgs"));
                        model.setImageURLData(imagedata);
                    }
                    ArrayList<String> commentdata;
                    // With no comments, a single placeholder line under the poster's name is
                    // shown.
                    if(cobject.getString("pl").length()>0){
                    	commentdata = getPinglun(cobject.getJSONArray("pl"));
                    }else{
                    	commentdata = new ArrayList<String>();
                    	commentdata.add(model.getUname()+":欢迎大家积极评论！");
                    }
                    model.setCommentData(commentdata);
                    this.data.add(model);
                }
                // One adapter refresh per page, after all items are appended.
                dialog.dismiss();
                onLoad();
                adapter.notifyDataSetChanged();
            } else {
                dialog.dismiss();
                onLoad();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            onLoad();
            adapter.notifyDataSetChanged();
        } catch (ParseException e) {
			e.printStackTrace();
			dialog.dismiss();
			onLoad();
			adapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Stops at the first element without a readable "imgurl" and keeps the addresses collected
     * before it.
     */
    private ArrayList<String> getImages(JSONArray jsonArray) {
        ArrayList<String> data = new ArrayList<String>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                data.add(PREFIX+jsonObject.getString("imgurl"));
            } catch (Exception e) {
                break;
            }
        }
        return data;
    }
    
    /**
     * Like getImages: stops at the first bad element and keeps the earlier "pinglun" strings.
     */
    private ArrayList<String> getPinglun(JSONArray jsonArray) {
        ArrayList<String> data = new ArrayList<String>();
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            try {
                data.add(jsonArray.getJSONObject(i).getString("pinglun"));
            } catch (Exception e) {
                break;
            }
        }
        return data;
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "pos" extra defaults to 0, so the comment goes to the first item.
			if(intent.getAction().equals("banjiquan.pinglun")){
				String txt = intent.getStringExtra("txt");
				int position = intent.getIntExtra("pos", 0);
				adapter.setPinglun(txt, position);
			}
		}
	};
	
}
