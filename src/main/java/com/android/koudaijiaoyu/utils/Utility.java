/*
 * Shows the message as a short Toast from the given context.
 */
package com.android.koudaijiaoyu.utils;

import android.content.Context;
import android.widget.Toast;

public class Utility {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
