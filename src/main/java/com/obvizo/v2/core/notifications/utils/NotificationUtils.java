/*
 * Builds and posts the app's system notifications: general pushes that open the splash screen, and
 * chat messages that open the chat detail screen with an inline reply action. generateNotification
 * picks an id, builds a NotificationCompat builder, optionally waits for an image to load
 * asynchronously, then hands off to finalizeNotification to set sound, flags and defaults before
 * posting. generateChatNotification does the same steps inline, can rebuild itself once the
 * sender's profile downloads, and broadcasts the intent's extras afterwards.
 * checkNotificationChannels creates or renames the channels that the builders reference on API 26
 * and later.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Stateless helper; every member is static and the only state kept between calls is the
 * notification id counter in the "notifications" shared preferences.
 */
public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getName();

    /**
     * notif_id acts both as the notification type extra and, when push history is off, as the
     * posted id, so a new push of the same type replaces the old one. payloadId travels as the
     * "notif_id" extra, and a blank title falls back to the app name.
     */
    public static void generateNotification(final Context c, final int notif_id, final String msg, String payloadId, final String sound, final String url, String sectionId, final String itemId, String uri_image, String title) {
        GBLog.important(TAG, "generating notification with this data: " + msg + " SOUND " + sound + " URL " + url + " SECTION_ID " + sectionId + " ITEM_ID " + itemId);
        // Create a Notification to display in the notification tray
        Intent intent = new Intent(c, SplashscreenActivity.class);
        // For couponing sections the item link replaces the given url, and the extra is added only
        // if the resulting string is valid.
        String internal_url = generateInternalUrl(url, sectionId, itemId);
        if (Utils.isStringValid(internal_url)) {
            intent.putExtra("url", internal_url);
        }
        if (Utils.isStringValid(sectionId))
            intent.putExtra("sectionId", sectionId);
        intent.putExtra("notif_id", payloadId);
        intent.putExtra("notifType",notif_id);
        int notificationId;
        int flag=0;
        // Without history, FLAG_UPDATE_CURRENT makes a pending intent with the same request code
        // take the new extras, so the replaced notification opens the latest url.
        if (!Settings.getGbsettingsKeeppushhistory()){
            notificationId = notif_id;
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            // With history on, each push gets a fresh id from a persisted counter. On the first
            // call the missing key reads as 100, the counter becomes 101 and is saved, so ids
            // start at 101; flag stays 0 because each request code differs.
            SharedPreferences pref = c.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            notificationId = pref.getInt("notificationId", 100);
            notificationId++;
            // Wraps back to 100 before the counter would overflow on the next increment.
            if (notificationId == Integer.MAX_VALUE) {
                notificationId = 100;
            }
            pref.edit().putInt("notificationId", notificationId).apply();
        }
        // Fallback ARGB accent colour, used when the resource string isn't a colour that
        // Color.parseColor accepts.
        int notification_background_icon=0xff333333;
        try {
            notification_background_icon = Color.parseColor(c.getResources().getString(R.string.notification_background_icon_color));
        }catch (Exception e){
            GBLog.d(TAG,"color set by compiler is not valid");
        }
        title=Utils.isStringValid(title)?title:c.getString(R.string.app_name);
        // try to load image
        final int finalNotificationId = notificationId;
        // On API 26+ the notification only shows if a channel with this id exists;
        // checkNotificationChannels gives an unknown name such as this one the generic title and
        // default importance.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "default_channel");
        builder.setSmallIcon(R.drawable.icon_push);
        builder.setTicker(msg);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(msg);
        // notificationId doubles as the request code, so distinct ids keep distinct pending
        // intents instead of overwriting one another's extras.
        PendingIntent pi = PendingIntent.getActivity(c, notificationId, intent, flag);
        builder.setContentIntent(pi);
        builder.setColor(notification_background_icon);
        // With an image, posting is deferred until the bitmap load reports back, and one of the
        // two callbacks finishes the notification.
        if (Utils.isStringNonNull(uri_image)) {
            DataManager.instance().loadItemImageBitmap(uri_image, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    Notification notification;
                    // The expanded picture view shows the message as summary text and the app name
                    // as title, not the custom title set above.
                    builder.setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(msg).setBigContentTitle(c.getString(R.string.app_name)).bigPicture(bitmap));
                    notification = builder.build();
                    finalizeNotification(c, notification, sound ,finalNotificationId);
                }

                @Override
                public void onImageLoadFailed(String url) {
                    Notification notification;
                    // A failed image load degrades to the same big-text layout used when no image
                    // was given.
                    notification = new NotificationCompat.BigTextStyle(builder).bigText(msg).build();
                    finalizeNotification(c, notification, sound, finalNotificationId);
                }
            });
        } else {
            Notification notification;
            notification = new NotificationCompat.BigTextStyle(builder).bigText(msg).build();
            finalizeNotification(c, notification, sound, notificationId);
        }
    }

    /**
     * Shared last step of generateNotification, which the chat path repeats inline: sets sound,
     * auto-cancel and defaults, then posts under notificationId, replacing any shown notification
     * with the same id.
     */
    private static void finalizeNotification(final Context c, final Notification notification, final String sound, int notificationId){
        // A blank sound leaves the sound unset. A known name such as "03" plays the bundled raw
        // track, and any other name plays the system default notification tone.
        if (Utils.isStringValid(sound)) {
            int sound_value = getSoundId(sound);
            if (sound_value == -1)
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            else
                notification.sound = Uri.parse("android.resource://" + c.getPackageName() + "/" + sound_value);
        }
        // OR-ing keeps any flags the builder already set while adding dismissal on tap.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        GBLog.i(TAG, ((Object) notification).toString());

        // Assigned rather than OR-ed; DEFAULT_SOUND is left out so it doesn't override the sound
        // chosen above.
        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        NotificationManager mNotificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * Posts a high-priority message notification for a chat sender. If the sender's profile isn't
     * cached yet, it posts a generic one at once and reposts it when the profile arrives.
     */
    public static void generateChatNotification(final Context c, final String msg, final String msg_id, final String explicit_sender_id, String sender_id, final String sound) {
        GBLog.important(TAG, "CHAT notification with this data: " + msg + " SOUND " + sound + " msg_id " + msg_id);

        Intent intent = new Intent(c, ChatDetailActivity.class);
        intent.putExtra("sectionId", Settings.getChatSectionId());

        // A non-numeric sender gets a random id from 0 to 99; a numeric sender id becomes the
        // notification id, so later messages from sender "42" replace notification 42.
        int notificationId = (int)(Math.random() * 100);
        if (NumberUtils.isNumber(explicit_sender_id))
            notificationId = Integer.parseInt(explicit_sender_id);
        final int shownNotificationId = notificationId;
        // Returns the cached sender or null. The Runnable fires only after an async download that
        // includes this sender, cancelling the generic notification and running this method again.
        final GBUserChat userChat = getUserFromCache(explicit_sender_id, new Runnable() {
            @Override
            public void run() {
                // the sender's info came after the notification: a notification with it replaces it
                ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(shownNotificationId);
                generateChatNotification(c, msg, msg_id, explicit_sender_id, sender_id, sound);
            }
        });
        String title = c.getString(R.string.app_name);
        // Only a known sender adds the user extras and puts the sender's name in the title;
        // otherwise the intent carries just the section id.
        if(userChat != null){
            intent.putExtra("userId", userChat.getUserId());
            intent.putExtra("userName", userChat.getName());
            intent.putExtra("userPic", userChat.getUrlPhoto());
            intent.putExtra("newMessage", false);
            intent.putExtra("isNotification", true);
            intent.putExtra("exp", explicit_sender_id);
            // setFlags replaces the intent's flags with this raw value instead of adding to them.
            intent.setFlags(67108864);
            title = userChat.getName();
        }

        int notification_background_icon=0xff333333;
        try {
            notification_background_icon = Color.parseColor(c.getResources().getString(R.string.notification_background_icon_color));
        }catch (Exception e){
            GBLog.d(TAG,"color set by compiler is not valid");
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c, "message_channel");
        builder.setSmallIcon(R.drawable.icon_push);
        builder.setTicker(msg);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setColor(notification_background_icon);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // PRIORITY_HIGH matters below API 26; from then on the message_channel importance applies
        // instead.
        builder.setPriority(Notification.PRIORITY_HIGH);
        // Inline reply actions exist from API 24, so older devices get the notification without a
        // reply button.
        if(Utils.hasNougat_API24()) {
            Intent replyIntent = new Intent(c, ReplyNotificationBroadcastReceiver.class);
            replyIntent.setAction("reply_action");
            replyIntent.putExtra("key_notify_id", notificationId);
            replyIntent.putExtra("exp", explicit_sender_id);
            // The reply broadcast reuses notificationId as request code and id extra, so the
            // receiver knows which notification to update and which sender to answer via "exp".
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(c, notificationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The receiver must read the typed text under the key "inline_reply_notification".
            RemoteInput remoteInput = new RemoteInput.Builder("inline_reply_notification").setLabel(Languages.getYourMessage()).build();
            builder.addAction(new NotificationCompat.Action.Builder(android.R.drawable.ic_input_get, Languages.getReply(), replyPendingIntent).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build());
        }
        builder.setContentIntent(PendingIntent.getActivity(c, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification;

        // Unlike the general path, the expanded title here is the sender's name or the app name.
        notification = new NotificationCompat.BigTextStyle(builder).bigText(msg).setBigContentTitle(title).build();

        if (Utils.isStringValid(sound)) {
            int sound_value = getSoundId(sound);
            if (sound_value == -1)
                notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            else
                notification.sound = Uri.parse("android.resource://" + c.getPackageName() + "/" + sound_value);
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        GBLog.i(TAG, ((Object) notification).toString());

        notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        NotificationManager mNotificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(notificationId, notification);

        // After posting, the same extras go out as an app broadcast. intent.getExtras() isn't null
        // here because sectionId is always put.
        Intent broadcast_intent = new Intent("gb_chat_notification_broadcast");
        broadcast_intent.putExtras(intent.getExtras());
        c.sendBroadcast(broadcast_intent);
    }

    /**
     * Returns url unchanged unless both ids are non-null and the section is of couponing type, in
     * which case a generated item link replaces it.
     */
    private static String generateInternalUrl(String url, String section_id, String item_id){
        if(Utils.isStringNonNull(section_id) && Utils.isStringNonNull(item_id)) {
            switch(Settings.getGbsettingsSectionsType(section_id)){
                case COUPONING:
                    url = GBLinkGenerator.generateItemLink(section_id, item_id);
                    break;
                default:
                    break;
            }
        }
        return url;
    }



    /**
     * A cache miss starts an async download and still returns null at once. The caller then shows
     * a generic notification until onUserDownloaded runs.
     */
    private static GBUserChat getUserFromCache(String sender_id, Runnable onUserDownloaded){
        if(GBChatApiManager.instance().getChatListUsersCache().isEmpty() || !GBChatApiManager.instance().getChatListUsersCache().containsKey(sender_id))
            getUserNotification(sender_id, onUserDownloaded);
        final Map<String, GBUserChat> usersCache = GBChatApiManager.instance().getChatListUsersCache();

        // The null check and containsKey give null both for a missing cache and for an absent
        // sender.
        return (usersCache == null || !usersCache.containsKey(sender_id)) ? null : usersCache.get(sender_id);
    }

    /**
     * The int result of the async request is discarded by its only caller.
     */
    private static int getUserNotification(final String sender_id, final Runnable onUserDownloaded){
        return GBChatApiManager.instance().getInfoChatUsersListAsync(sender_id, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatConversation> convList) {

            }

            @Override
            public void onUserListDownload(Map<String, GBUserChat> userList) {
                // Only a download that includes this sender triggers the callback, so an unrelated
                // user list doesn't cause a repost.
                if (userList.containsKey(sender_id))
                    onUserDownloaded.run();
            }

            @Override
            public void onRequestFailed() {

            }
        });
    }

    /**
     * Maps sound names "01" to "16" and "museum" to raw resource ids; null or any other name
     * yields -1, which callers treat as the system default tone.
     */
    private static int getSoundId(String sound_file_name){
        if(sound_file_name != null){
            if(sound_file_name.contentEquals("01")){
                return R.raw.track01;
            }else if(sound_file_name.contentEquals("02")){
                return R.raw.track02;
            }else if(sound_file_name.contentEquals("03")){
                return R.raw.track03;
            }else if(sound_file_name.contentEquals("04")){
                return R.raw.track04;
            }else if(sound_file_name.contentEquals("05")){
                return R.raw.track05;
            }else if(sound_file_name.contentEquals("06")){
                return R.raw.track06;
            }else if(sound_file_name.contentEquals("07")){
                return R.raw.track07;
            }else if(sound_file_name.contentEquals("08")){
                return R.raw.track08;
            }else if(sound_file_name.contentEquals("09")){
                return R.raw.track09;
            }else if(sound_file_name.contentEquals("10")){
                return R.raw.track10;
            }else if(sound_file_name.contentEquals("11")){
                return R.raw.track11;
            }else if(sound_file_name.contentEquals("12")){
                return R.raw.track12;
            }else if(sound_file_name.contentEquals("13")){
                return R.raw.track13;
            }else if(sound_file_name.contentEquals("14")){
                return R.raw.track14;
            }else if(sound_file_name.contentEquals("15")){
                return R.raw.track15;
            }else if(sound_file_name.contentEquals("16")){
                return R.raw.track16;
            }else if(sound_file_name.equals("museum")){
                return R.raw.museum;
            }
        }
        return -1;
    }
    /**
     * No-op below API 26. Each name gets a title and importance, media low and messages high, with
     * any other name getting the generic title and default importance.
     */
    public static void checkNotificationChannels(String... channelNames){
        if(Utils.hasOreo_API26()) {
            NotificationManager notificationManager = GBApplication.getAppContext().getSystemService(NotificationManager.class);
            if (notificationManager == null)
                return;
            for(String channelName : channelNames) {
                String title = Languages.getNotifNoCategorie();
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                switch (channelName) {
                    case "media_channel":
                        title = Languages.getNotifMedia();
                        importance = NotificationManager.IMPORTANCE_LOW;
                        break;
                    case "message_channel":
                        title = Languages.getNotifMessages();
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                }

                // An existing channel is reused so the user's changes to it survive; the
                // importance given to the constructor only applies when the channel is new.
                NotificationChannel channel = notificationManager.getNotificationChannel(channelName);
                if (channel == null) {
                    channel = new NotificationChannel(channelName, title, importance);
                }

                // Media notifications show no app badge and show in full on the lock screen, while
                // message content is hidden there.
                if (channelName.contentEquals("media_channel")) {
                    channel.setShowBadge(false);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                }

                if (channelName.contentEquals("message_channel")) {
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                }

                // Setting the name on every run lets createNotificationChannel update the title of
                // an existing channel to the current Languages text.
                channel.setName(title);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
