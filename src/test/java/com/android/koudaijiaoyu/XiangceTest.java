/*
 * Follows the album path: the album list, one album's photo grid, then the pager opened at the
 * tapped photo. That photo's image file must reach ImageLoader's disc cache.
 */
package com.android.koudaijiaoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.android.koudaijiaoyu.activity.HomeActivity;
import com.android.koudaijiaoyu.activity.xiangce.MoreXiangceActivity;
import com.android.koudaijiaoyu.activity.xiangce.ViewPagerActivity;
import com.android.koudaijiaoyu.activity.xiangce.XiangceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class XiangceTest extends AppTest {

	@Test
	public void albumThenPhotosThenPagerAtTappedPhoto() throws Exception {
		HomeActivity home = login("13800000001");
		click(home, R.id.iv_banjixiangce);
		XiangceActivity albums = next(home, XiangceActivity.class);
		ListView lv = (ListView) albums.findViewById(R.id.lv_xiangce);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Each album row is a String array: index 0 holds the time, 1 the name, 2 the photo count
		// and 4 the cover URL.
		String[] first = (String[]) lv.getAdapter().getItem(0);
		assertEquals("秋游", first[1]);
		assertEquals("2", first[2]);
		assertEquals("2026-10-20", first[0]);
		assertEquals("http://www.school-portal.example/xiangce/tupian/Sa1.jpg", first[4]);
		lv.performItemClick(null, 0, 0);
		assertTrue(albums.isFinishing());
		MoreXiangceActivity photos = next(albums, MoreXiangceActivity.class);
		GridView gv = (GridView) photos.findViewById(R.id.gv_photos);
		waitFor(() -> gv.getAdapter().getCount() == 2);
		gv.performItemClick(null, 1, 1);
		ViewPagerActivity pager = next(photos, ViewPagerActivity.class);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.view_pager);
		assertEquals(2, vp.getAdapter().getCount());
		// Tapping grid position 1 opens the pager at page 1, the second of two.
		assertEquals(1, vp.getCurrentItem());
		// Waits until the tapped photo's file, looked up by its URL, exists in the disc cache.
		waitFor(() -> ImageLoader.getInstance().getDiscCache()
				.get("http://www.school-portal.example/xiangce/tupian/a2.jpg").exists());
	}
}
