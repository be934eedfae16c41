/*
 * Array adapter that styles a form spinner. The closed spinner shows a row inflated from
 * form_custom_dropdown, with the chosen text color, size and typeface and an arrow tinted to
 * match, mirrored for right-to-left layouts. The open list uses ArrayAdapter's stock row,
 * centered. The constructors store the styling, getView routes every closed-state row through
 * getCustomView, and setShowFirstChoiceAsHint lets item 0 act as a placeholder instead of a value.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;

import java.util.List;

public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String>
{
	private int mTextColor;
	private int mTextSize;
	private Typeface mTextTypeface;
	private boolean mShowArrow = true;
	private boolean mShowFirstChoiceAsHint = false;
	/**
	 * Hint color, used only for item 0 when the first choice is shown as a hint.
	 */
	private int mHintColor = 0xFF888888;
	private boolean mIsRTL;
	
	/**
	 * Both the row layout and the text view id inside it go to ArrayAdapter, which uses them only
	 * for the list rows built by super.getDropDownView; the closed view ignores them. The inflater
	 * is fetched here because getCustomView needs it on every call.
	 */
	public FormsDrowpdownCustomAdapter(Context context, int resourceId, int textViewResourceId, List<String> objects, int textColor, int textSize, Typeface textTypeface, boolean showArrow, boolean isRTL)
	{
		super(context, resourceId, textViewResourceId, objects);
		
		mTextColor = textColor;
		mTextSize = textSize;
		mTextTypeface = textTypeface;
		mShowArrow = showArrow;
		mIsRTL = isRTL;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Same as the other constructor, except that ArrayAdapter takes the given id as the drop-down
	 * row layout itself.
	 */
	public FormsDrowpdownCustomAdapter(Context context, int textViewResourceId, List<String> objects, int textColor, int textSize, Typeface textTypeface, boolean showArrow, boolean isRTL)
	{
		super(context, textViewResourceId, objects);
		
		mTextColor = textColor;
		mTextSize = textSize;
		mTextTypeface = textTypeface;
		mShowArrow = showArrow;
		mIsRTL = isRTL;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private LayoutInflater inflater;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getCustomView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// The open list keeps ArrayAdapter's own row; only a CheckedTextView row gets centered,
		// and any other root is returned unchanged.
		View textView = super.getDropDownView(position, convertView, parent);
		if(textView instanceof CheckedTextView)
		{
			((CheckedTextView)textView).setGravity(Gravity.CENTER);
		}

		return textView;
	}
	
	public View getCustomView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on each call, so all the styling below runs for every position and
		// convertView plays no part.
		View row = inflater.inflate(R.layout.form_custom_dropdown, parent, false);
		TextView label = (TextView) row.findViewById(R.id.spinner_dropdown_text);
		label.setTextColor(mTextColor);
		label.setTextSize(mTextSize);
		label.setTypeface(mTextTypeface);
		
		// With the hint flag set, position 0 leaves the text empty and shows the item as a hint in
		// mHintColor; every other position, and position 0 without the flag, shows the item as
		// normal text.
		if (position == 0 && mShowFirstChoiceAsHint)
		{
			label.setHintTextColor(mHintColor);
			label.setHint(getItem(position));
		}
		else
			label.setText(getItem(position));

		// The arrow is tinted by multiplying its pixels with the text color so that it matches the
		// label.
		if (mShowArrow)
		{
			ImageView icon = (ImageView) row.findViewById(R.id.spinner_dropdown_image);
			icon.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			row.findViewById(R.id.spinner_dropdown_image).setVisibility(View.GONE);
		}

		// Each rule is set for one side and cleared (subject 0) for the other, because the params
		// come from the inflated layout and may already hold the opposite rule. In LTR the label
		// aligns to the parent's left and sits left of the arrow; in RTL it aligns to the parent's
		// right and sits right of the arrow.
		RelativeLayout.LayoutParams rlp_text = (RelativeLayout.LayoutParams) label.getLayoutParams();
		rlp_text.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		rlp_text.addRule(!mIsRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT,0);
		// In the RTL case both arguments are 0, and RelativeLayout.LEFT_OF has the value 0, so
		// this clears the LEFT_OF rule rather than adding one.
		rlp_text.addRule(!mIsRTL ? RelativeLayout.LEFT_OF : 0, mIsRTL ? 0 : R.id.spinner_dropdown_image);
		rlp_text.addRule(RelativeLayout.RIGHT_OF, mIsRTL ? R.id.spinner_dropdown_image : 0);
		label.setLayoutParams(rlp_text);
		label.setGravity(mIsRTL ? Gravity.RIGHT : Gravity.LEFT);
		
		View viewArrow = row.findViewById(R.id.spinner_dropdown_image);
		RelativeLayout.LayoutParams rlp_arrow = (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
		// The arrow takes the parent edge opposite the label, right in LTR and left in RTL, with
		// the other edge cleared.
		rlp_arrow.addRule(mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp_arrow.addRule(!mIsRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT,0);
		viewArrow.setLayoutParams(rlp_arrow);

		return row;
	}

	/**
	 * Takes effect on rows built after the call, because getCustomView reads the flag each time it
	 * runs.
	 */
	public void setShowFirstChoiceAsHint(boolean showFirstChoiceAsHint)
	{
		mShowFirstChoiceAsHint = showFirstChoiceAsHint;
	}
}
