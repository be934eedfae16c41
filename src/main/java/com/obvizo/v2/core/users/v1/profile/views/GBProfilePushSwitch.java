/*
 * A row in a push preference list with a title and an optional switch, standing for either a push
 * section or one of its subsections. The constructor fixes the row's identity, and initUI then
 * builds the row, the optional divider and click handling. The title comes from the section
 * settings or from the matching entry in the section's subsections JSON. Callers read the result
 * back through getPushId and isChecked.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class GBProfilePushSwitch extends LinearLayout {

	private final boolean mIsSection;
	private final String mPushSectionId;
	private final String mSubSectionId;
	private final String mPushId;
	private Switch mSwitch;

	public GBProfilePushSwitch(Context context, boolean isSection, String pushSectionId, String subSectionId, String pushId) {
		super(context);
		mIsSection = isSection;
		mPushSectionId = pushSectionId;
		mSubSectionId = subSectionId;
		mPushId = pushId;
	}

	/**
	 * One listener can play two roles. It receives clicks on the whole row as an OnClickListener,
	 * and if it also implements OnCheckedChangeListener it receives switch changes too.
	 */
	public void initUI(String sectionId, View.OnClickListener listener, boolean showSwitch, boolean checked, boolean showDivider, boolean insetDivider, boolean disabled) {
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		int padding = UiUtils.convertDpToPixel(15);
		// Subsection rows are indented by 20 dp on the start side, e.g. a start padding of 35 dp
		// against 15 dp for a section row. Inset dividers start at the same offset so they line up
		// with the title.
		int indent = mIsSection ? 0 : UiUtils.convertDpToPixel(20);

		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
		row.setPaddingRelative(padding + indent, padding, padding, padding);

		TextView title = new TextView(getContext());
		title.setText(getTitle());
		title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
		title.setTextSize(Settings.getGbsettingsSectionsTextfontSize(sectionId));
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
		title.setTypeface(typeface, mIsSection ? Typeface.BOLD : Typeface.NORMAL);
		row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		mSwitch = new Switch(getContext());
		mSwitch.setChecked(checked);
		mSwitch.setEnabled(!disabled);
		mSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
		if (listener instanceof CompoundButton.OnCheckedChangeListener)
			mSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener);
		row.addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(row);

		if (showDivider) {
			View divider = new View(getContext());
			divider.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
			LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			dividerParams.setMarginStart(insetDivider ? padding + indent : 0);
			addView(divider, dividerParams);
		}

		// The row takes clicks only when its switch is shown and enabled. A hidden or disabled
		// switch leaves the row without a click listener.
		if (showSwitch && !disabled)
			setOnClickListener(listener);
	}

	/**
	 * A null subsection id means the row is the section itself. Otherwise the subsection is
	 * matched on its "id" text, and the id itself is used as the title when the title is missing,
	 * there is no subsections node or nothing matches.
	 */
	private String getTitle() {
		if (mSubSectionId == null)
			return Settings.getGbsettingsSectionsTitle(mPushSectionId);
		JsonNode subsections = Settings.getGbsettingsSectionsSubsections(mPushSectionId);
		if (subsections != null) {
			for (JsonNode subsection : subsections) {
				if (mSubSectionId.equals(subsection.path("id").asText()))
					return subsection.path("title").asText(mSubSectionId);
			}
		}
		return mSubSectionId;
	}

	public String getPushId() {
		return mPushId;
	}

	public boolean isChecked() {
		// False until initUI has created the switch.
		return mSwitch != null && mSwitch.isChecked();
	}

	public void toggle() {
		// A hidden switch is not toggled, so a row built without a switch keeps its state. A
		// toggle that does happen notifies the checked-change listener if one was set.
		if (mSwitch != null && mSwitch.getVisibility() == View.VISIBLE)
			mSwitch.toggle();
	}
}
