/*
 * Builds the launcher, then, while the current activity is finishing and has started another,
 * builds that next one from its intent, so the loop stops at the first activity that stays up. It
 * then prints that activity's class and every shown TextView under its decor view, Buttons
 * included, since they extend TextView.
 */
package com.evmemex.orlegend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches IavaGameSimu as a tap of the app's icon
 * does, follows it to the activity it goes on to, and prints the activity that shows and its texts.
 * Not a test: surefire runs it only when asked for by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() throws Exception {
		Activity activity = Robolectric.buildActivity(IavaGameSimu.class).setup().get();
		Intent next;
		// An activity that finishes without starting anything also ends the loop, and that
		// finishing activity is the one printed.
		while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
			// Throws if the intent names a class that cannot be loaded or that is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
		System.out.println("Showing: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown skips views that are hidden themselves or sit under a hidden parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
