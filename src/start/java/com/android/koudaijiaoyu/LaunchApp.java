/*
 * Follows a chain of up to five screens, starting from SplashActivity with a launcher intent. Each
 * screen is built and set up, and the main looper is drained. Its window is then rendered to a
 * numbered PNG such as 1-SplashActivity.png and its visible texts are printed. The test then polls
 * for about 10 s (100 × 100 ms) for the next started intent, stopping early once the screen is
 * finishing and nothing was started. The chain ends on no intent, on an intent without a
 * component, or after five screens. Native graphics mode is what makes the drawn bitmaps hold real
 * pixels.
 */
package com.android.koudaijiaoyu;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.SplashActivity;

/**
 * The app's start under Robolectric (start.sh runs it with the school server stand-in up): opens the
 * LAUNCHER screen, follows each screen it opens, writes a PNG of it to target/screens/ and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		// The result is ignored; the folder may already exist.
		dir.mkdirs();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Class<? extends Activity> cls = SplashActivity.class;
		for (int i = 1; cls != null && i <= 5; i++) {
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			show(activity, new File(dir, i + "-" + cls.getSimpleName() + ".png"));
			// Cleared so the wait loop below runs for the new screen.
			next = null;
			for (int t = 0; t < 100 && next == null; t++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
				// A finishing screen that started nothing will start nothing more, so waiting
				// longer is pointless.
				if (activity.isFinishing() && next == null)
					break;
			}
			// Class.forName throws if the started component is not on the classpath, which ends
			// the run with an error.
			cls = next == null || next.getComponent() == null ? null
					: Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}

	private void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480×800 px layout gives every capture the same size, whatever the configured
		// display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Drawing works only after the measure and layout above.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")" + texts);
	}

	private void collect(View view, StringBuilder texts) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty fields fall back to their hint, so input placeholders still show up in the
			// printout.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0)
				texts.append("\n  ").append(text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
