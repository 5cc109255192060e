/*
 * Keeps the first-launch flag in the private "cfg" preferences; it reads true until
 * setNotFirstFlag writes false, and nothing here sets it back.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings, kept across launches.
 */
public class CfgManage {
	private SharedPreferences mPreferences;

	public CfgManage(Context context) {
		mPreferences = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
	}

	// 首次运行
	public boolean isFirstFlag() {
		// The default true makes a fresh install, or one with cleared data, count as a first run.
		return mPreferences.getBoolean("first", true);
	}

	public void setNotFirstFlag() {
		// commit writes synchronously, so a new CfgManage created right after already reads false.
		mPreferences.edit().putBoolean("first", false).commit();
	}
}
