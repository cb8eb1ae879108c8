/*
 * Full-screen swipe viewer for the image URLs in the "data" extra, opening at the index in the
 * "pos" extra. The pager is built in code on a black background. Its adapter creates one PhotoView
 * per page, loads the image through the image loader, and removes the view when the pager drops
 * the page.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.koudaijiaoyu.activity.xiangce.HackyViewPager;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.widget.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 班级圈大图浏览，从点击的那张开始
 */
public class PhotoPagerActivity extends Activity {
	private ArrayList<String> data;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing; getCount then reports zero pages.
		data = getIntent().getStringArrayListExtra("data");
		mOptions = CommonUtils.initOptions();
		HackyViewPager mViewPager = new HackyViewPager(this);
		mViewPager.setBackgroundColor(Color.BLACK);
		setContentView(mViewPager);
		mViewPager.setAdapter(new PhotoPagerAdapter());
		// pos defaults to 0, and ViewPager clamps an out-of-range index to the first or last page.
		mViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is built for each page instantiation, with no reuse between pages.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(data.get(position), photoView, mOptions);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, which isViewFromObject checks by identity.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
