/*
 * Hosts the bottom-tab main screen. Three tabs show fragments in a shared container, and a fourth
 * shows a settings list from this activity's own layout. select hides the current fragment, adds
 * the chosen one the first time it is used, shows it, toggles the settings view and recolors the
 * tab labels. onClick sends tab clicks to select and settings rows to other activities.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.haofangfa.JiaoyufangfaFragment;
import com.android.koudaijiaoyu.activity.haofangfa.XuexifangfaFragment;

/**
 * 主页面：首页、学习方法、教育方法、设置
 */
public class HomeActivity extends BaseActivity {
	private Fragment[] fragments;
	private TextView[] tabs;
	private View ll_settings;
	/**
	 * -1 means nothing is selected yet, so the first select has nothing to hide.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		fragments = new Fragment[] { new HomeFragment(), new XuexifangfaFragment(), new JiaoyufangfaFragment() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_xuexi),
				(TextView) findViewById(R.id.tv_tab_jiaoyu), (TextView) findViewById(R.id.tv_tab_shezhi) };
		ll_settings = findViewById(R.id.ll_settings);
		select(0);
	}

	/**
	 * 切换底部标签，设置页只显示本页面布局中的列表
	 */
	private void select(int i) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Skips the hide when index is -1 or 3; tab 3, settings, has no fragment.
		if (index >= 0 && index < fragments.length)
			ft.hide(fragments[index]);
		// Index 3 lies past the end of the fragment array, so choosing settings only hides the
		// previous fragment and leaves the container empty.
		if (i < fragments.length) {
			// Adding each fragment only once keeps its instance and state across tab switches and
			// avoids stacking duplicates.
			if (!fragments[i].isAdded())
				ft.add(R.id.fragment_container, fragments[i]);
			ft.show(fragments[i]);
		}
		ft.commit();
		ll_settings.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
		for (int j = 0; j < tabs.length; j++)
			tabs[j].setTextColor(getResources().getColor(j == i ? R.color.tab_selected : R.color.gray_deep));
		index = i;
	}

	public void onClick(View v) {
		// Stays null for tab clicks and unknown ids, so only settings rows start an activity.
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.tv_tab_home:
			select(0);
			break;
		case R.id.tv_tab_xuexi:
			select(1);
			break;
		case R.id.tv_tab_jiaoyu:
			select(2);
			break;
		case R.id.tv_tab_shezhi:
			select(3);
			break;
		case R.id.tv_person:// 个人信息
			cls = PersonActivity.class;
			break;
		case R.id.tv_updateuser:// 完善资料
			cls = UpdateUserActivity.class;
			break;
		case R.id.tv_uploadhead:// 上传头像
			cls = UploadHeadActivity.class;
			break;
		case R.id.tv_customer:// 联系客服
			cls = CustomerActivity.class;
			break;
		case R.id.tv_updateapk:// 检查更新
			cls = UpdateApkActivity.class;
			break;
		}
		if (cls != null)
			startActivity(new Intent(this, cls));
	}
}
