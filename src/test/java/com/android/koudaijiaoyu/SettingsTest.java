package com.android.koudaijiaoyu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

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
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.koudaijiaoyu.activity.CustomerActivity;
import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.PersonActivity;
import com.android.koudaijiaoyu.activity.UpdateApkActivity;
import com.android.koudaijiaoyu.activity.UpdateUserActivity;
import com.android.koudaijiaoyu.activity.UploadHeadActivity;
import com.android.koudaijiaoyu.update.UpdateApkWifiService;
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
		try (InputStream in = new URL("http://www.school.example" + path).openStream()) {
			return in.read() >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Picks a local picture in the head dialog and returns the cropped one to the screen. */
	private static void pickHead(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classesList);
		list.performItemClick(null, 0, 0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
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
		pickHead(p, R.id.ll_upload);
		waitFor(() -> served("/heads/student/13800000001.jpg"));
		assertTrue(ImageLoader.getInstance().getDiscCache().get("http://www.edu-app.example/heads/student/13800000001.jpg")
				.length() > 0);
	}

	@Test
	public void uploadHeadSavesAndUploads() throws Exception {
		UploadHeadActivity u = open("13800000001", R.id.tv_uploadhead, UploadHeadActivity.class);
		pickHead(u, R.id.tv_upload);
		waitFor(() -> served("/heads/student/13800000001.jpg"));
		assertTrue(new File(Constant.HEADPATH + "13800000001.jpg").length() > 0);
	}

	@Test
	public void updateUserLoadsClassesAndStoresDetailsForReview() throws Exception {
		UpdateUserActivity u = open("13800000005", R.id.tv_updateuser, UpdateUserActivity.class);
		Spinner school = (Spinner) u.findViewById(R.id.sp_school), classes = (Spinner) u.findViewById(R.id.sp_gradenum);
		// the class list comes for the school's first item and again on each selection: wait until it stays
		SpinnerAdapter[] shown = new SpinnerAdapter[1];
		int[] polls = new int[1];
		waitFor(() -> {
			polls[0] = classes.getAdapter() != null && classes.getAdapter() == shown[0] ? polls[0] + 1 : 0;
			shown[0] = classes.getAdapter();
			return polls[0] == 25;
		});
		assertEquals(2, classes.getCount());
		assertEquals("实验小学", school.getSelectedItem().toString());
		assertEquals("三年级二班", classes.getAdapter().getItem(1).toString());
		type(u, R.id.name_EditText, "");
		click(u, R.id.btn_submit);
		assertEquals("姓名未输入", toast());
		type(u, R.id.name_EditText, "陈晨");
		classes.setSelection(1);
		click(u, R.id.btn_submit);
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("资料已提交 请退出并等待审核",
				((TextView) popup().getContentView().findViewById(R.id.tv_message)).getText().toString());
		assertEquals("三年级二班", KoudaiSDKHelper.getInstance().getGcname());
		popup().dismiss();
		click(u, R.id.btn_submit);
		waitFor(() -> popup().isShowing());
		assertEquals("您的信息已完善 请勿重复提交",
				((TextView) popup().getContentView().findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void customerSendsFeedbackAndOffersCall() throws Exception {
		CustomerActivity c = open("13800000001", R.id.tv_customer, CustomerActivity.class);
		tap(c, "提交");
		assertEquals("反馈内容没有填写", toast());
		type(c, R.id.et_content, "希望增加作业提醒");
		tap(c, "提交");
		waitFor(() -> "发送成功".equals(toast()));
		assertEquals("", text(c, R.id.et_content));
		tap(c, "客服电话");
		assertTrue(popup().isShowing());
		popup().getContentView().findViewById(R.id.btn_ok).performClick();
		Intent call = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01234567890", call.getDataString());
	}

	@Test
	public void updateApkShowsNewerVersionAndDownloadsIt() throws Exception {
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
		Robolectric.buildService(UpdateApkWifiService.class, service).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "koudaijiaoyu.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertTrue(apk.length() > 0);
	}
}
