/*
 * Stand-in for the analytics SDK's MobclickAgent: it logs what the app reports and sends nothing.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void updateOnlineConfig(Context context) {
		// Fetches nothing here, unlike the SDK, which loads online parameters.
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}
}
