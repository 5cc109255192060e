/*
 * Stand-in for the DianJin points platform: it holds the balance here, with no server. The balance
 * starts at 0; only a test's own call of setBalance changes it.
 */
package com.nd.dianjin;

import android.content.Context;
import android.util.Log;

import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	private static final String TAG = "DianJinPlatform";
	private static final int CODE_SUCCESS = 0, CODE_BALANCE_SHORT = 1;

	public enum Oriention {
		LANDSCAPE
	}

	public interface AppActivatedListener {
		void onAppActivatedResponse(int code, Float balance);
	}

	private static float balance = 0;
	private static AppActivatedListener appActivatedListener;

	public static void initialize(int appId, String appKey) {
		ServiceRequest.setAppId(appId);
		ServiceRequest.setAppKey(appKey);
	}

	public static void setAppActivatedListener(AppActivatedListener listener) {
		appActivatedListener = listener;
	}

	public static AppActivatedListener getAppActivatedListener() {
		return appActivatedListener;
	}

	public static void setBalance(float amount) {
		balance = amount;
	}

	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		listener.onResponse(CODE_SUCCESS, balance);
	}

	public static void consume(Context context, int amount, WebServiceListener<Integer> listener) {
		if (amount > balance) {
			listener.onResponse(CODE_BALANCE_SHORT, (int) balance);
			return;
		}
		balance -= amount;
		listener.onResponse(CODE_SUCCESS, (int) balance);
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Log.i(TAG, "showOfferWall " + oriention);
	}
}
