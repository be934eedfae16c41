/*
 * Spinner that applies a common padding on creation. Constructors without attributes pad all four
 * sides with common_padding. Those with attributes keep any padding given in XML for each side and
 * fall back to common_padding for each side left out.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;

public class GBSpinner extends Spinner{

	public GBSpinner(Context context) {
		super(context);
		initDefaultParams();
	}

	public GBSpinner(Context context, int mode) {
		super(context, mode);
		initDefaultParams();
	}

	public GBSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaultParams(context, attrs);
	}

	public GBSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDefaultParams(context, attrs);
	}

	public GBSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initDefaultParams(context, attrs);
	}

	public GBSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
		super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
		initDefaultParams(context, attrs);
	}
	
	public void initDefaultParams(){        
		// The dimension is read from the application context and truncated to whole pixels.
		int paddingSize = (int) GBApplication.getAppContext().getResources().getDimension(R.dimen.common_padding);
		setPadding(paddingSize,paddingSize,paddingSize,paddingSize);  
	}

	public void initDefaultParams(Context context, AttributeSet attrs){        
		
		// Indices 0 to 3 in the reads below follow the order of this array: left, top, right,
		// bottom.
		TypedArray paddings = context.obtainStyledAttributes(attrs, new int[]{
				android.R.attr.paddingLeft,
				android.R.attr.paddingTop,
				android.R.attr.paddingRight,
				android.R.attr.paddingBottom
		});

		int paddingSize = (int) GBApplication.getAppContext().getResources().getDimension(R.dimen.common_padding);
		// Each side falls back separately, so a layout that sets only paddingTop keeps
		// common_padding on the other three sides.
		setPadding(
				paddings.getDimensionPixelOffset(0, paddingSize),
				paddings.getDimensionPixelOffset(1, paddingSize),
				paddings.getDimensionPixelOffset(2, paddingSize),
				paddings.getDimensionPixelOffset(3, paddingSize));
		
		// Returns the TypedArray for reuse; it must not be read after this call.
		paddings.recycle();
	}

}
