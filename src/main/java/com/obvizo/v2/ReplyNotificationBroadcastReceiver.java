/*
 * Handles the inline reply action of a chat notification. It dismisses the notification and reads
 * the typed text from RemoteInput. It then opens ChatDetailActivity for the chat section, with the
 * sender and the text as extras.
 */
package com.obvizo.v2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

/**
 * Receives the inline reply of a chat notification and hands it to the conversation with its sender
 */
public class ReplyNotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ReplyNotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"reply_action".equals(intent.getAction())) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelled before the text is checked, so an empty reply still dismisses the
        // notification; a missing id cancels id 0.
        notificationManager.cancel(intent.getIntExtra("key_notify_id", 0));

        Bundle results = RemoteInput.getResultsFromIntent(intent);
        CharSequence reply = results != null ? results.getCharSequence("inline_reply_notification") : null;
        // Null results or empty text end here without opening the chat.
        if (reply == null || reply.length() == 0) {
            return;
        }
        GBLog.d(TAG, "Reply to " + intent.getStringExtra("exp"));

        Intent chatIntent = new Intent(context, ChatDetailActivity.class);
        chatIntent.putExtra("sectionId", Settings.getChatSectionId());
        chatIntent.putExtra("exp", intent.getStringExtra("exp"));
        chatIntent.putExtra("isNotification", true);
        chatIntent.putExtra(Intent.EXTRA_TEXT, reply.toString());
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP reuses an
        // existing chat screen by clearing the activities above it.
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(chatIntent);
    }
}
