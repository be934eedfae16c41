/*
 * Shows the static gone_fishing_activity layout and can be started from any context through
 * startGoneFishingActivity.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.migrantes.R;

public class GoneFishingActivity extends Activity {

    public static void startGoneFishingActivity(Context context) {
        Intent intent = new Intent(context, GoneFishingActivity.class);
        // Starting an activity from a non-activity context, such as an application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gone_fishing_activity);
    }
}
