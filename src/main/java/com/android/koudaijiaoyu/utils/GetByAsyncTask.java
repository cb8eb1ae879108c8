/*
 * Holds one request's URL, params and listener. get queues a job that calls CommonUtils.getSend
 * with UTF-8 and posts the result to the main thread.
 */
package com.android.koudaijiaoyu.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 在后台线程按提交顺序逐个提交表单POST，结果（失败时为""）在UI线程交给监听器
public class GetByAsyncTask {

	// 所有请求共用一个后台线程，结果按请求顺序到达，和AsyncTask一样
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private String url;
	private String params;
	private OnSuccessListencer listencer;

	public GetByAsyncTask(String url) {
		this.url = url;
	}

	public GetByAsyncTask(String url, String params) {
		this.url = url;
		this.params = params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public GetByAsyncTask setListencer(OnSuccessListencer listencer) {
		this.listencer = listencer;
		return this;
	}

	/**
	 * The fields are read when the job runs, not when get is called. Changing params or the
	 * listener before the job starts affects this request.
	 */
	public void get() {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String result = CommonUtils.getSend(url, params, "utf-8");
				// With no listener, the request still runs and its result is dropped.
				if (listencer != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							listencer.success(result);
						}
					});
			}
		});
	}

	public interface OnSuccessListencer {
		void success(String result);
	}
}
