/*
 * Describes a navigation link by its type and, for section links, the target section id.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.common.utils.Utils;

public class GBLinkNavigation {

	public enum GBLinkNavigationType {
		GBLINK_TYPE_SECTION,
		GBLINK_TYPE_HOME,
		GBLINK_TYPE_ACTION_LOGOUT
	}

	private GBLinkNavigationType mType;
	private String mSectionid;

	public GBLinkNavigationType getType() {
		return mType;
	}

	public void setType(GBLinkNavigationType type) {
		mType = type;
	}

	public String getSectionid() {
		return mSectionid;
	}

	public void setSectionid(String sectionid) {
		mSectionid = sectionid;
	}

	public boolean isLinkValid() {
		// A link needs a type; only section links also need a valid section id, so home and logout
		// links are valid with none.
		return mType != null && (mType != GBLinkNavigationType.GBLINK_TYPE_SECTION || Utils.isStringValid(mSectionid));
	}
}
