package com.android.koudaijiaoyu.utils;

import android.os.Handler;
import android.os.Looper;

// 在后台线程提交表单POST，结果（失败时为""）在UI线程交给监听器
public class GetByAsyncTask {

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

	public void get() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String result = CommonUtils.getSend(url, params, "utf-8");
				if (listencer != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							listencer.success(result);
						}
					});
			}
		}.start();
	}

	public interface OnSuccessListencer {
		void success(String result);
	}
}
