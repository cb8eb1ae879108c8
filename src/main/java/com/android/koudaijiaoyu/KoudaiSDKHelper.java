/*
 * Adds no behavior of its own; it builds the base helper, which registers itself as the shared
 * instance.
 */
package com.android.koudaijiaoyu;

import android.content.Context;

public class KoudaiSDKHelper extends HXSDKHelper {

	public KoudaiSDKHelper(Context context) {
		super(context);
	}
}
