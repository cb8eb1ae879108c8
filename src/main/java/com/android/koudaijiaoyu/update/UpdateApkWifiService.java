/*
 * Runs the download on a plain thread and uses the static KoudaiApplication.isDownload flag both
 * to refuse a second start and to stop a running download when the flag is cleared elsewhere. Back
 * on the main thread it opens the installer only after a complete download, then stops the
 * service.
 */
package com.android.koudaijiaoyu.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.koudaijiaoyu.KoudaiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// 下载extra "url"的APK到外部存储，然后打开安装界面
public class UpdateApkWifiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while a download runs is ignored. The thread clears the flag when it ends,
		// whether or not the download succeeded.
		if (KoudaiApplication.isDownload)
			return START_NOT_STICKY;
		final String url = intent.getStringExtra("url");
		final Handler handler = new Handler(Looper.getMainLooper());
		KoudaiApplication.isDownload = true;
		new Thread() {
			@Override
			public void run() {
				final File apk = new File(Environment.getExternalStorageDirectory(), "koudaijiaoyu.apk");
				boolean done = false;
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n = 0;
					// The flag is checked before each chunk, so setting it false anywhere ends the
					// loop early.
					while (KoudaiApplication.isDownload && (n = in.read(buf)) != -1)
						out.write(buf, 0, n);
					out.close();
					in.close();
					// n is -1 only when the stream ended. A stop through the flag leaves n at the
					// last chunk size, so done stays false and nothing is installed.
					done = n == -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				KoudaiApplication.isDownload = false;
				final boolean install = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (install) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Starting an activity from a Service needs this flag, because a
							// Service has no task of its own.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
						stopSelf();
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}
}
