/*
 * Shows the home grid of feature tiles and turns each tap into an Activity launch. onCreateView
 * inflates the layout, initialises the preference helper and builds the shared prompt dialog.
 * onActivityCreated then looks up the tiles and registers this fragment as their click listener,
 * unless the saved state carries isConflict. On each tap onClick reads the stored setting status,
 * and for the class-related tiles it asks checkShenfen whether to block the launch. A blocked tap
 * shows the prompt, whose button leads to UpdateUserActivity; an unblocked tap fills one Intent
 * for its tile and starts it.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.koudaijiaoyu.HXPreferenceUtils;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.banjiquan.BanjiquanActivity;
import com.android.koudaijiaoyu.activity.ershou.ErshouActivity;
import com.android.koudaijiaoyu.activity.haofangfa.JiazhangbangActivity;
import com.android.koudaijiaoyu.activity.qixiang.QixiangActivity;
import com.android.koudaijiaoyu.activity.xiangce.XiangceActivity;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.DialogActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * One field per home tile. initImageView fills all of them from the inflated layout, so they
	 * hold views only after onActivityCreated has run.
	 */
	private ImageView iv_xiaoyuanguangbo;
	private ImageView iv_banjitongzhi;
	private ImageView iv_jiatingzuoye;
	private ImageView iv_richangbiaoxian;
	private ImageView iv_chengjifenxi;
	private ImageView iv_kechengbiao;
	private ImageView iv_jiaoshiliuyan;
	private ImageView iv_banjitoupiao;
	private ImageView iv_banjianpai;
	private ImageView iv_banjixiangce;
	private ImageView iv_wodetongxue;
	private ImageView iv_banjiquan;
	private ImageView iv_tiantianlian;
	private ImageView iv_jiaoyu;
	private ImageView iv_wodeershou;
	private ImageView iv_bang;
	private ImageView iv_qixiangguanhuai;

	/**
	 * Fetched in onCreateView, after init has been given the host activity; onClick relies on it
	 * being set before any tap.
	 */
	private HXPreferenceUtils hx;

	private DialogActivity dialogActivity;
	/**
	 * Root view kept from onCreateView so initImageView can search it for the tiles.
	 */
	private View view;

	/**
	 * Error banner and its message text, looked up in onActivityCreated after the tiles are bound;
	 * both stay null when that method returns early on isConflict.
	 */
	public RelativeLayout errorItem;
	public TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		// init is called with the host activity before getInstance, and this happens on every view
		// creation.
		HXPreferenceUtils.init(getActivity());
		hx = HXPreferenceUtils.getInstance();
		// The dialog is created once here and reused by checkShenfen and dialogListener on every
		// blocked click.
		dialogActivity = new DialogActivity(getActivity());
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When restored with isConflict set, nothing is looked up or bound, so the tiles get no
		// listeners and errorItem stays null.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		// initImageView searches view, which onCreateView has already set by this callback;
		// bindListener must follow it or it would call methods on null fields.
		initImageView();
		bindListener();
		errorItem = (RelativeLayout) getView()
				.findViewById(R.id.rl_error_item);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initImageView() {
		iv_xiaoyuanguangbo = (ImageView) view
				.findViewById(R.id.iv_xiaoyuanguangbo);
		iv_banjitongzhi = (ImageView) view.findViewById(R.id.iv_banjitongzhi);
		iv_jiatingzuoye = (ImageView) view.findViewById(R.id.iv_jiatingzuoye);
		iv_richangbiaoxian = (ImageView) view
				.findViewById(R.id.iv_richangbiaoxian);
		iv_chengjifenxi = (ImageView) view.findViewById(R.id.iv_chengjifenxi);
		iv_kechengbiao = (ImageView) view.findViewById(R.id.iv_kechengbiao);
		iv_jiaoshiliuyan = (ImageView) view.findViewById(R.id.iv_jiaoshiliuyan);
		iv_banjitoupiao = (ImageView) view.findViewById(R.id.iv_banjitoupiao);
		iv_banjianpai = (ImageView) view.findViewById(R.id.iv_banjianpai);
		iv_banjixiangce = (ImageView) view.findViewById(R.id.iv_banjixiangce);
		iv_wodetongxue = (ImageView) view.findViewById(R.id.iv_wodetongxue);
		iv_tiantianlian = (ImageView) view.findViewById(R.id.iv_tiantianlian);
		iv_banjiquan = (ImageView) view.findViewById(R.id.iv_banjiquan);
		iv_jiaoyu = (ImageView) view.findViewById(R.id.iv_jiaoyu);
		// The second-hand tile's field is named iv_wodeershou, but its id is R.id.iv_ershou, and
		// that id is what onClick switches on.
		iv_wodeershou = (ImageView) view.findViewById(R.id.iv_ershou);
		iv_bang = (ImageView) view.findViewById(R.id.iv_bang);
		iv_qixiangguanhuai = (ImageView) view
				.findViewById(R.id.iv_qixiangguanhuai);
	}

	/**
	 * Every tile routes to this.onClick, which tells them apart by view id.
	 */
	private void bindListener() {
		iv_xiaoyuanguangbo.setOnClickListener(this);
		iv_banjitongzhi.setOnClickListener(this);
		iv_jiatingzuoye.setOnClickListener(this);
		iv_richangbiaoxian.setOnClickListener(this);
		iv_chengjifenxi.setOnClickListener(this);
		iv_kechengbiao.setOnClickListener(this);
		iv_jiaoshiliuyan.setOnClickListener(this);
		iv_banjitoupiao.setOnClickListener(this);
		iv_banjianpai.setOnClickListener(this);
		iv_banjixiangce.setOnClickListener(this);
		iv_wodetongxue.setOnClickListener(this);
		iv_banjiquan.setOnClickListener(this);
		iv_tiantianlian.setOnClickListener(this);
		iv_jiaoyu.setOnClickListener(this);
		iv_wodeershou.setOnClickListener(this);
		iv_bang.setOnClickListener(this);
		iv_qixiangguanhuai.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The matching case fills this single Intent and it is started after the switch; a case
		// that returns early starts nothing.
		Intent intent = new Intent();
		// The status is read again on each tap, so a changed setting takes effect without
		// recreating the fragment.
		String status = hx.getSettingStatus();
		switch (view.getId()) {
		// The first twelve cases are gated by checkShenfen; the last five, from iv_tiantianlian
		// on, open for any status.
		case R.id.iv_xiaoyuanguangbo:// 校园广播
			if (checkShenfen(status))
				return;
			// The four message tiles all open ChatActivity and differ only in userId and name;
			// each passes hidden as true.
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "jxtBroadcast");
			intent.putExtra("name", "校园广播");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_banjitongzhi:// 班级通知
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "jxtclassNotice");
			intent.putExtra("name", "班级通知");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_jiatingzuoye:// 家庭作业
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "jxthomework");
			intent.putExtra("name", "家庭作业");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_richangbiaoxian:// 日常表现
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), ChatActivity.class);
			intent.putExtra("userId", "jxtdailyPerformance");
			intent.putExtra("name", "日常表现");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_chengjifenxi:// 成绩分析
			if (checkShenfen(status))
				return;
			// Works like the chat tiles but opens ExamActivity and passes no name extra.
			intent.setClass(getActivity(), ExamActivity.class);
			intent.putExtra("userId", "jxtExams");
			intent.putExtra("hidden", true);
			break;
		case R.id.iv_kechengbiao:// 课程表
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), KechengbiaoActivity.class);
			break;
		case R.id.iv_jiaoshiliuyan:// 教师留言
			if (checkShenfen(status))
				return;
			// Only this tile also needs a live connection; offline it shows a long toast and
			// starts nothing.
			if (CommonUtils.isNetWorkConnected(getActivity()))
				intent.setClass(getActivity(), LiuyanActivity.class);
			else {
				T.showLong(getActivity(), R.string.net_error_tip);
				return;
			}
			break;
		case R.id.iv_banjianpai:// 班级安排
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), HuodongActivity.class);
			break;
		case R.id.iv_banjixiangce:// 班级相册
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), XiangceActivity.class);
			break;
		case R.id.iv_wodetongxue:// 我的同学
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), ClassmateActivity.class);
			break;
		case R.id.iv_banjitoupiao:// 班级投票
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), ToupiaoActivity.class);
			break;
		case R.id.iv_banjiquan:// 班级圈
			if (checkShenfen(status))
				return;
			intent.setClass(getActivity(), BanjiquanActivity.class);
			break;
		case R.id.iv_tiantianlian:// 天天练
			intent.setClass(getActivity(), TiantianlianActivity.class);
			break;
		case R.id.iv_jiaoyu:// 教育
			intent.setClass(getActivity(), JiaoyuActivity.class);
			break;
		case R.id.iv_ershou:// 二手
			intent.setClass(getActivity(), ErshouActivity.class);
			break;
		case R.id.iv_bang:// 家长帮
			intent.setClass(getActivity(), JiazhangbangActivity.class);
			break;
		case R.id.iv_qixiangguanhuai:
			intent.setClass(getActivity(), QixiangActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Action for the prompt's button: it closes the shared dialog and then opens
	 * UpdateUserActivity.
	 */
	private View.OnClickListener dialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialogActivity.dismiss();
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpdateUserActivity.class);
			startActivity(intent);
		}
	};

	public void updateUnread() {
	}

	/**
	 * Returns true only when status equals "0", after showing the prompt with dialogListener
	 * attached; "1" or any other value returns false and lets the tap through. status must not be
	 * null, because equals is called on it.
	 */
	private boolean checkShenfen(String status) {
		boolean blocked = false;
		if(status.equals("1")){
			
		}
		else if (status.equals("0")) {
			dialogActivity
					.setText("系统提示",
							"尊敬的用户您好，您当前的身份为游客，或资料正在审核中，请等待审核或在\"设置\"中完善学生的详细资料。",
							"现在去完善");
			dialogActivity.setListener(dialogListener);
			// iv_banjixiangce only serves as the anchor view; Gravity.CENTER with zero offsets
			// places the prompt in the middle.
			dialogActivity.showAtLocation(iv_banjixiangce, Gravity.CENTER, 0,
					0);
			blocked = true;
		}
		return blocked;
	}
}
