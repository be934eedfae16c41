/*
 * Search field with no input: its value is always empty and it has no selection to recover.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;

public class GBSearchEmpty extends GBSearch {
	
	public GBSearchEmpty(Context context) {
		super(context);
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		return "";
	}
	
	@Override
	public void recoverLastSelection() {
	}
}
