/*
 * Walks the second-hand market: publish an item with one gallery photo, going through the form's
 * required-field checks in order. The test then confirms the server serves the uploaded image and
 * reads the new row in the own-items list. The photo is a file in DCIM, picked up through
 * BanjiquanTest's Media provider. The popup helpers click items of the most recently shown popup
 * window.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.ershou.ErshouActivity;
import com.android.koudaijiaoyu.activity.ershou.FabuActivity;
import com.android.koudaijiaoyu.activity.ershou.MyErshouActivity;
import com.android.koudaijiaoyu.activity.ershou.PhotoWallActivity;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ErshouTest extends AppTest {
	/**
	 * Base64 of the bytes written as the gallery photo.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMImHYHK2IYWhIA0k1wgb1tWyoAAAAASUVORK5CYII=";

	@Test
	public void publishWithPhotoThenListOwnItems() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		File photo = new File(dcim, "bike.png");
		Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
		Robolectric.setupContentProvider(BanjiquanTest.Media.class, "media");
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_ershou);
		ErshouActivity ershou = next(home, ErshouActivity.class);
		// The screen's tv_fabu button opens the title popup, and its tv_fabu item opens the
		// publish form.
		menu(ershou, R.id.tv_fabu);
		ActivityController<FabuActivity> c = open(ershou, FabuActivity.class);
		FabuActivity fabu = c.get();

		click(fabu, R.id.tv_addphoto);
		popupItem(R.id.tv_chosephoto);
		PhotoWallActivity wall = next(fabu, PhotoWallActivity.class);
		GridView gv = wall.findViewById(R.id.gv_photo_wall);
		// Cell 0's view is built from the adapter so the click has a view to pass.
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		click(wall, R.id.tv_ok);
		// The wall returns by starting the form again with code 100, not by a result.
		Intent back = started(wall, FabuActivity.class);
		assertEquals(100, back.getIntExtra("code", 0));
		c.newIntent(back);
		GridView photos = fabu.findViewById(R.id.photo_gridView);
		// The form's photo grid holds the chosen file paths as its items.
		assertEquals(photo.getPath(), photos.getAdapter().getItem(0));
		click(fabu, R.id.tv_addphoto);
		popupItem(R.id.tv_paizhao);
		// A cancelled camera result adds nothing, so one photo remains.
		shadowOf(fabu).receiveResult(shadowOf(fabu).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, photos.getAdapter().getCount());

		int[] ids = { R.id.et_mingcheng, R.id.et_jiage, R.id.et_quyu, R.id.et_phone, R.id.et_lianxiren, R.id.xiangqingEditText };
		String[] tips = { "商品名称（标题）未填写", "请输入商品价格", "请输入所在区域", "请输入号码", "请输入联系人", "请输入商品的详情" };
		String[] values = { "儿童 点读笔", "80", "城西", "13900000009", "张女士", "九成新，送充电线" };
		// Each press with the next field empty shows that field's tip before the field is filled.
		// The first press, with all fields empty, gets the name tip, so the checks run in this
		// order.
		for (int i = 0; i < ids.length; i++) {
			click(fabu, R.id.btn_fabu);
			assertEquals(tips[i], toast());
			type(fabu, ids[i], values[i]);
		}
		// Six refused sends left the form open.
		assertFalse(fabu.isFinishing());
		click(fabu, R.id.btn_fabu);
		waitFor(fabu::isFinishing);
		assertEquals("图片上传成功", toast());
		// The uploaded copy sits in the app's cache folder under a name starting with the
		// student's phone; fetching that name from the server must answer 200.
		File[] sent = StorageUtils.getOwnCacheDirectory(fabu, Constant.NEWSCACHEPATH)
				.listFiles((dir, name) -> name.startsWith("13800000001"));
		HttpURLConnection get = (HttpURLConnection) new URL("http://www.app-server.example/ershou/tupian/"
				+ sent[0].getName()).openConnection();
		assertEquals(200, get.getResponseCode());

		menu(ershou, R.id.tv_list);
		MyErshouActivity mine = next(ershou, MyErshouActivity.class);
		ListView list = mine.findViewById(R.id.lv_ershou);
		// The new item plus one that already existed.
		waitFor(() -> list.getCount() == 2);
		String[] row = (String[]) list.getAdapter().getItem(0);
		// Row 0 is the new item; fields 0, 1, 2 and 4 are compared, and field 3 is left out.
		assertArrayEquals(new String[] { "儿童 点读笔", "80", "城西", "2" }, new String[] { row[0], row[1], row[2], row[4] });
	}

	/**
	 * Opens the screen's popup and clicks the given item in it.
	 */
	private static void menu(ErshouActivity ershou, int item) {
		click(ershou, R.id.tv_fabu);
		popupItem(item);
	}

	private static void popupItem(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}
}
