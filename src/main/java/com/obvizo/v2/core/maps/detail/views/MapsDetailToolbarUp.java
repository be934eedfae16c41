/*
 * Map detail toolbar that adds nothing to the article detail toolbar. Its three standard view
 * constructors let it be built in code or inflated from XML, with or without a default style.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;

public class MapsDetailToolbarUp extends ArticleDetailToolbarUp {

	public MapsDetailToolbarUp(Context context) {
		super(context);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
