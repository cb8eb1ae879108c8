/*
 * Wraps a Dialog that shows the load_dialog layout with one line of text. The text comes from the
 * constructor or setTxt before dialogShow, or from showText once the dialog is shown. The
 * no-argument constructor leaves context null, so dialogShow cannot work on an instance built that
 * way.
 */
package com.android.koudaijiaoyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

public class LoadDialog {
	private Context context;
	private String txt;
	private TextView detail;
	private Dialog dialog;
	private ProgressBar pb;

	public LoadDialog(Context context, String txt) {
		super();
		this.context = context;
		this.txt = txt;
	}

	public LoadDialog() {
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * Builds a new Dialog on every call, and close and dismiss need it to have run first.
	 */
	public void dialogShow() {
		dialog = new Dialog(context, R.style.mydialog);
		dialog.setContentView(R.layout.load_dialog);
		dialog.show();
		// This local hides the pb field, so the field stays null and showText passes null to
		// prepare.
		ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.progressBar);
		detail = ((TextView) dialog.findViewById(R.id.detail));
		prepare(pb, detail);

	}

	public void showText(String text) {
		setTxt(text);
		prepare(pb, detail);
	}

	/**
	 * Uses only the text view; the progress bar argument is ignored.
	 */
	protected void prepare(ProgressBar progressBar, TextView detail) {
		detail.setText(txt);
	}

	protected void close() {
		dialog.cancel();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
