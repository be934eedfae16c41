// Stand-in for the YouTube Android Player API (served by no registry): the player service is never installed here,
// so the intent it makes resolves to nothing and the app's own fallback runs.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

    public static Intent createVideoIntent(Context context, String developerKey, String videoId) {
        return new Intent(ACTION_START).setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey).putExtra("video_id", videoId);
    }

    public static YouTubeInitializationResult getReturnedInitializationResult(Intent intent) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
