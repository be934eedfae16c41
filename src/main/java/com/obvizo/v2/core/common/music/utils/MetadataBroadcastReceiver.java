/*
 * Delivers metadata and error broadcasts to a listener, but only those whose section id extra
 * matches the section this receiver was built for. A metadata broadcast hands over the serialized
 * MetadataList, and an error broadcast hands over its message and fatal flag.
 */
package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MetadataBroadcastReceiver extends BroadcastReceiver {

    public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
    public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";
    public static final String EXTRA_SECTION_ID = "section_id";
    public static final String EXTRA_METADATA_LIST = "metadata_list";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_IS_FATAL = "is_fatal";

    private final IMetadataListener mListener;
    private final String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
        mListener = listener;
        mSectionId = sectionId;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // A receiver built with no section id ignores every broadcast. Calling equals on the
        // stored id means an intent without the extra just fails the match instead of throwing.
        if (mSectionId == null || !mSectionId.equals(intent.getStringExtra(EXTRA_SECTION_ID))) {
            return;
        }
        if (METADATA_ACTION.equals(intent.getAction())) {
            mListener.onIceCastMetadata((MetadataList) intent.getSerializableExtra(EXTRA_METADATA_LIST));
        } else if (ERROR_ACTION.equals(intent.getAction())) {
            // A missing fatal flag reads as false, so errors are non-fatal by default.
            mListener.onError(intent.getStringExtra(EXTRA_ERROR_MESSAGE), intent.getBooleanExtra(EXTRA_IS_FATAL, false));
        }
    }
}
