/*
 * Keeps two integers in the private "coin" preferences: the local coin count "num" and the pending
 * spend "spend", both 0 until written. Every write commits at once, so a read right after sees it.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local coin count, and the coins spent in the game that are not yet taken off the DianJin
 * balance, kept across launches.
 */
public class CoinManage {
	private SharedPreferences mPreferences;

	public CoinManage(Context context) {
		mPreferences = context.getSharedPreferences("coin", Context.MODE_PRIVATE);
	}

	public int getCoinNum() {
		return mPreferences.getInt("num", 0);
	}

	public void setCoinNum(int num) {
		mPreferences.edit().putInt("num", num).commit();
	}

	public void addCoinNum(int num) {
		// Read, add, write with no locking; a negative num subtracts, and a sum past
		// Integer.MAX_VALUE wraps negative.
		setCoinNum(getCoinNum() + num);
	}

	public int getCoinSpend() {
		return mPreferences.getInt("spend", 0);
	}

	public void clearCoinSpend(int num) {
		// Subtracts num from the stored spend rather than zeroing it, so clearing 10 of a spend of
		// 15 leaves 5; no method here raises spend.
		mPreferences.edit().putInt("spend", getCoinSpend() - num).commit();
	}
}
