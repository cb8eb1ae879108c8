/*
 * Tests of the class-circle screens against the server that AppTest starts. One test pages the
 * feed with eleven extra posts, comments on a post and checks that a reload keeps the comment. The
 * other attaches a gallery photo and a camera photo to a new post and sees it in the feed and in
 * the own-posts list. It then deletes the post and finally sends while the server is down. Popup
 * items are reached through the latest shown PopupWindow, and the feed adapter is unwrapped from
 * the list's header wrapper.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.banjiquan.BanjiquanActivity;
import com.android.koudaijiaoyu.activity.banjiquan.MyBanjiquanActivity;
import com.android.koudaijiaoyu.activity.banjiquan.PhotoWallActivity;
import com.android.koudaijiaoyu.activity.banjiquan.SendActivity;
import com.android.koudaijiaoyu.adapter.BanjiquanAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BanjiquanTest extends AppTest {
	/**
	 * Start of every post image URL the assertions expect.
	 */
	private static final String PREFIX = "http://www.school.example/banjiquan/tupian/";
	/**
	 * Bytes written wherever a photo file is needed, for the gallery file and for the camera
	 * output.
	 */
	private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mMImHYHK2IYWhIA0k1wgb1tWyoAAAAASUVORK5CYII=", 0);

	/**
	 * Needs a popup to have been shown already; it reads the application's most recent one.
	 */
	private static View menu(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * The feed list carries a header and footer, so its adapter is a HeaderViewListAdapter around
	 * the real feed adapter.
	 */
	private static BanjiquanAdapter posts(Activity q) {
		return (BanjiquanAdapter) ((HeaderViewListAdapter) ((ListView) q.findViewById(R.id.lv_banjiquan)).getAdapter())
				.getWrappedAdapter();
	}

	@Test
	public void pagesOnLoadMoreAndComments() throws Exception {
		// Adds posts 3 to 13, eleven copies of the first sample post without images or comments.
		// With the two sample posts that makes 13, so a first page of 10 leaves 3 for loading
		// more.
		restartWith(d -> {
			try {
				JSONArray a = d.getJSONArray("banjiquan");
				for (int i = 3; i <= 13; i++) {
					JSONObject p = new JSONObject(a.getJSONObject(0).toString()).put("wxid", "" + i).put("content", "动态" + i);
					p.remove("imgs");
					p.remove("pl");
					a.put(p);
				}
				// Copies the second student's head image entry to the signed-in student's path, so
				// that avatar can be fetched and cached.
				JSONObject f = d.getJSONObject("files");
				f.put("/heads/student/13800000001.jpg", f.get("/heads/student/13800000002.jpg"));
			} catch (Exception e) {
				// Consumer cannot throw checked JSON exceptions, so they are rethrown unchecked.
				throw new RuntimeException(e);
			}
		});
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_banjiquan);
		ActivityController<BanjiquanActivity> qc = open(home, BanjiquanActivity.class);
		ListView lv = (ListView) qc.get().findViewById(R.id.lv_banjiquan);
		BanjiquanAdapter a = posts(qc.get());
		// The first page holds ten posts.
		waitFor(() -> a.getCount() == 10);
		// Waits until the signed-in student's avatar has reached the image loader's disk cache.
		waitFor(() -> ImageLoader.getInstance().getDiscCache().get("http://www.school.example/heads/student/13800000001.jpg").exists());
		// Posts come newest first, so the last one added leads the list.
		assertEquals("动态13", a.getItem(0).getTitle());
		assertEquals("李华", a.getItem(0).getUname());
		// The last adapter position is the footer row; clicking its view requests the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// 10 + 3 = 13 once the second page arrives.
		waitFor(() -> a.getCount() == 13);
		assertEquals("动态3", a.getItem(10).getTitle());
		// The two oldest, at 11 and 12, are the sample posts, which keep their images and
		// comments.
		assertEquals(Arrays.asList(PREFIX + "p1.jpg"), a.getItem(12).getImageURLData());
		assertEquals(Arrays.asList("张小明:画得真好"), a.getItem(12).getCommentData());
		assertEquals(Arrays.asList("张小明:欢迎大家积极评论！"), a.getItem(11).getCommentData());

		// The layout pass is awaited, so child 0 is the row now scrolled to the top; its comment
		// button opens the comment popup.
		lv.setSelection(3);
		waitFor(() -> lv.getFirstVisiblePosition() == 3);
		lv.getChildAt(0).findViewById(R.id.iv_liuyan).performClick();
		EditText et = (EditText) menu(R.id.et_comment);
		et.setText("好的");
		// The comment is sent through the keyboard's send action, with no button press.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> a.getItem(1).getCommentData().size() == 2);
		assertEquals("评论成功", toast());
		assertEquals("张小明:好的", a.getItem(1).getCommentData().get(1));
		synchronized (server) {// the list scrolled before the reload is answered
			// The lifecycle cycle is what triggers the feed reload awaited below.
			qc.pause().stop().start().resume();
			lv.scrollListBy(lv.getHeight());
		}
		// The reload returns to a single page of ten.
		waitFor(() -> a.getCount() == 10);
		assertEquals(Arrays.asList("张小明:好的"), a.getItem(1).getCommentData());
	}

	/** Media provider stand-in: Android 11+ has it scan the camera's file:// output; keeps the file Uri. */
	public static class Media extends ContentProvider {
		/**
		 * Whatever method is called, the arg string is taken as a file path and returned as a file
		 * Uri under EXTRA_STREAM.
		 */
		public Bundle call(String m, String a, Bundle b) {
			Bundle r = new Bundle();
			r.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(a)));
			return r;
		}
		public boolean onCreate() { return true; }
		/**
		 * The other operations store nothing and return null, 0 or true.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void sendWithPhotosThenMineAndDelete() throws Exception {
		// The photo wall lists images from the public DCIM folder; this one file is its only
		// entry.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		File img = new File(dcim, "a.png");
		Files.write(img.toPath(), PNG);
		// Registered under the "media" authority that the media store uses.
		Robolectric.setupContentProvider(Media.class, "media");
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_banjiquan);
		ActivityController<BanjiquanActivity> qc = open(home, BanjiquanActivity.class);
		BanjiquanAdapter a = posts(qc.get());
		// Only the two sample posts exist.
		waitFor(() -> a.getCount() == 2);
		click(qc.get(), R.id.ib_circleclass_send);
		// The send button's popup offers publish, own posts and more.
		menu(R.id.tv_fabu).performClick();
		ActivityController<SendActivity> sc = open(qc.get(), SendActivity.class);
		SendActivity send = sc.get();
		click(send, R.id.btn_fabu);
		// An empty post is refused with a toast, and the screen stays open.
		assertEquals("随便说点什么吧...", toast());

		click(send, R.id.topbar_right_btn);
		menu(R.id.tv_chosephoto).performClick();
		PhotoWallActivity wall = next(send, PhotoWallActivity.class);
		GridView wallGv = (GridView) wall.findViewById(R.id.gv_photo_wall);
		assertEquals(1, wallGv.getAdapter().getCount());
		wallGv.performItemClick(wallGv.getChildAt(0), 0, 0);
		click(wall, R.id.tv_ok);
		// The wall hands back its choice by starting SendActivity again with code 100 and the
		// chosen paths, not by a result; newIntent delivers that to the open screen.
		Intent back = started(wall, SendActivity.class);
		assertEquals(100, back.getIntExtra("code", 0));
		assertEquals(Arrays.asList(img.getAbsolutePath()), back.getStringArrayListExtra("paths"));
		sc.newIntent(back);

		click(send, R.id.topbar_right_btn);
		menu(R.id.tv_paizhao).performClick();
		// The camera is played by writing PNG to the EXTRA_OUTPUT file and returning RESULT_OK for
		// the captured intent.
		IntentForResult cam = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Files.write(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
		shadowOf(send).receiveResult(cam.intent, Activity.RESULT_OK, null);
		// One photo from the wall plus one from the camera.
		assertEquals(2, ((GridView) send.findViewById(R.id.main_gridView)).getAdapter().getCount());

		type(send, R.id.et_content, "春游照片");
		click(send, R.id.btn_fabu);
		// Sending uploads the photos and closes the screen when done.
		waitFor(send::isFinishing);
		assertEquals("图片上传成功", toast());
		qc.pause().stop().start().resume();
		waitFor(() -> a.getCount() == 3);
		assertEquals("春游照片", a.getItem(0).getTitle());
		assertEquals(2, a.getItem(0).getImageURLData().size());
		// The uploaded camera image is named after the poster's phone.
		assertTrue(a.getItem(0).getImageURLData().get(1).startsWith(PREFIX + "13800000001"));

		click(qc.get(), R.id.ib_circleclass_send);
		menu(R.id.tv_my).performClick();
		MyBanjiquanActivity my = next(qc.get(), MyBanjiquanActivity.class);
		ListView lv = (ListView) my.findViewById(R.id.lv_ershou);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Rows are String arrays, with the post text at index 1.
		assertEquals("春游照片", ((String[]) lv.getAdapter().getItem(0))[1]);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Deleting leaves only the remaining sample post by this student.
		assertEquals("明天记得带跳绳", ((String[]) lv.getAdapter().getItem(0))[1]);
		// The feed reloads back to the two sample posts.
		qc.pause().stop().start().resume();
		waitFor(() -> a.getCount() == 2);

		click(qc.get(), R.id.ib_circleclass_send);
		menu(R.id.tv_fabu).performClick();
		ActivityController<SendActivity> offline = open(qc.get(), SendActivity.class);
		// Reuses the wall's intent so the same gallery photo is attached without the wall.
		offline.newIntent(back);
		type(offline.get(), R.id.et_content, "秋游照片");
		// Every AsyncTask from here on stops the server before its body runs, so the upload finds
		// no server.
		ShadowPausedAsyncTask.overrideExecutor(r -> { server.stop(); r.run(); });// server gone for the upload
		click(offline.get(), R.id.btn_fabu);
		waitFor(offline.get()::isFinishing);
		// On a failed upload the screen still closes, but with the failure toast.
		assertEquals("图片上传失败", toast());
	}
}
