/*
 * Text view that shows a positive count and hides itself when the count is zero or less.
 * initButtonUI picks a style and text color. In BADGE style the count is capped at "+99" on a
 * badge background; otherwise it is capped at "+999".
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.migrantes.R;

public class NumericBadge extends TextView {

	/**
	 * Stays SIMPLE unless initButtonUI is called, which gives the 999 cap.
	 */
	NumToolbarType mType = NumToolbarType.SIMPLE;
	
	public NumericBadge(Context context) {
		super(context);
		// Hidden until setNumber receives a positive count.
		this.setVisibility(TextView.GONE);
	}

	public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVisibility(TextView.GONE);
	}

	public NumericBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(TextView.GONE);
	}

	public void initButtonUI(NumToolbarType type, int status_color) {
		mType = type;
		setTextColor(status_color);

        switch (type) {
            case SIMPLE:
                break;
            case BADGE:
                setBackgroundResource(R.drawable.badge_shape);
                break;
        }
	}

	public void setNumber(int number) {

		if (number > 0) {
			// The text size is set in raw pixels from the dimension, so it is not scaled again.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.badge_text_size));
			int paddingLeftRight = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
			setPadding(paddingLeftRight, 0, paddingLeftRight, 0);

			if (mType == NumToolbarType.BADGE) {
				// In BADGE style, 150 shows "+99" and 99 shows "99".
				if (number > 99)
					setText("+99");
				else
					setText(String.valueOf(number));
			} else {
				// In SIMPLE style, 1000 shows "+999" and 999 shows "999".
				if (number > 999)
					setText("+999");
				else
					setText(String.valueOf(number));
			}

			this.setVisibility(TextView.VISIBLE);
		} else {
			this.setVisibility(TextView.GONE);
		}
	}

	public enum NumToolbarType {SIMPLE, BADGE}
}
