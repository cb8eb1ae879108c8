package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

/** Base of the job tests: the school server stand-in with the sample data, and waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = SchoolServer.start(Files.readString(Paths.get("stubs/school-data.json")));
	}

	/** Restarts the server with the sample data as changed by edit. */
	protected void restartWith(Consumer<JSONObject> edit) throws Exception {
		JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/school-data.json")));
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

	/** Waits for the screen that the activity starts and checks that it is of that type. */
	protected static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits for the screen that the activity starts, checks its type and opens it. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
		return Robolectric.buildActivity(type, started(from, type)).setup();
	}

	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return open(from, type).get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the control with that label, as a user would: its layout's android:onClick handler runs. */
	protected static void tap(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view.hasOnClickListeners() && view.performClick())
				return;
		throw new AssertionError("no control " + label);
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
		tap(login, "登录");
		return next(login, HomeActivity.class);
	}
}
