/*
 * Builds drawables for the login form and shakes a field to signal an error. Backgrounds are
 * rectangles with a 1dp border and optional 4dp corners. The error animation swaps in an
 * error-colored border, shakes the view sideways and later restores the normal background. The
 * checkbox drawable switches between an empty bordered square and the same square with a filled
 * inner square.
 */
package com.obvizo.v2.core.users.v1.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class LoginUtils {

	private static final int ERROR_COLOR = Color.parseColor("#e74c3c");

	public static boolean mustAcceptTerms() {
		// Accepting terms is required only when a non-empty terms setting is configured.
		return Utils.isStringValid(Settings.getGbsettingsLoginTerms());
	}

	public static Drawable createButtonBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// -1 means no fill and gives a transparent background.
		drawable.setColor(backgroundColor == -1 ? Color.TRANSPARENT : backgroundColor);
		drawable.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
		if (rounded) {
			drawable.setCornerRadius(UiUtils.convertDpToPixel(4, context));
		}
		return drawable;
	}

	public static void animateFieldError(final View field, final int backgroundColor, final int borderColor, final boolean rounded) {
		field.setBackground(createButtonBackground(field.getContext(), backgroundColor, ERROR_COLOR, rounded));
		// The pixel offsets shrink toward zero so the shake settles, and ending at 0 puts the view
		// back in place.
		ObjectAnimator shake = ObjectAnimator.ofFloat(field, "translationX", 0, 20, -20, 15, -15, 6, -6, 0);
		shake.setDuration(500);
		shake.start();
		// The error border stays for 1500 ms, one second past the 500 ms shake, and then the
		// caller's colors return.
		field.postDelayed(new Runnable() {
			@Override
			public void run() {
				field.setBackground(createButtonBackground(field.getContext(), backgroundColor, borderColor, rounded));
			}
		}, 1500);
	}

	public static Drawable createCheckboxDrawable(Context context, int borderColor, int innerColor, int size) {
		int stroke = UiUtils.convertDpToPixel(2, context);

		GradientDrawable unchecked = new GradientDrawable();
		unchecked.setShape(GradientDrawable.RECTANGLE);
		unchecked.setSize(size, size);
		unchecked.setColor(Color.WHITE);
		unchecked.setStroke(stroke, borderColor);

		GradientDrawable inner = new GradientDrawable();
		inner.setShape(GradientDrawable.RECTANGLE);
		inner.setColor(innerColor);
		LayerDrawable checked = new LayerDrawable(new Drawable[]{unchecked, inner});
		// Each side of the inner square is inset by a quarter of size. For example, size 40 gives
		// an inset of 10 and an inner square of 20 pixels.
		int inset = size / 4;
		// Layer 1 is the inner square, and the bordered square at layer 0 stays visible around it.
		checked.setLayerInset(1, inset, inset, inset, inset);

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_checked}, checked);
		// The empty state set matches every state, so it must be added after the checked state or
		// it would always win.
		drawable.addState(new int[]{}, unchecked);
		return drawable;
	}
}
