// Stand-in for Facebook Audience Network: ad service not available here; never loads an ad
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

	public NativeAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
