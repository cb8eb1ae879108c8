/*
 * Shows album photos full screen in a swipeable pager, one PhotoView per page, starting at the
 * photo the previous screen passed as "pos". The URL list arrives in the "imgdata" extra, and each
 * page turns its entry into a full address before ImageLoader fills the view with mOptions. The
 * pager's locked flag is stored in onSaveInstanceState and restored in onCreate, so it survives
 * activity recreation.
 */
package com.android.koudaijiaoyu.activity.xiangce;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.widget.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewPagerActivity extends Activity {
	private DisplayImageOptions mOptions;
	private ViewPager mViewPager;
	private List<String> data;
	private final String PREFIX = "http://www.school-portal.example/xiangce/tupian/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		Log.i("POS", "" + getIntent().getIntExtra("pos", 0));
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		setContentView(mViewPager);
		
		data = getIntent().getStringArrayListExtra("imgdata");
		initOptions();
		mViewPager.setAdapter(new SamplePagerAdapter());
		//获取上一个页面传过来的pos
		mViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));

		// A non-null bundle means the activity is being recreated, so the saved lock flag is
		// reapplied.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
	}

	private boolean isViewPagerActive() {
		// True only when the pager exists and is a HackyViewPager, guarding the cast in
		// onSaveInstanceState.
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	private static final String ISLOCKED_ARG = "isLocked";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per URL from the extra.
			return data.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// replaceFirst removes the first "S" anywhere in the entry, so "Sabc.jpg" becomes
			// PREFIX + "abc.jpg"; an entry with no "S" is used unchanged.
			String url = PREFIX + data.get(position).replaceFirst("S", "");
			ImageLoader.getInstance().displayImage(url, photoView, mOptions);
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view instantiateItem added for this page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison is
			// enough.
			return view == object;
		}

	}

	private void initOptions() {
		// empty_photo shows while loading or for an empty URI, fao on failure; images are cached
		// in memory and on disk and turned to match their EXIF orientation. This must run before
		// setAdapter, since pages read mOptions.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.fao)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.build();
	}
}
