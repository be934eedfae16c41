/*
 * Reuses the article detail toolbar unchanged for photo details. Its three constructors only pass
 * their arguments to the parent, so the view can be built in code or inflated from XML with or
 * without a default style.
 */
package com.obvizo.v2.core.photos.detail.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;

public class PhotoDetailToolbarUp extends ArticleDetailToolbarUp {

	public PhotoDetailToolbarUp(Context context) {
		super(context);
	}

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
