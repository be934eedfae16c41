// Stand-in for Facebook Audience Network (native ads), which no registry serves: the view a native ad fills (see NativeAd)
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
