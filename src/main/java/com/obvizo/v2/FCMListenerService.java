/*
 * Firebase push entry point. A chat message goes to the chat notification builder, and any other
 * message goes to the general one with a numeric type. A new token is stored in the stats
 * preferences, then handed on by starting FCMRegistrationService.
 */
package com.obvizo.v2;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import java.util.Map;

/**
 * Receives the push messages (a chat message or a push with its url, section and item) and the device token
 */
public class FCMListenerService extends FirebaseMessagingService {

    private static final String TAG = FCMListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        GBLog.important(TAG, "PUSH: received " + data);
        // Putting the literal first in equals keeps a missing type from throwing and sends it down
        // the general path.
        if ("chat".equals(data.get("type"))) {
            NotificationUtils.generateChatNotification(this, data.get("message"), data.get("msg_id"), data.get("exp"), data.get("sender_id"), data.get("sound"));
            return;
        }
        int notifType;
        // A missing or non-numeric type becomes 0: parseInt(null) and parseInt("abc") both throw
        // NumberFormatException, while "3" gives 3.
        try {
            notifType = Integer.parseInt(data.get("type"));
        } catch (NumberFormatException e) {
            notifType = 0;
        }
        NotificationUtils.generateNotification(this, notifType, data.get("message"), data.get("id"), data.get("sound"), data.get("url"),
                data.get("section_id"), data.get("item_id"), data.get("image"), data.get("title"));
    }

    @Override
    public void onNewToken(String token) {
        // The token is written before the service starts because the service reads it back from
        // these same preferences, and apply() updates the in-memory copy at once.
        getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", token).apply();
        startService(new Intent(this, FCMRegistrationService.class).putExtra("register", true).putExtra("pingServer", true));
    }
}
