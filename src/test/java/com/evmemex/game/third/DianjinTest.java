/*
 * Tests Dianjin's coin handling against the stub platform, whose balance each test sets before
 * launching the menu. coins writes both stored values directly; spend goes through raw preferences
 * because CoinManage only subtracts from it. The cases are the activation reward, the sync on
 * resume that consumes the pending spend, and a consume refused for a short balance.
 */
package com.evmemex.game.third;

import static com.evmemex.game.menu.MenuActivityTest.launchMenu;
import static com.evmemex.game.menu.MenuActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmemex.game.Global;
import com.evmemex.game.data.CoinManage;
import com.nd.dianjin.DianJinPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Dianjin as MenuActivity creates it, and syncs on each resume. */
@RunWith(RobolectricTestRunner.class)
public class DianjinTest {
	// Local coins and the spend not yet sent, as the game leaves them before a launch.
	private static void coins(int num, int spend) {
		Context app = RuntimeEnvironment.getApplication();
		new CoinManage(app).setCoinNum(num);
		app.getSharedPreferences("coin", Context.MODE_PRIVATE).edit().putInt("spend", spend).commit();
	}

	@Test
	public void activationRewardIsRoundedUpAndOnlyOnSuccess() {
		DianJinPlatform.setBalance(0);
		launchMenu();
		// Read after launch, since the listener is registered while the menu is created.
		DianJinPlatform.AppActivatedListener listener = DianJinPlatform.getAppActivatedListener();

		// Code 7 counts as success: the toast shows 2.3 as given, but the count grows by 2.3
		// rounded up, from 0 to 3.
		listener.onAppActivatedResponse(7, 2.3f);
		assertEquals("点金奖励游戏币:2.3", ShadowToast.getTextOfLatestToast());
		assertTrue(logged("MobclickAgent", "onEvent DIANJIN_APP_ACTIVATED"));
		assertEquals(3, Global.mCoinManage.getCoinNum());

		// 5.0 rounds to itself, so 3 + 5 = 8.
		listener.onAppActivatedResponse(7, 5.0f);
		assertEquals(8, Global.mCoinManage.getCoinNum());

		// Code 3 adds nothing, so the count stays 8.
		listener.onAppActivatedResponse(3, 4.0f);
		assertEquals(8, Global.mCoinManage.getCoinNum());
	}

	@Test
	public void syncRaisesCoinsToTruncatedBalanceLessPendingSpendAndSendsIt() {
		// 100.9 truncates to 100; less the pending 10 that gives 90, above the local 80, so the
		// count is raised to 90. Consuming 10 leaves the stub balance at 90.9, answered as 90, and
		// the spend drops to 0.
		DianJinPlatform.setBalance(100.9f);
		coins(80, 10);

		launchMenu();

		assertEquals(90, Global.mCoinManage.getCoinNum());
		assertEquals(0, Global.mCoinManage.getCoinSpend());
		assertTrue(logged("IavaGameSimu", "onSpendResponse :90"));
	}

	@Test
	public void syncKeepsPendingSpendWhenConsumeFails() {
		// 5 less the pending 10 is -5, below the local 0, so the count stays 0. The stub refuses
		// to consume 10 from 5, so the spend of 10 is kept for a later sync.
		DianJinPlatform.setBalance(5);
		coins(0, 10);

		launchMenu();

		assertEquals(0, Global.mCoinManage.getCoinNum());
		assertEquals(10, Global.mCoinManage.getCoinSpend());
	}
}
