/*
 * Shows the user's push-notification subscriptions for one section as a vertical list of switch
 * rows, and sends the chosen on/off state to the push API. onCreateView builds the navbar with a
 * Save button that starts disabled and styles the hint text from the section settings. It asks
 * DataManager for the settings only when a network is active, and otherwise reports an error.
 * onSettingsLoaded turns the map of section keys to setting lists into header and subsection rows
 * and then enables Save. Save collects checked and unchecked push ids from the rows and runs
 * PushSettingsTask, which calls the subscribe endpoint off the main thread and reports failure
 * back through this fragment's onError.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * <br>
 * Fragment used when settings is chosen from the list of pushs.
 * Populate all settings including sections and subsections from the webzine in several switches.
 * On "Save" pressed, the new settings are sent to the push service.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment implements IDataManager.PushSettingsCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public final static String KEY_SECTION_ID = "sectionId";

    /* Save button on the navbar */
    private CommonNavbarButton mSaveButton;

    /* Mapping of sections with their switches list*/
    private Map<String, List<GBProfilePushSwitch>> mSettingsCells = new ArrayMap<>();

    /* List object */
    private LinearLayout mSettingsList;

    /**
     * Visible while settings load; both onSettingsLoaded and onError hide it.
     */
    private ProgressBar mLoader;

    /**
     * onCreate reads the section id from these arguments, so the fragment is meant to be created
     * through this factory. Arguments also survive fragment recreation.
     */
    public static Fragment newInstance(String sectionId)
    {
        Fragment fragment = new ProfilePushSettingsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // mSectionId must be set here, before onCreateView, which uses it for the navbar button
        // colour and all hint styling.
        mSectionId = arguments.getString(KEY_SECTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View pushsettingsView = super.onCreateView(inflater, container, savedInstanceState);

        // The screen layout is attached to the content view provided by the parent class, not
        // returned on its own.
        inflater.inflate(R.layout.profile_pushs_settings_fragment, getContentView(), true);

        // The default navbar buttons are hidden so that only the custom back button added below
        // appears on the left.
        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When opened from the push list, the fragment sits on the back stack, so this
                // pops back to that list.
                getActivity().onBackPressed();
            }
        });

        mNavbar.setTitle(Languages.getSettings(), true);

        mSaveButton = new CommonNavbarButton(getActivity());
        mSaveButton.initUI(Languages.getSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        // Stays disabled until onSettingsLoaded has built rows, so an error or an empty result
        // leaves nothing to save.
        mSaveButton.setEnabled(false);

        // Existing right-hand buttons are cleared so Save is the only one.
        mNavbar.removeRightButtons();
        mNavbar.addRightButton(mSaveButton, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                List<String> pushSettingsToActivate = new ArrayList<>();
                List<String> pushSettingsToDeactivate = new ArrayList<>();

                // Every child of mSettingsList is read, and rows whose push id is null (section
                // headers without a main element) are skipped. Example: a header with null id, row
                // A checked and row B unchecked gives activate [A] and deactivate [B].
                int childCount = mSettingsList.getChildCount();
                for(int i = 0; i < childCount; i ++)
                {
                    GBProfilePushSwitch switchBtn = (GBProfilePushSwitch) mSettingsList.getChildAt(i);
                    if(switchBtn.getPushId() != null)
                    {
                        if(switchBtn.isChecked())
                        {
                            pushSettingsToActivate.add(switchBtn.getPushId());
                        }
                        else
                        {
                            pushSettingsToDeactivate.add(switchBtn.getPushId());
                        }
                    }
                }

                // The fragment is passed as the callback, and the task holds it only weakly.
                PushSettingsTask pushSettingsTask = new PushSettingsTask(getActivity(), ProfilePushSettingsFragment.this, pushSettingsToActivate, pushSettingsToDeactivate);
                pushSettingsTask.execute();
            }
        });

        /* Fill UI */
        ViewGroup container1 = pushsettingsView.findViewById(R.id.profile_pushs_settings_container);
        // Top padding equal to the navbar height keeps the content below the collapsed navbar.
        container1.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        container1.setBackgroundColor(Color.WHITE);

        TextView mSimpleTextView = (TextView) pushsettingsView.findViewById(R.id.profile_pushs_settings_hint);
        mSimpleTextView.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        mSimpleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId)));
        mSimpleTextView.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        mSimpleTextView.setText(Languages.getChoosePushNotifications());
        // Right-to-left sections get right-aligned hint text.
        mSimpleTextView.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);

        // List part
        mSettingsList = (LinearLayout) pushsettingsView.findViewById(R.id.profile_pushs_settings_list);

        mLoader = (ProgressBar) pushsettingsView.findViewById(R.id.profile_pushs_settings_loader);

        // Get settings with internet connection
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active or connecting network, nothing is requested: onError hides the loader,
        // shows the error title as a toast, and Save stays disabled.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
        {
            DataManager.instance().loadProfilePushSettings(this);
        }
        else
        {
            onError(Languages.getErrorTitle());
        }

        return pushsettingsView;
    }

    /**
     * Rows are appended in the map's key order. A key with one setting that has a subsection gives
     * a header without id plus one subsection row. A key with one setting and no subsection gives
     * a single row carrying the id. Any other key gives a header, which takes the id of the first
     * setting without a subsection if there is one, followed by a row for each remaining setting.
     */
    @Override
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> pushSettings)
    {
        // No settings: an empty screen is shown and saving stays disabled.
        if(pushSettings == null || pushSettings.isEmpty())
        {
            mLoader.setVisibility(View.GONE);
            return;
        }

        // totalSection and pushKeyCount together identify the last key, whose final row gets a
        // different flag from every other row.
        int totalSection = pushSettings.keySet().size();
        int pushKeyCount = 0;
        for (String key : pushSettings.keySet())
        {
            pushKeyCount++;
            List<GBPushSetting> pushSettingsList = pushSettings.get(key);

            if(!mSettingsCells.containsKey(key))
            {
                mSettingsCells.put(key, new ArrayList<GBProfilePushSwitch>());
            }

            // If there is a section without subsection.
            boolean hasAnyMainElement = false;
            int mainElementIndex = -1;
            int size = pushSettingsList.size();

            // A single setting is handled on its own. Lists of any other size, including an empty
            // one, go to the else branch.
            if(size == 1)
            {
                GBPushSetting pushSetting = pushSettingsList.get(0);
                String subSectionName = pushSetting.getSubSectionId();

                // One section only with a subsection.
                if(subSectionName != null)
                {
                    // Section Header (push cell for section)
                    GBProfilePushSwitch sectionPushSwitch = new GBProfilePushSwitch(getActivity(), true, key, null, null);
                    sectionPushSwitch.initUI(mSectionId, this, false, false, true, false, false);
                    mSettingsCells.get(key).add(sectionPushSwitch);
                    mSettingsList.addView(sectionPushSwitch);

                    // Subsection.
                    GBProfilePushSwitch subSectionpushSwitch = new GBProfilePushSwitch(getActivity(), false, key, subSectionName, pushSetting.getId());
                    // The last boolean is false only for the last key, and true for every earlier
                    // one.
                    subSectionpushSwitch.initUI(mSectionId, this, true, pushSetting.isEnabled(), !(pushKeyCount == totalSection), false, false);
                    mSettingsCells.get(key).add(subSectionpushSwitch);
                    mSettingsList.addView(subSectionpushSwitch);
                }
                // One section only without subsection: the main element.
                else
                {
                    GBProfilePushSwitch sectionPushSwitch = new GBProfilePushSwitch(getActivity(), false, key, null, pushSetting.getId());
                    sectionPushSwitch.initUI(mSectionId, this, true, pushSetting.isEnabled(), !(pushKeyCount == totalSection), false, false);
                    mSettingsCells.get(key).add(sectionPushSwitch);
                    mSettingsList.addView(sectionPushSwitch);
                }
            }
            else
            {
                // Only the first setting with a null subsection id becomes the main element. Any
                // later ones are still shown as subsection rows.
                for (int i = 0; i < size; i++)
                {
                    GBPushSetting pushSetting = pushSettingsList.get(i);

                    if(pushSetting.getSubSectionId() == null)
                    {
                        hasAnyMainElement = true;
                        mainElementIndex = i;
                        break;
                    }
                }

                if(hasAnyMainElement)
                {
                    GBPushSetting mainElement = pushSettingsList.get(mainElementIndex);

                    GBProfilePushSwitch sectionPushSwitch = new GBProfilePushSwitch(getActivity(), true, key, null, mainElement.getId());
                    sectionPushSwitch.initUI(mSectionId, this, true, mainElement.isEnabled(), true, false, false);
                    mSettingsCells.get(key).add(sectionPushSwitch);
                    mSettingsList.addView(sectionPushSwitch);

                    // Removing the main element stops the subsection loop from adding it twice.
                    // This changes the list held in the passed map. Example: [main, a, b] gives a
                    // header carrying main's id, then rows a and b, and size becomes 2.
                    pushSettingsList.remove(mainElementIndex);
                }
                else
                {
                    GBProfilePushSwitch sectionPushSwitch = new GBProfilePushSwitch(getActivity(), true, key, null, null);
                    sectionPushSwitch.initUI(mSectionId, this, false, false, true, false, false);
                    mSettingsCells.get(key).add(sectionPushSwitch);
                    mSettingsList.addView(sectionPushSwitch);
                }

                size = pushSettingsList.size();
                int subSectionCount = 0;
                for (GBPushSetting pushSetting : pushSettingsList)
                {
                    subSectionCount++;
                    // Example with two keys, the second having two subsections: for the first key
                    // every row gets true, and for the second key row one gets true and row two
                    // gets false.
                    boolean showDivider = totalSection != pushKeyCount || subSectionCount != size;
                    GBProfilePushSwitch subSectionpushSwitch = new GBProfilePushSwitch(getActivity(), false, key, pushSetting.getSubSectionId(), pushSetting.getId());
                    // The sixth argument is true for every subsection row except the last one of
                    // its key.
                    subSectionpushSwitch.initUI(mSectionId, this, true, pushSetting.isEnabled(), showDivider, subSectionCount!=size, false);
                    mSettingsCells.get(key).add(subSectionpushSwitch);
                    mSettingsList.addView(subSectionpushSwitch);
                }
            }
        }

        // Only reached when at least one key was present. Save becomes usable here.
        mLoader.setVisibility(View.GONE);
        mSettingsList.setVisibility(View.VISIBLE);
        mSaveButton.setEnabled(true);
    }

    /**
     * Handles both the connectivity failure in onCreateView and a failed save from
     * PushSettingsTask. The loader is hidden, and the list and Save button are left as they are.
     */
    @Override
    public void onError(String message)
    {
        mLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v)
    {
        // Tapping anywhere on a row flips its switch. The new state is only read when Save is
        // pressed.
        if(v instanceof GBProfilePushSwitch)
        {
            GBProfilePushSwitch switchcell = (GBProfilePushSwitch) v;
            switchcell.toggle();
        }
    }

    /**
     * Nothing to do here, because switch states are collected from the rows at save time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    protected boolean isNavbarCollapsed() { return true; }

    /**************************** ASYNC TASK ****************************/

    public static class PushSettingsTask extends AsyncTask<Void, Void, Boolean>
    {
        private final Context mContext;
        private ProgressDialog mProgressDialog;
        /**
         * A weak reference so the background request does not keep the fragment alive. It is read
         * only when the request fails.
         */
        private WeakReference<IDataManager.PushSettingsCallback> mCallback;
        private List<String> mEnabledSwitches;
        private List<String> mDisabledSwitches;

        /**
         * The two id lists are sent as JSON arrays. Empty lists are still sent.
         */
        public PushSettingsTask(Context context, IDataManager.PushSettingsCallback callback, List<String> enabledSwitches, List<String> disabledSwitches)
        {
            this.mContext = context;
            this.mCallback = new WeakReference<>(callback);
            this.mEnabledSwitches = enabledSwitches;
            this.mDisabledSwitches = disabledSwitches;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // A non-cancelable, indeterminate dialog blocks interaction until onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(mContext, 5);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            String deviceToken;

            // The device token is read from the stats preferences under the sandbox-prefixed name.
            // A missing entry yields an empty string.
            SharedPreferences sharedPrefence = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            deviceToken = sharedPrefence.getString("deviceToken", "");

            // The token is not available, we can't register/unregister from Good Barber push services.
            if(deviceToken.isEmpty())
            {
                // Without a token no request is made, and the false result makes onPostExecute
                // call onError.
                return false;
            }

            // Query parameters for the subscribe call. Example: enabled ids 12 and 15 become the
            // string ["12","15"].
            Map<String, String> map = new ArrayMap<>();
            map.put("webzine_id", Settings.getWebzineid());
            map.put("subscribe_ids", new JSONArray(mEnabledSwitches).toString());
            map.put("unsubscribe_ids", new JSONArray(mDisabledSwitches).toString());
            map.put("token", deviceToken);
            map.put("user_id", GBAppUser.instance().getUserId());

            // The result is true only for a 2xx status. The 10000 value is passed through to
            // GBNetworkManager along with the auth headers.
            return GBNetworkManager.instance().get(PushAPIUtils.PUSH_API_BASE_URL+"subscribeAutoPush/", map, PushAPIUtils.getAuthHeaders(), 10000).is2XX();
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);

            // The dialog is dismissed only if it is still showing.
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }

            // A successful save does nothing further: the rows keep their current state and no
            // message is shown.
            if(!success)
            {
                // Notify our caller about the error.
                IDataManager.PushSettingsCallback callback = mCallback.get();
                if (callback != null)
                {
                    callback.onError(Languages.getErrorTitle());
                }
            }
        }
    }
}
