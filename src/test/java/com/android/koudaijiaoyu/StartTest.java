/*
 * Checks the splash screen. It opens login once and finishes, and once a user has signed in it
 * goes straight to home. When the served version is newer it shows an update dialog instead, or,
 * on Wi-Fi, it starts the update service and opens login.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.LoginActivity;
import com.android.koudaijiaoyu.activity.SplashActivity;

public class StartTest extends AppTest {

	private static Activity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void splashOpensLoginOnceThenHomeWhenLoggedIn() throws Exception {
		Activity s = splash();
		started(s, LoginActivity.class);
		// Waiting and then draining the main looper shows that no second activity start follows.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertTrue(s.isFinishing());
		login("13800000001");
		// The server is stopped, so reaching home relies on the stored sign-in.
		server.stop();
		started(splash(), HomeActivity.class);
	}

	@Test
	public void newerVersionShowsDialogOrDownloadsOnWifi() throws Exception {
		restartWith(d -> {
			try {
				d.getJSONObject("version").put("version", 2);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Activity s = splash();
		// Without Wi-Fi the splash waits on the update dialog and opens nothing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到新版本", shadowOf(dialog).getTitle());
		assertNull(shadowOf(s).getNextStartedActivity());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the splash skip the dialog and start the download
		// service with the package URL.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		s = splash();
		started(s, LoginActivity.class);
		Intent service = shadowOf(s).getNextStartedService();
		assertEquals("com.android.koudaijiaoyu.update.UpdateApkWifiService", service.getAction());
		assertEquals("http://www.school-portal.example/apk/koudaijiaoyu.apk", service.getStringExtra("url"));
	}
}
