/*
 * Runs when a push notification is opened. It tries the "url" extra as an internal app link first.
 * If that fails, it opens the url in the app's browser activity, or opens the main navigation when
 * the url is empty, and then finishes itself.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * Opens the url of a push notification: in the app when it is one of its links, else in the app's browser
 */
public class NotificationActivity extends Activity {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_link_activity);

        String url = getIntent().getStringExtra("url");
        // The notification type is only logged, defaulting to 0 when the extra is absent.
        GBLog.d(TAG, "Notification of type " + getIntent().getIntExtra("notifType", 0) + " opens " + url);

        // When the link manager reports it handled the url, onCreate stops here without starting
        // another activity or calling finish.
        if (Utils.isStringValid(url) && GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createExternContext(this, url))) {
            return;
        }

        Intent intent;
        if (Utils.isStringValid(url)) {
            intent = new Intent(this, CustomBrowserActivity.class);
            intent.putExtra("url", url);
            // The section id is forwarded as given and may be null; isNotification marks the
            // browser as opened from a notification.
            intent.putExtra("sectionId", getIntent().getStringExtra("sectionId"));
            intent.putExtra("isNotification", true);
        } else {
            // A null or empty url falls back to the navigation intent built with a null second
            // argument.
            intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
        }
        // A null intent just skips starting anything; the activity finishes either way.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
