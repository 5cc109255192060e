/*
 * The menu screen builds Dianjin once on creation and wires the ads button to it. On each resume
 * it has Dianjin sync the coins, then shows the local count from Global.mCoinManage. Global must
 * already have been filled by the launcher, or mCoinManage is null here.
 */
package com.evmemex.game.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmemex.game.Global;
import com.evmemex.game.third.Dianjin;
import com.evmemex.orlegend.R;

public class MenuActivity extends Activity {
	private Dianjin mDianjin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Before the layout: OfferBanner reads the app id and key that Dianjin sets.
		mDianjin = new Dianjin(this, Global.mCoinManage);
		setContentView(R.layout.menu);

		findViewById(R.id.MenuAdsButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// MenuActivityTest expects this to report a GOTO_DIANJIN_ADS event and
						// open the offer wall in landscape.
						mDianjin.ShowAds();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs before the text is read: MenuActivityTest expects a platform balance of 12 to show
		// right after setup, so the sync has to land before getCoinNum below.
		mDianjin.GetAmount();
		((TextView) findViewById(R.id.MenuCoinNum)).setText(getString(
				R.string.coin_num, Global.mCoinManage.getCoinNum()));
	}
}
