/*
 * Records the activity that is between its resume and its pause, and hooks every started
 * activity's window to the shared system UI visibility in UiUtils. It also forwards each resume
 * and each destroy to GBTransversalPlayerManager.INSTANCE.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.obvizo.v2.core.common.music.GBTransversalPlayerManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.lang.ref.WeakReference;

/**
 * Follows the activities of the app (to know the one in the foreground, and their windows' system UI visibility)
 */
public class GBApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Weak, so a recorded activity can still be garbage-collected once destroyed; null or cleared
     * means no activity is recorded as resumed.
     */
    private WeakReference<Activity> mForegroundActivity;

    public Activity getForegroundActivity() {
        return mForegroundActivity != null ? mForegroundActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        UiUtils.followSystemUIVisibility(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced at each resume, so it points to the latest resumed activity.
        mForegroundActivity = new WeakReference<>(activity);
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is the recorded one, so a pause arriving after
        // another activity has resumed keeps the newer one.
        if (getForegroundActivity() == activity) {
            mForegroundActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GBTransversalPlayerManager.INSTANCE.onActivityLifeCycleDestroyed(activity);
    }
}
