package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

	/**
	 * Shakes the view sideways to show that its content is wrong
	 */
	public static void processErrorTranslateAnimationWithView(View view) {
		TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(8), 0, 0);
		shake.setDuration(400);
		shake.setInterpolator(new CycleInterpolator(3));
		view.startAnimation(shake);
	}
}
