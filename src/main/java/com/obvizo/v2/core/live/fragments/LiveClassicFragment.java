/*
 * Base fragment for a live section. It decides from schedule settings whether the live is on air
 * and hands that result to the subclass's manageIsLiveUI once a minute while resumed.
 * recoverBundle reads the flags from the arguments and the schedule from Settings. loadSettings
 * rereads everything from Settings and writes the two flags back through saveBundle. From onResume
 * a Timer fires every 60 s and posts the check to a Handler, so manageIsLiveUI runs on the looper
 * that created the fragment. onPause cancels the task and pending posts, and onDestroy ends the
 * timer for good. handlePlayButton starts, resumes or stops a stream through the shared player
 * manager.
 */
package com.obvizo.v2.core.live.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LiveClassicFragment extends SimpleNavbarFragment {
    private static final String TAG = LiveClassicFragment.class.getSimpleName();
    protected static int FADE_IN_TIME = 100;
    protected boolean mIsFromPlugin;
    protected boolean mLiveOffDescriptionEnabled;
    protected boolean mSchedulingEnabled;
    /**
     * Times must be "HH:mm", because checkIfLiveIsOn splits them on ':' and reads parts 0 and 1.
     * For SINGLE, dates are parsed as yyyy-MM-dd.
     */
    private String mStartDate, mStartTime, mEndDate, mEndTime;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    private Integer[] mSchedulingDayweek;
    private int mSchedulingDaymonth;
    private String mSchedulingTimezone;

    /**
     * One timer per fragment. After cancel in onDestroy it rejects any new schedule call.
     */
    private final Timer updateLiveTimer = new Timer();
    private final Handler updateLiveHandler = new Handler();
    private TimerTask mUpdateLiveTask;

    public LiveClassicFragment() {
        mIsFromPlugin = false;

        // A newly constructed fragment has no arguments yet, so the extras branch of recoverBundle
        // does nothing here.
        recoverBundle(getArguments());
    }

    @Override
    protected void recoverBundle(Bundle extras) {
        super.recoverBundle(extras);
        if (extras != null) {
            mIsFromPlugin = extras.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = extras.getBoolean("liveOffDescriptionHtmlEnabled", false);
            // Fragments opened from a plugin skip the schedule, which leaves mSchedulingEnabled
            // false unless loadSettings runs, so checkIfLiveIsOn reports on air.
            if (!mIsFromPlugin) {
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
                mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);
            }
        }
    }

    /**
     * Only the two flags are persisted. The schedule fields are reread from Settings by
     * recoverBundle.
     */
    protected void saveBundle() {
        Bundle extras = createOrGetBundle();
        extras.putBoolean("isFromPlugin", mIsFromPlugin);
        extras.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(extras);
    }

    public void loadSettings() {

        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(mSectionId);
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
        mSchedulingTimezone = Settings.getGbsettingsSectionsSchedulingTimezone(mSectionId);

        saveBundle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        showBackButton(mIsFromPlugin || mShowBackButton);
        return rootView;
    }

    /**
     * Both bounds take now's date, with seconds set to 0 while milliseconds are kept from now. For
     * 22:00 to 02:00 at 23:30, now is not before today's 02:00, so the end moves to tomorrow and
     * the result is true. At 01:00, now is before the end, so the start moves back to yesterday's
     * 22:00 and the result is true.
     */
    private boolean isDateBetween(Calendar now, int startingHour, int startingMinute, int endingHour, int endingMinute) {
        Calendar Rstart = (Calendar) now.clone();
        Calendar Rend = (Calendar) now.clone();
        Rstart.set(Calendar.HOUR_OF_DAY, startingHour);
        Rstart.set(Calendar.MINUTE, startingMinute);
        Rstart.set(Calendar.SECOND, 0);

        Rend.set(Calendar.HOUR_OF_DAY, endingHour);
        Rend.set(Calendar.MINUTE, endingMinute);
        Rend.set(Calendar.SECOND, 0);

        GBLog.d(TAG, String.format("Now %s Start %s End %s", now, Rstart, Rend));

        // Range crossing midnight: the end is on the next day, or the start on the previous day
        if (Rstart.after(Rend)) {
            if (now.before(Rend)) {
                Rstart.add(Calendar.DATE, -1);
            } else {
                Rend.add(Calendar.DATE, 1);
            }
        }

        // Both comparisons are strict, so the exact bound instants count as off.
        if (now.after(Rstart) && now.before(Rend)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when scheduling is off or the frequency matches no case. The hours are parsed
     * before the switch, so a malformed time throws for every frequency, SINGLE included.
     */
    private boolean checkIfLiveIsOn() {
        if (!mSchedulingEnabled) return true;

        int startingHour = Integer.valueOf(mStartTime.split(":")[0]);
        int startingMinute = Integer.valueOf(mStartTime.split(":")[1]);
        int endingHour = Integer.valueOf(mEndTime.split(":")[0]);
        int endingMinute = Integer.valueOf(mEndTime.split(":")[1]);
        boolean r;

        // now is taken in the schedule time zone, so HOUR_OF_DAY, DAY_OF_WEEK and DAY_OF_MONTH
        // follow that zone.
        Calendar now = Calendar.getInstance(java.util.TimeZone.getTimeZone(mSchedulingTimezone));
        Calendar Rstart;
        Calendar Rend;

        switch (mSchedulingFrequency) {
            case SINGLE:
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy'-'MM'-'dd' 'HH':'mm");
                sdf.setTimeZone(TimeZone.getTimeZone(mSchedulingTimezone));
                // Both calendars start at their creation time. On a ParseException the error is
                // logged, and any calendar not yet set keeps that time.
                Rstart = Calendar.getInstance();
                Rend = Calendar.getInstance();

                r = true;
                try {
                    Rstart.setTime(sdf.parse(String.format("%s %s", mStartDate, mStartTime)));
                    Rend.setTime(sdf.parse(String.format("%s %s", mEndDate, mEndTime)));
                } catch (ParseException e) {
                    GBLog.e(TAG, "problem parsing date", e);
                }
                // roll changes only the day of month and never the month: the 31st becomes the 1st
                // of the same month.
                if (Rstart.after(Rend))
                    Rend.roll(Calendar.DATE, true);

                if (now.after(Rstart) && now.before(Rend)){
                    return r;
                }
                break;
            case DAILY:
                return isDateBetween(now, startingHour, startingMinute, endingHour, endingMinute);
            case WEEKLY:
                // Calendar numbers days 1 (Sunday) to 7 (Saturday), so the stored weekdays must
                // use that numbering.
                int today = now.get(Calendar.DAY_OF_WEEK);
                for (int day : mSchedulingDayweek) {
                    GBLog.d(TAG, day + " " + today);
                    if (day == today) {
                        return isDateBetween(now, startingHour, startingMinute, endingHour, endingMinute);
                    }
                }
                break;
            case MONTHLY:
                GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + now.get(Calendar.DAY_OF_MONTH));
                // The time range is checked only on the configured day of the month.
                if (now.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth &&
                        isDateBetween(now, startingHour, startingMinute, endingHour, endingMinute)) {
                    return true;
                }
                break;
            default:
                return true;
        }
        return false;
    }

    protected abstract void manageIsLiveUI(boolean isLive);

    /**
     * If the player state is known and this stream is the current playlist: when paused or stopped
     * it resumes, or starts afresh if the playlist is empty; when playing it stops. Any other
     * status changes nothing. In every other case, current playback is stopped and this stream is
     * started.
     */
    protected void handlePlayButton(String streamUrl) {
        final LiveData<PlayerState> playerState = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData();
        if (playerState.getValue() != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(streamUrl)) {
            switch (playerState.getValue().getStatus()) {
                case PAUSED:
                case STOPPED:
                    if (GBSoundPlayerManager.INSTANCE.getPlaylistSoundIds().isEmpty()) {
                        GBSoundPlayerManager.INSTANCE.playLivePlaylist(streamUrl, streamUrl);
                    } else {
                        GBSoundPlayerManager.INSTANCE.resume();
                    }
                    break;
                case PLAYING: GBSoundPlayerManager.INSTANCE.stop(); break;
            }
        } else {
            GBSoundPlayerManager.INSTANCE.stop();
            GBSoundPlayerManager.INSTANCE.playLivePlaylist(streamUrl, streamUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A cancelled TimerTask cannot be scheduled again, so each resume builds a new one. It
        // runs on the timer thread and posts the check to the handler, first at once and then
        // every 60 s.
        mUpdateLiveTask = new TimerTask() {
            @Override
            public void run() {
                updateLiveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        manageIsLiveUI(checkIfLiveIsOn());
                    }
                });
            }
        };
        updateLiveTimer.schedule(mUpdateLiveTask, 0, 60 * 1000);
    }

    @Override
    public void onPause() {
        if (mUpdateLiveTask != null) {
            mUpdateLiveTask.cancel();
            mUpdateLiveTask = null;
        }
        // purge drops cancelled tasks from the timer queue. Clearing the handler discards a check
        // that was posted but has not run, so manageIsLiveUI does not run after pause.
        updateLiveTimer.purge();
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Ends the timer thread. This instance cannot schedule again after this.
        updateLiveTimer.cancel();
        updateLiveHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
