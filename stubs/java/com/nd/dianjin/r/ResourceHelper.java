/*
 * Stand-in for the DianJin SDK's resources: the banner's transitions, built in code. OfferBanner
 * calls them by name.
 */
package com.nd.dianjin.r;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ResourceHelper {
	private static final int DURATION = 500;

	public Animation pushUpInAnimationSet(Context context) {
		return set(translate(0, 0, 1, 0));
	}

	public Animation pushUpOutAnimationSet(Context context) {
		return set(translate(0, 0, 0, -1));
	}

	public Animation pushLeftInAnimationSet(Context context) {
		return set(translate(1, 0, 0, 0));
	}

	public Animation pushLeftOutAnimationSet(Context context) {
		return set(translate(0, -1, 0, 0));
	}

	public Animation fadeInAnimationSet(Context context) {
		return set(new AlphaAnimation(0, 1));
	}

	public Animation fadeOutAnimationSet(Context context) {
		return set(new AlphaAnimation(1, 0));
	}

	public Animation hyperspaceInAnimationSet(Context context) {
		return set(scale(0, 1), new AlphaAnimation(0, 1));
	}

	public Animation hyperspaceOutAnimationSet(Context context) {
		return set(scale(1, 1.5f), new AlphaAnimation(1, 0));
	}

	private static Animation translate(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);
	}

	private static Animation scale(float from, float to) {
		return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	private static AnimationSet set(Animation... animations) {
		AnimationSet set = new AnimationSet(true);
		for (Animation animation : animations) {
			set.addAnimation(animation);
		}
		set.setDuration(DURATION);
		return set;
	}
}
