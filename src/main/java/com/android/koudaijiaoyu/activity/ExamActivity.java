/*
 * Reuses the chat screen unchanged, except that the title taken from the intent is replaced with a
 * fixed one.
 */
package com.android.koudaijiaoyu.activity;

import android.os.Bundle;

/**
 * 成绩分析，会话 jxtExams
 */
public class ExamActivity extends ChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("成绩分析");
	}
}
