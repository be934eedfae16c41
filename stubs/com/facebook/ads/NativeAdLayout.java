// Stand-in for Facebook Audience Network (native ads), which no registry serves: the view a native ad fills (see NativeAd)
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

	public NativeAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
