package com.android.koudaijiaoyu.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always row 0) and a load-more footer that, when enabled,
 * loads on a tap or a pull up at the end of the list.
 */
public class XListView extends ListView {

	private static final int REFRESH_HEIGHT = 60;
	private TextView mHeaderText;
	private TextView mFooterText;
	private IXListViewListener mListener;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = false;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY;
	private float mDownY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, 20, 0, 20);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!mLoadEnable || mLoading)
			return;
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || getHeaderHeight() > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				mHeaderText.setText(getHeaderHeight() > REFRESH_HEIGHT ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > REFRESH_HEIGHT) {
					mRefreshing = true;
					setHeaderHeight(REFRESH_HEIGHT);
					mHeaderText.setText("正在刷新...");
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mDownY - ev.getRawY() > 50 && getLastVisiblePosition() == getCount() - 1)
				startLoadMore();
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
