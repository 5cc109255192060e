/*
 * Holds helpers that the other DianJin tests share, plus one menu test. launchMenu repeats a later
 * launch: it clears the first-run flag, runs the launcher so Global is filled, then starts the
 * menu from the intent the launcher sent. logged searches the log that Robolectric captured. The
 * test checks the coin text after a preset balance and what the ads button reports.
 */
package com.evmemex.game.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evmemex.game.data.CfgManage;
import com.evmemex.orlegend.IavaGameSimu;
import com.evmemex.orlegend.R;
import com.nd.dianjin.DianJinPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/** A later launch of the app, up to the menu that the launcher opens. */
	public static ActivityController<MenuActivity> launchMenu() {
		// Without this the launcher stays on its intro and never opens the menu.
		new CfgManage(RuntimeEnvironment.getApplication()).setNotFirstFlag();
		Activity launcher = Robolectric.buildActivity(IavaGameSimu.class).setup().get();
		// Reusing the launcher's own intent starts the menu exactly as the launcher asked.
		return Robolectric.buildActivity(MenuActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
	}

	public static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only a whole, exact message counts; one that merely contains the text does not.
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsSyncedCoinsAndAdsButtonOpensOfferWall() {
		// Set before launch, because the sync runs in onResume during setup.
		DianJinPlatform.setBalance(12);

		MenuActivity menu = launchMenu().get();

		assertEquals(menu.getString(R.string.coin_num, 12),
				((TextView) menu.findViewById(R.id.MenuCoinNum)).getText().toString());

		menu.findViewById(R.id.MenuAdsButton).performClick();

		// The stubs log these lines, so the log is the only trace of the click.
		assertTrue(logged("MobclickAgent", "onEvent GOTO_DIANJIN_ADS"));
		assertTrue(logged("DianJinPlatform", "showOfferWall LANDSCAPE"));
	}
}
