/*
 * Gathers static helpers: network checks based on the active NetworkInfo, a blocking form POST
 * that returns the body as text, and the image display options the adapters share.
 */
package com.android.koudaijiaoyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.koudaijiaoyu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtils {

	private static NetworkInfo getInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, and both callers treat that
		// as offline.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = getInfo(context);
		return info != null && info.isConnected();
	}

	// 0无网络，1移动网络，3 Wi-Fi
	public static int netType(Context context) {
		NetworkInfo info = getInfo(context);
		if (info == null || !info.isConnected())
			return 0;
		// Any connected type other than Wi-Fi counts as mobile and returns 1.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 1;
	}

	// 同步提交表单POST，返回响应内容，失败时返回""
	public static String getSend(String url, String params, String encoding) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			// A null params sends an empty body. params is written as is, so it must already be
			// URL-encoded.
			out.write(params == null ? new byte[0] : params.getBytes(encoding));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				bos.write(buf, 0, n);
			in.close();
			// The body is decoded with the same encoding as the request. Any exception, including
			// a non-2xx status thrown by getInputStream, returns "", the same as an empty reply.
			return bos.toString(encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static DisplayImageOptions initOptions() {
		// One placeholder covers loading, empty URI and failure. RGB_565 uses two bytes per pixel,
		// half of ARGB_8888, and drops alpha.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
