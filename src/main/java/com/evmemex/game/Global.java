/*
 * Static fields shared by the whole app: the screen size and the single settings, coin and VIP
 * stores and emulator thread, which stay zero or null until the launcher sets them.
 */
package com.evmemex.game;

import android.util.Log;
import android.util.LogPrinter;

import com.evmemex.game.data.CfgManage;
import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.VipManage;
import com.evmemex.game.emulator.EmuThread;

/**
 * The game's shared state, filled by the launcher IavaGameSimu.
 */
public class Global {
	/**
	 * IavaGameSimuTest expects the longer display side here and the shorter in screenHeight, so
	 * 480 x 800 metrics give 800 and 480 in either orientation.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static VipManage mVipManage;
	public static CfgManage mCfgManage;
	public static CoinManage mCoinManage;
	public static EmuThread emuThread;

	public static LogPrinter mLogPrinter = new LogPrinter(Log.DEBUG, "IavaGameSimu");
}
