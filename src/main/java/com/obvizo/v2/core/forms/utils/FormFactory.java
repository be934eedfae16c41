/*
 * Builds form field views from the section settings, along with the drawables drawn behind them.
 * createField picks a field class from the field type, then initialises that field from the same
 * section and field id. createFieldBackground and createFieldErrorBackground share one rectangle
 * builder, and the error version uses a red border.
 */
package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldBreak;
import com.obvizo.v2.core.forms.fields.GBFieldCheckboxes;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldDropdown;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.fields.GBFieldPrice;
import com.obvizo.v2.core.forms.fields.GBFieldRadio;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;
import com.obvizo.v2.data.Settings;

public class FormFactory {

    private static final int FIELD_CORNER_RADIUS_DP = 5;
    private static final int FIELD_BORDER_WIDTH_DP = 1;

    public static GBFieldCommon createField(Context context, String sectionId, String fieldId, GBFieldFile.FormFileFieldListener listener, boolean isFirst, int position) {
        GBFieldCommon field;

        // Types without their own case below fall through to GBFieldBasic.
        switch (Settings.getGbsettingsSectionsFieldsFieldtype(sectionId, fieldId)) {
            case DATE:
                field = new GBFieldDatePicker(context);
                break;
            case TIME:
                field = new GBFieldTimePicker(context);
                break;
            case DROPDOWN:
                field = new GBFieldDropdown(context);
                break;
            case RADIO:
                field = new GBFieldRadio(context);
                break;
            case CHECKBOXES:
                field = new GBFieldCheckboxes(context);
                break;
            case PRICE:
                field = new GBFieldPrice(context);
                break;
            case FILES:
                // The file listener is attached before initField runs; this is the only type that
                // receives it.
                GBFieldFile fieldFile = new GBFieldFile(context);
                fieldFile.setFormFieldListener(listener);
                field = fieldFile;
                break;
            // Section breaks and unknown types both render as a break field.
            case SECTIONBREAK:
            case UNKNOWN:
                field = new GBFieldBreak(context);
                break;
            default:
                GBFieldBasic fieldBasic = new GBFieldBasic(context);
                // Only basic fields get the position as a child id.
                fieldBasic.setChildId(position);
                field = fieldBasic;
                break;
        }

        // Called for every type, after construction.
        field.initField(sectionId, fieldId);

        // Runs after initField, so it is the last padding set here; the first field of a form gets
        // none.
        if (isFirst)
            field.setPadding(0, 0, 0, 0);

        return field;
    }

    public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean isRounded) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The border width and corner radius are given in dp and converted to pixels for this
        // context.
        drawable.setStroke(UiUtils.convertDpToPixel(FIELD_BORDER_WIDTH_DP, context), borderColor);
        // Without rounding, the corners stay square.
        if (isRounded)
            drawable.setCornerRadius(UiUtils.convertDpToPixel(FIELD_CORNER_RADIUS_DP, context));
        return drawable;
    }

    public static Drawable createFieldErrorBackground(Context context, int backgroundColor, boolean isRounded) {
        return createFieldBackground(context, backgroundColor, Color.RED, isRounded);
    }
}
