/*
 * Inflates the education-method list and makes every row tap open QuanwenActivity with one fixed
 * page address under the "URL" extra, whatever row was tapped.
 */
package com.android.koudaijiaoyu.activity.haofangfa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.xlistview.XListView;

public class JiaoyufangfaFragment extends Fragment{
	private FangfaAdapter adapter;
	private XListView lv_jiaoyufangfa;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system attaches the returned view to
		// container itself; initView runs first so the click listener is in place before the list
		// is shown.
		View view = inflater.inflate(R.layout.fragment_jiaoyufangfa, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		lv_jiaoyufangfa = (XListView) view.findViewById(R.id.lv_jiaoyufangfa);
		lv_jiaoyufangfa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), QuanwenActivity.class);
				// position and id are ignored, so each row leads to this same constant address.
				intent.putExtra("URL", "http://mobile.edu-news.example/html5/webactivity.htm");
				startActivity(intent);
			}
		});
	}
}
