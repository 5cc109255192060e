/*
 * Startup activity that records the screen size in Global as landscape and creates the VIP, config
 * and coin managers. It then loads the native library and builds the emulator thread. On first run
 * it shows the main layout; otherwise it goes straight to MenuActivity.
 */
package com.evmemex.orlegend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.evmemex.game.Global;
import com.evmemex.game.data.CfgManage;
import com.evmemex.game.data.CoinManage;
import com.evmemex.game.data.VipManage;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.menu.MenuActivity;
import com.mobclick.android.MobclickAgent;

public class IavaGameSimu extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

	MobclickAgent.updateOnlineConfig(this);
    DisplayMetrics outMetrics = getApplicationContext().getResources().getDisplayMetrics();
    
    //获取屏幕的分辩率
    if (outMetrics.widthPixels > outMetrics.heightPixels) {
    	Global.screenWidth = outMetrics.widthPixels;
    	Global.screenHeight = outMetrics.heightPixels;
    } else {
    	Global.screenHeight = outMetrics.widthPixels;
    	Global.screenWidth = outMetrics.heightPixels;
    }
    
    Global.mVipManage = new VipManage(this);
    Global.mCfgManage = new CfgManage(this);
    Global.mCoinManage = new CoinManage(this);
    
    System.loadLibrary("IavaGameSimuJni");

    Global.emuThread = new EmuThread(this);
    
    // The intro layout appears only until onKnowButtonClicked clears the first-run flag.
    if (Global.mCfgManage.isFirstFlag()) {
    	setContentView(R.layout.main);    	
    } else {
    	Intent intentMain = new Intent(this, MenuActivity.class);
    	this.startActivity(intentMain);
    	// Finishing removes this activity from the back stack.
    	this.finish();
    }
  }
  
  public void onKnowButtonClicked(View view) {
	  Global.mCfgManage.setNotFirstFlag();
	  
	  Intent intentMain = new Intent(this, MenuActivity.class);
  	  this.startActivity(intentMain);
  	  
  	  this.finish();
  }
}
