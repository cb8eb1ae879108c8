package com.android.koudaijiaoyu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.LoginActivity;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import school.SchoolServer;

/** Base of the job tests: the school server stand-in with the test data, and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start(new String(getClass().getResourceAsStream("/test-school.json").readAllBytes(),
				StandardCharsets.UTF_8));
	}

	/** Restarts the server with the test data as changed by edit. */
	protected void restartWith(Consumer<JSONObject> edit) throws Exception {
		JSONObject data = new JSONObject(new String(getClass().getResourceAsStream("/test-school.json").readAllBytes(),
				StandardCharsets.UTF_8));
		edit.accept(data);
		server.stop();
		server = SchoolServer.start(data.toString());
	}

	@After
	public void stopServer() {
		server.stop();
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds (background requests answer meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the screen that the activity starts and opens it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Signs in through the login screen as the student with that phone and returns the home screen. */
	protected HomeActivity login(String phone) throws Exception {
		try {
			EMChatManager.getInstance().createAccountOnServer(phone, "123456");
		} catch (Exception exists) {
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, phone);
		type(login, R.id.password, "123456");
		login.login(null);
		return next(login, HomeActivity.class);
	}
}
