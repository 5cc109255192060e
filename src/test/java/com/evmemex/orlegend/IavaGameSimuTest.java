/*
 * Tests the launcher activity. A first launch, on fresh preferences, must fill every Global field,
 * keep the first-run flag, show an intro whose button reads the iknow string, and stay open.
 * Pressing that button clears the flag, starts MenuActivity and finishes. A later launch, with the
 * flag already cleared, goes straight to the menu without setting any content view.
 */
package com.evmemex.orlegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;

import com.evmemex.game.Global;
import com.evmemex.game.data.CfgManage;
import com.evmemex.game.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IavaGameSimuTest {
	private static void assertOpensMenu(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The intent has to name MenuActivity, and the launcher must also finish, so that back
		// does not return to it.
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstLaunchFillsGlobalAndShowsIntro() {
		// onCreate also loads the native library: a missing one would throw here.
		Activity activity = Robolectric.buildActivity(IavaGameSimu.class).setup().get();

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The sides are compared as max and min, so the check holds whatever orientation
		// Robolectric reports.
		assertEquals(Math.max(metrics.widthPixels, metrics.heightPixels), Global.screenWidth);
		assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels), Global.screenHeight);
		assertNotNull(Global.mVipManage);
		assertNotNull(Global.mCoinManage);
		assertNotNull(Global.emuThread);
		// Still true after a first launch: only the intro button clears the flag.
		assertTrue(Global.mCfgManage.isFirstFlag());
		assertEquals(activity.getString(R.string.iknow), introButton(activity).getText());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void introButtonKeepsFlagAndOpensMenu() {
		Activity activity = Robolectric.buildActivity(IavaGameSimu.class).setup().get();

		introButton(activity).performClick();

		// A new CfgManage reads the committed preference, so this proves the write reached storage
		// and not just one instance.
		assertFalse(new CfgManage(activity).isFirstFlag());
		assertOpensMenu(activity);
	}

	@Test
	public void laterLaunchGoesStraightToMenu() {
		// The application context reaches the same "cfg" file that the activity reads.
		new CfgManage(RuntimeEnvironment.getApplication()).setNotFirstFlag();

		Activity activity = Robolectric.buildActivity(IavaGameSimu.class).setup().get();

		assertOpensMenu(activity);
		// An empty content frame shows that no layout was set before the launcher moved on.
		assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	private static Button introButton(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the intro button is the first child of the layout's root group; any change to
		// that layout breaks this helper.
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
}
