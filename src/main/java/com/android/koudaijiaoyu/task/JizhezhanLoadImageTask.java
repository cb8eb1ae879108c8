/*
 * Checks for the file, downloads and decodes it in doInBackground, then shows the bitmap on the UI
 * thread. The parameters are kept in fields so onPostExecute can reach the views and the activity.
 */
package com.android.koudaijiaoyu.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.koudaijiaoyu.utils.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// execute(key, otherPath, ImageView, ProgressBar, Activity)：两个路径中http的是网络图片，另一个是本地副本
// 本地文件存在时直接显示，否则下载并保存；图片以第一个路径为键缓存
public class JizhezhanLoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	private String key;
	private ImageView iv;
	private ProgressBar pb;
	private Activity activity;

	@Override
	protected Bitmap doInBackground(Object... params) {
		key = (String) params[0];
		String other = (String) params[1];
		iv = (ImageView) params[2];
		pb = (ProgressBar) params[3];
		activity = (Activity) params[4];
		// If the first path starts with http, it is the source and the second is the file.
		// Otherwise the roles swap, and the only difference is which path becomes the cache key.
		boolean keyRemote = key.startsWith("http");
		String remote = keyRemote ? key : other;
		File local = new File(keyRemote ? other : key);
		try {
			if (!local.exists()) {
				if (local.getParentFile() != null)
					local.getParentFile().mkdirs();
				InputStream in = new URL(remote).openStream();
				OutputStream out = new FileOutputStream(local);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				out.close();
				in.close();
			}
			// decodeFile returns null for a file it cannot read. In that case nothing is cached,
			// null is returned, and only the progress bar is hidden.
			Bitmap bitmap = BitmapFactory.decodeFile(local.getPath());
			if (bitmap != null)
				ImageCache.getInstance().put(key, bitmap);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Views of an activity that is finishing are left untouched.
		if (activity.isFinishing())
			return;
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
		}
		pb.setVisibility(View.GONE);
	}
}
