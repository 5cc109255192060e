/*
 * Links the game's coin store to the DianJin offer-wall service. Construction initializes the
 * platform and registers a listener that credits activation rewards, rounded up, to CoinManage.
 * GetAmount fetches the server balance, and upData reconciles it with local coins plus pending
 * spend, then reports that spend through consume. ShowAds logs an event and opens the wall in
 * landscape.
 */
package com.evmemex.game.third;

import android.content.Context;
import android.widget.Toast;

import com.evmemex.game.Global;
import com.evmemex.game.data.CoinManage;
import com.mobclick.android.MobclickAgent;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

public class Dianjin {
	private Context mContext;
	private CoinManage mCoinManage;
	private int appId = 0;
	private String appKey = "YOUR_APP_KEY";

	public Dianjin(Context mContext, CoinManage mCoinManage) {
		super();
		this.mContext = mContext;
		this.mCoinManage = mCoinManage;

		DianJinPlatform.initialize(appId, appKey);
		DianJinPlatform
				.setAppActivatedListener(new DianJinPlatform.AppActivatedListener() {
					@Override
					public void onAppActivatedResponse(int code, Float balance) {
						// Code 7 is treated as a successful activation; any other code is only
						// logged.
						switch (code) {
						case 7: // 激活成功
							Toast.makeText(mContext,
									"点金奖励游戏币:" + balance, Toast.LENGTH_SHORT)
									.show();

							// 第三方统计
							MobclickAgent.onEvent(mContext,
									"DIANJIN_APP_ACTIVATED");

							// 奖励数量向上取整
							float reward = balance;
							// Rounds the reward up: 2.3 gives whole 2 and coins 3, while 2.0 stays
							// 2.
							int whole = (int) reward;
							int coins = reward > whole ? whole + 1 : whole;

							mCoinManage.addCoinNum(coins);

							Global.mLogPrinter.println("onAppActivatedResponse :"
									+ balance);
							break;

						default:
							Global.mLogPrinter.println("onAppActivatedResponse error :"
									+ code);
							break;
						}
					}
				});

	}

	// 空实现
	private void AddAmount(int amount) {
	}

	private void SpendAmount(int amount) {
		DianJinPlatform.consume(mContext, amount,
				new WebServiceListener<Integer>() {
					@Override
					public void onResponse(int code, Integer result) {
						switch (code) {
						case 0:
							Global.mLogPrinter.println("onSpendResponse :" + result);
							// The amount sent is taken off the pending spend only after the server
							// accepts it; on an error it stays and is sent again on the next sync.
							mCoinManage.clearCoinSpend(amount);
							break;
						default:
							Global.mLogPrinter
									.println("onSpendResponse error :" + code);
							break;
						}

					}
				});
	}
	
	/**
	 * 更新游戏币数量
	 * */
	private void upData(int amount) {
		int spend = mCoinManage.getCoinSpend();
		int remain = mCoinManage.getCoinNum();

		// The server balance is compared with local coins plus unsent spend. For example, amount
		// 100, remain 60 and spend 10 give 100 > 70, so local coins become 90.
		if (amount > remain + spend) {
			mCoinManage.setCoinNum(amount - spend);
		} else if (amount < remain + spend) {
			AddAmount(remain + spend - amount);
		}

		// Spend is sent after the local count is adjusted, so the comparison above still counts it
		// as part of the server balance.
		if (spend > 0) {
			SpendAmount(spend);
		}
	}

	// 获得余额
	public void GetAmount() {
		DianJinPlatform.getBalance(mContext,
				new WebServiceListener<Float>() {
					@Override
					public void onResponse(int code, Float balance) {
						switch (code) {
						case 0:
							// The float balance is truncated toward zero, so 5.9 becomes 5.
							int am = (int) (float) balance;
							upData(am);

							Global.mLogPrinter.println("getBalanceResponse :"
									+ am);
							break;
						default:
							Global.mLogPrinter
									.println("getBalanceResponse error :"
											+ code);
							break;
						}
					}
				});
	}

	/**
	 * 显示点金广告
	 */
	public void ShowAds() {
		MobclickAgent.onEvent(mContext, "GOTO_DIANJIN_ADS");
		DianJinPlatform.showOfferWall(mContext,
				DianJinPlatform.Oriention.LANDSCAPE);
	}
}
