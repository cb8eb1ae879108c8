/*
 * Checks the screens under the settings tab: personal details with head upload, head upload on its
 * own, profile completion, feedback with a support call, and app update. open signs in, shows the
 * settings panel and follows one row to its screen. pickHead drives the head-picking dialog
 * through the pick and crop results, and served checks that a path exists on the server. settle
 * and updateUser wait for the profile screen's school and class requests before the test reads its
 * spinners.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.CustomerActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.PersonActivity;
import com.android.koudaijiaoyu.activity.UpdateApkActivity;
import com.android.koudaijiaoyu.activity.UpdateUserActivity;
import com.android.koudaijiaoyu.activity.UploadHeadActivity;
import com.android.koudaijiaoyu.update.UpdateApkWifiService;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingsTest extends AppTest {

	/** Signs in, opens 设置 and the row, and returns the screen it starts. */
	private <T extends Activity> T open(String phone, int row, Class<T> type) throws Exception {
		HomeActivity home = login(phone);
		click(home, R.id.tv_tab_shezhi);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_settings).getVisibility());
		click(home, row);
		return next(home, type);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static boolean served(String path) {
		// Returns true when the URL opens and yields at least one byte; any error, such as a
		// missing file, gives false.
		try (InputStream in = new URL("http://www.school.example" + path).openStream()) {
			return in.read() >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Picks a local picture in the head dialog and returns the cropped one to the screen. */
	private static void pickHead(Activity a, int button) throws Exception {
		// Item 0 of the dialog list must start an ACTION_PICK for result.
		a.findViewById(button).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classesList);
		list.performItemClick(null, 0, 0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The first crop result has no "data" bitmap. The main looper is drained before a second
		// result that carries a 16×16 bitmap, so the screen gets both kinds of result in turn.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("outputX", 128));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void personShowsAccountAndUploadsCroppedHead() throws Exception {
		PersonActivity p = open("13800000001", R.id.tv_person, PersonActivity.class);
		assertEquals("班级（三年级一班）", text(p, R.id.tv_gcname));
		assertEquals("学校（实验小学）", text(p, R.id.tv_schname));
		assertEquals("姓名（张小明）", text(p, R.id.tv_name));
		assertEquals("密码（123456）", text(p, R.id.tv_pwd));
		// A cancelled result for request code 2 must start nothing.
		shadowOf(p).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(p).getNextStartedActivity());
		pickHead(p, R.id.ll_upload);
		// The uploaded head must be served at the student's path. The image loader's disk cache
		// must then hold a non-empty file for the head URL.
		waitFor(() -> served("/heads/student/13800000001.jpg"));
		assertTrue(ImageLoader.getInstance().getDiscCache().get("http://www.edu-app.example/heads/student/13800000001.jpg")
				.length() > 0);
	}

	@Test
	public void uploadHeadSavesAndUploads() throws Exception {
		UploadHeadActivity u = open("13800000001", R.id.tv_uploadhead, UploadHeadActivity.class);
		pickHead(u, R.id.tv_upload);
		waitFor(() -> served("/heads/student/13800000001.jpg"));
		// Besides uploading, the screen keeps a non-empty copy under Constant.HEADPATH, named by
		// phone.
		assertTrue(new File(Constant.HEADPATH + "13800000001.jpg").length() > 0);
	}

	/** The names that a spinner offers, in order. */
	private static List<String> items(Spinner spinner) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++)
			names.add(spinner.getItemAtPosition(i).toString());
		return names;
	}

	private static String message() {
		return ((TextView) popup().getContentView().findViewById(R.id.tv_message)).getText().toString();
	}

	/** Waits until every request made so far has been answered on screen: the app's requests are answered in order. */
	private static void settle() throws Exception {
		// Running pending main-thread work first sends any request it queues. This helper's own
		// request is then made; by the in-order rule above, its answer arriving means every
		// earlier answer has arrived too.
		shadowOf(Looper.getMainLooper()).idle();
		boolean[] done = new boolean[1];
		new GetByAsyncTask("http://admin.school-portal.example/jiekou/getZiliao.ashx", "data={\"type\":\"schid\"}")
				.setListencer(result -> done[0] = true).get();
		waitFor(() -> done[0]);
	}

	/** Opens 完善资料 and waits until its school list and the class lists it asks for have come. */
	private static UpdateUserActivity updateUser(HomeActivity home) throws Exception {
		click(home, R.id.tv_updateuser);
		UpdateUserActivity u = next(home, UpdateUserActivity.class);
		// The count of three includes the two schools the test adds.
		waitFor(() -> ((Spinner) u.findViewById(R.id.sp_school)).getCount() == 3);
		settle();
		return u;
	}

	@Test
	public void updateUserStoresChosenSchoolAndClassAndShowsThemAgain() throws Exception {
		// Adds two schools and gives classes only to the first, so the other offers an empty class
		// list.
		restartWith(d -> {
			d.optJSONArray("schools").put(new JSONObject(Map.of("schid", "2", "schcode", "100002", "schname", "红枫小学")))
					.put(new JSONObject(Map.of("schid", "3", "schcode", "100003", "schname", "新华小学")));
			for (String[] c : new String[][] { { "2", "七年级二班" }, { "5", "七年级五班" } })
				d.optJSONArray("classes").put(new JSONObject(Map.of("schcode", "100002", "gradenum", "7", "classnum", c[0],
						"gcname", c[1])));
		});
		HomeActivity home = login("13800000005");
		click(home, R.id.tv_tab_shezhi);
		UpdateUserActivity u = updateUser(home);
		Spinner school = (Spinner) u.findViewById(R.id.sp_school), classes = (Spinner) u.findViewById(R.id.sp_gradenum);
		// Before any choice, the class spinner lists the first school's two classes.
		assertEquals(Arrays.asList("三年级一班", "三年级二班"), items(classes));
		// An empty name is refused before the class is checked.
		type(u, R.id.name_EditText, "");
		click(u, R.id.btn_submit);
		assertEquals("姓名未输入", toast());
		type(u, R.id.name_EditText, "陈晨");
		// Position 2 is the school without classes, so submitting now fails on the class.
		school.setSelection(2);
		settle();
		assertEquals(0, classes.getCount());
		click(u, R.id.btn_submit);
		assertEquals("班级未选择", toast());
		// Position 1 brings its two seeded classes; settle waits for that class request.
		school.setSelection(1);
		settle();
		assertEquals(Arrays.asList("七年级二班", "七年级五班"), items(classes));
		classes.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(u, R.id.name_EditText, "陈晨");
		click(u, R.id.btn_submit);
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("资料已提交 请退出并等待审核", message());
		popup().getContentView().findViewById(R.id.btn_go).performClick();
		assertTrue(u.isFinishing());

		// Reopening shows the stored school and class preselected. Submitting again reports that
		// the profile is already complete.
		UpdateUserActivity again = updateUser(home);
		school = (Spinner) again.findViewById(R.id.sp_school);
		classes = (Spinner) again.findViewById(R.id.sp_gradenum);
		assertEquals("红枫小学", school.getSelectedItem().toString());
		assertEquals(Arrays.asList("七年级二班", "七年级五班"), items(classes));
		assertEquals("七年级五班", classes.getSelectedItem().toString());
		click(again, R.id.btn_submit);
		waitFor(() -> popup().isShowing());
		assertEquals("您的信息已完善 请勿重复提交", message());
		// With the server stopped the submit request fails; the button becomes clickable again and
		// the progress dialog closes.
		server.stop();
		click(again, R.id.btn_submit);
		waitFor(() -> again.findViewById(R.id.btn_submit).isClickable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void customerSendsFeedbackAndOffersCall() throws Exception {
		CustomerActivity c = open("13800000001", R.id.tv_customer, CustomerActivity.class);
		// Empty feedback is refused. A sent message shows a success toast and clears the field.
		tap(c, "提交");
		assertEquals("反馈内容没有填写", toast());
		type(c, R.id.et_content, "希望增加作业提醒");
		tap(c, "提交");
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals("", text(c, R.id.et_content));
		tap(c, "客服电话");
		assertTrue(popup().isShowing());
		// Confirming the support popup starts an ACTION_CALL to the listed number.
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
	}

	@Test
	public void updateApkShowsNewerVersionAndDownloadsIt() throws Exception {
		// Raising the served version to 2 makes the screen report a newer version with its feature
		// text.
		restartWith(d -> {
			try {
				d.getJSONObject("version").put("version", 2);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		UpdateApkActivity u = open("13800000001", R.id.tv_updateapk, UpdateApkActivity.class);
		waitFor(() -> "发现新版本".equals(text(u, R.id.tv_info)));
		assertEquals("修复若干问题", text(u, R.id.tv_feature));
		click(u, R.id.btn_checkForUpdate);
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		assertFalse(popup().isShowing());
		Intent service = shadowOf(u).getNextStartedService();
		assertEquals(UpdateApkWifiService.class.getName(), service.getComponent().getClassName());
		// The service is built and started by hand from the captured intent. It downloads the
		// package to external storage and then starts an install intent on the application, which
		// the test polls for.
		Robolectric.buildService(UpdateApkWifiService.class, service).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "koudaijiaoyu.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertTrue(apk.length() > 0);
	}
}
