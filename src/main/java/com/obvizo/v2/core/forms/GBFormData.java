/*
 * Turns one submitted form field, stored as a one-key JSON object, into a label and a readable
 * value for display. The key is the field id, which is used to look up the field's placeholder in
 * the section settings; that placeholder becomes the label.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GBFormData {

    private static final String TAG = GBFormData.class.getSimpleName();

    private SettingsConstants.FormsFieldType mFieldType;
    private String mLabel;
    private String mContent;

    public GBFormData(String sectionId, SettingsConstants.FormsFieldType fieldType, String jsonData) {
        mFieldType = fieldType;
        try {
            // Raw newlines are replaced with the two-character escape, so multi-line values parse
            // as JSON strings.
            JSONObject json = new JSONObject(jsonData.replace("\n", "\\n"));
            Iterator<String> keys = json.keys();
            // Only the first key is read; an empty object leaves label and content null.
            if (keys.hasNext()) {
                String fieldId = keys.next();
                mLabel = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, false);
                JSONArray values = json.optJSONArray(fieldId);
                // Array values are joined with commas; for example ["red","blue"] gives "red,
                // blue".
                if (values != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < values.length(); i++) {
                        if (i > 0)
                            builder.append(", ");
                        builder.append(values.optString(i));
                    }
                    mContent = builder.toString();
                } else {
                    mContent = json.optString(fieldId);
                }
            }
        } catch (JSONException e) {
            // On bad JSON, label and content stay null, so isValidData returns false.
            GBLog.w(TAG, "Invalid field data " + jsonData);
        }
    }

    /**
     * Section breaks and unknown types never count as data, whatever their content.
     */
    public boolean isValidData() {
        return mFieldType != SettingsConstants.FormsFieldType.UNKNOWN && mFieldType != SettingsConstants.FormsFieldType.SECTIONBREAK
                && Utils.isStringValid(mContent);
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }
}
