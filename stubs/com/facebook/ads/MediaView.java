// Stand-in for Facebook Audience Network: ad service not available here; never loads an ad
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
