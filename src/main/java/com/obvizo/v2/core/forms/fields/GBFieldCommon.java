package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base view for a form field. initField loads styling and validation settings for one field of one
 * form. Subclasses supply the fill and regex checks, the JSON fragment, the error animation and
 * the reset.
 */
public abstract class GBFieldCommon extends RelativeLayout 
{
    /**
     * Type of this field.
     */
    protected SettingsConstants.FormsFieldType mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
    
    /*
     * Customization
     */
    
    protected int mFieldBackgroundColor;
    protected int mFieldBorderColor;
    
    protected int mFieldTextColor;
    protected int mFieldInsideTextColor;
    protected int mFieldTextSize;
    protected Typeface mFieldTextTypeface;
    
    protected int mFieldSubtitleColor;
    protected int mFieldSubtitleSize;
    protected Typeface mFieldSubtitleTypeface;
    
    protected boolean mIsFieldRounded;
    /**
     * Is the content urged to be displayed in RTL mode.
     */
    protected boolean mIsRtl;
    
    /**
     * Id of the field.
     */
    protected String mId;
    
    /**
     * Is this field required.
     */
    protected boolean mIsRequired;
    
    protected String mInstructions;
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     */
    public GBFieldCommon(Context context) 
    {
        super(context);

        // Each field spans the parent's width and wraps its height. All three constructors set
        // this, so each one must keep doing it.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The 15dp top padding separates stacked fields.
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }

    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     */
    public GBFieldCommon(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }
    
    /**
     * Creates a blank view without any element.
     * @param context is the context in which this view is created.
     * @param attrs represent the properties of this view as defined in the XML file.
     * @param defStyle default style
     */
    public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15, context), 0, 0);
    }
    
    /**
     * Initializes the field.
     */
    public void initField(String formId, String fieldId)
    {
        // Until initField runs, getFieldId returns null and getFormsFieldType returns UNKNOWN.
        mId = fieldId;
        
        mFieldType = Settings.getGbsettingsSectionsFieldsFieldtype(formId, fieldId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(formId);

        mFieldBackgroundColor = Settings.getGbsettingsSectionsFieldsFieldbackgroundcolor(formId, fieldId);
        mFieldBorderColor = Settings.getGbsettingsSectionsFieldsFieldbordercolor(formId, fieldId);
        
        mFieldTextColor = Settings.getGbsettingsSectionsFieldsFieldtextfontColor(formId, fieldId);
        // Text drawn inside the field is never pure white. White is replaced by gray, and any
        // other color is kept as is.
        mFieldInsideTextColor = mFieldTextColor == Color.WHITE ? Color.GRAY : mFieldTextColor;
        mFieldTextSize = Settings.getGbsettingsSectionsFieldsFieldtextfontSize(formId, fieldId);
        mFieldTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionFieldsFieldtextfontUrl(formId, fieldId));
        
        mFieldSubtitleColor = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontColor(formId, fieldId);
        mFieldSubtitleSize = Settings.getGbsettingsSectionsFieldsFieldsubtitlefontSize(formId, fieldId);
        mFieldSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontUrl(formId, fieldId));
        
        mIsFieldRounded = Settings.getGbsettingsSectionsFieldsFieldrounded(formId, fieldId);
        
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(formId, fieldId);
        
        mInstructions = Settings.getGbsettingsSectionsFieldsInstructions(formId, fieldId);
    }
    
    /**
     * Returns the id of this specific field.
     * @return id of the field.
     */
    public String getFieldId()
    {
        return mId;
    }
    
    /**
     * Gets the type of this specific field.
     * @return Type of this field.
     */
    public SettingsConstants.FormsFieldType getFormsFieldType()
    {
        return mFieldType;
    }
    
    /**
     * Determine whether the current field is ready to be sent over.
     * @return True if the field is ready to be sent, false otherwise.
     */
    public boolean isFieldReadyToBeSent()
    {
        // A filled field is ready only if its regex check passes. An empty field is ready only
        // when it is not required.
        if(isFieldFilled())
            return isRegexOK();
        else if(!mIsRequired)
            return true;
        else
            return false;
    }
    
    protected abstract boolean isFieldFilled();
    
    protected abstract boolean isRegexOK();
    
    public abstract void animateFieldError();
    
    public abstract String getFieldData();
    
    public abstract void cleanField();
    
    /**
     * Shakes the given view horizontally with five 100ms steps, started at 0, 100, 200, 300 and
     * 400ms, so the whole shake takes 500ms. The offsets are +40, -80, +80, -80 and +40dp, which
     * sum to zero. Passing true makes the children share the set's interpolator.
     */
    protected void processErrorTranslateAnimationWithView(View view)
    {
        int animOffset = UiUtils.convertDpToPixel(40, getContext());
        
        AnimationSet animSet = new AnimationSet(true);
        
        TranslateAnimation tranAnim = new TranslateAnimation(0, animOffset, 0, 0);
        tranAnim.setDuration(100);
        animSet.addAnimation(tranAnim);

        tranAnim = new TranslateAnimation(0, (-2) * animOffset, 0, 0);
        tranAnim.setDuration(100);
        tranAnim.setStartOffset(100);
        animSet.addAnimation(tranAnim);

        tranAnim = new TranslateAnimation(0, 2 * animOffset, 0, 0);
        tranAnim.setDuration(100);
        tranAnim.setStartOffset(200);
        animSet.addAnimation(tranAnim);

        tranAnim = new TranslateAnimation(0, (-2) * animOffset, 0, 0);
        tranAnim.setDuration(100);
        tranAnim.setStartOffset(300);
        animSet.addAnimation(tranAnim);

        tranAnim = new TranslateAnimation(0, animOffset, 0, 0);
        tranAnim.setDuration(100);
        tranAnim.setStartOffset(400);
        animSet.addAnimation(tranAnim);

        view.startAnimation(animSet);
    }
    
    /**
     * Puts a backslash before each double quote so the value can sit inside a quoted JSON string.
     * For example, a"b becomes a\"b. Input that fails isStringValid is returned unchanged.
     */
    protected String cleanQuotes(String inputString)
    {
        if(Utils.isStringValid(inputString))
            inputString = inputString.replace("\"", "\\\"");
        return inputString;
    }
}
