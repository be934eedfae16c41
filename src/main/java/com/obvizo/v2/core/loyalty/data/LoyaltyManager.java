/*
 * Loyalty API client shared by the app. Each request builds its parameters from the loyalty
 * section id and the current user id, GETs an apiv3 endpoint through requestJson, turns the reply
 * into models and posts the result or the failure to the listener on the main thread. The
 * listener-based methods each start a new thread. The two *API methods run on the caller's thread
 * and store raw JSON in shared preferences, which the cache getters parse back. The last error
 * message, the addon flag and the reward count are shared across calls and written from those
 * threads.
 */
package com.obvizo.v2.core.loyalty.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoyaltyManager {

    private static final String TAG = LoyaltyManager.class.getSimpleName();
    /**
     * File name of the loyalty preferences, always used with the sandbox directory prefix in
     * front.
     */
    private static final String PREFERENCES_NAME = "GB_LOYALTY";
    private static final String KEY_GEOTARGET_REWARDS = "geotargetRewards";
    private static final String KEY_USER_CLUBCARD = "userClubCard";

    private static LoyaltyManager sInstance;

    /**
     * Tells the listener which request a callback answers.
     */
    public enum GBLoyaltyApiRequestType {
        GET_USERREWARD_LIST,
        GET_PUNCHCARD_DETAILS,
        DO_PUNCHCARD_PUNCH,
        GET_USERCLUBCARD_DETAILS
    }

    /**
     * Every callback is posted through mMainHandler, so listeners run on the main thread.
     */
    public interface GBLoyaltyApiListener {
        void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean loadedFromCache);

        void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> data, boolean hasMoreData);

        void onRequestFailed(GBLoyaltyApiRequestType requestType, String message);
    }

    /**
     * Posts the results from the worker threads to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * True when the latest 2xx reply carried error_code "addon_deactivated"; every 2xx reply
     * overwrites it.
     */
    private boolean mAddonDeactivated;
    /**
     * The "message" of the latest reply whose stat was not "ok"; cleared at the start of every
     * request.
     */
    private String mLastError;
    /**
     * Size of the latest list fetched with onlyAvailable; 0 until one succeeds.
     */
    private int mUserRewardsListNumber;

    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

    /**
     * Runs on the caller's thread. The "rewards" array is saved only when the reply has one, so a
     * failed call keeps the previous value.
     */
    public void getRewardListGeoTargetAPI(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("section_id", Settings.getLoyaltyCardPunchSectionId());
        params.put("geotarget", "1");
        JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/getRewardList", params);
        if (json != null && json.optJSONArray("rewards") != null) {
            context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_GEOTARGET_REWARDS, json.optJSONArray("rewards").toString()).apply();
        }
    }

    public void getUserClubCardDetailsAPI() {
        // With no valid user nothing is requested and the cached card stays as it was.
        if (!GBAppUser.instance().isValid()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("section_id", Settings.getLoyaltyCardPunchSectionId());
        params.put("user_id", GBAppUser.instance().getUserId());
        JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/getUserClubCard", params);
        // Only the "clubcard" object is stored, which is what getUserClubCardDetailsCache parses
        // back.
        if (json != null && json.optJSONObject("clubcard") != null) {
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_USER_CLUBCARD, json.optJSONObject("clubcard").toString()).apply();
        }
    }

    public GBUserClubCard getUserClubCardDetailsCache() {
        String json = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_USER_CLUBCARD, null);
        // Nothing cached gives null; a cached value that fails to parse is logged and also gives
        // null.
        if (json == null) {
            return null;
        }
        try {
            return new GBUserClubCard(new JSONObject(json));
        } catch (Exception e) {
            GBLog.e(TAG, "Invalid cached club card", e);
            return null;
        }
    }

    public String getUserCurrentClubCardMemberNameCache() {
        GBUserClubCard userClubCard = getUserClubCardDetailsCache();
        // null when there is no cached card or it has no club card.
        return userClubCard != null && userClubCard.getClubCard() != null ? userClubCard.getClubCard().getName() : null;
    }

    public int getUserRewardsListNumberCache() {
        return mUserRewardsListNumber;
    }

    public void getUserClubCardDetails(Context context, final GBLoyaltyApiListener listener, final boolean forceRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache is used unless forceRefresh is set or the cache is empty. If the
                // refresh fails, an older cached card is still read back below and reported as a
                // success with fromCache false.
                final boolean fromCache = !forceRefresh && getUserClubCardDetailsCache() != null;
                if (!fromCache) {
                    getUserClubCardDetailsAPI();
                }
                final GBUserClubCard userClubCard = getUserClubCardDetailsCache();
                if (userClubCard == null) {
                    postFailure(listener, GBLoyaltyApiRequestType.GET_USERCLUBCARD_DETAILS);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_USERCLUBCARD_DETAILS, userClubCard, fromCache);
                    }
                });
            }
        }).start();
    }

    public boolean isAddonDeactivated() {
        return mAddonDeactivated;
    }

    public void getUserRewardList(Context context, GBLoyaltyApiListener listener, boolean onlyAvailable, boolean forceRefresh) {
        // Same request with gifts included.
        getUserRewardList(context, listener, true, onlyAvailable, forceRefresh);
    }

    public void getUserRewardList(Context context, final GBLoyaltyApiListener listener, final boolean withGifts, final boolean onlyAvailable, final boolean forceRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("section_id", Settings.getLoyaltyCardPunchSectionId());
                params.put("user_id", GBAppUser.instance().getUserId());
                // Booleans are sent as "1" and "0".
                params.put("gifts", withGifts ? "1" : "0");
                params.put("available", onlyAvailable ? "1" : "0");
                JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/getUserRewardList", params);
                JSONArray rewards = json != null ? json.optJSONArray("rewards") : null;
                // No usable reply, or a reply without a "rewards" array, is reported as a failure.
                if (rewards == null) {
                    postFailure(listener, GBLoyaltyApiRequestType.GET_USERREWARD_LIST);
                    return;
                }
                final List<GBBaseModel> gifts = new ArrayList<>();
                for (int i = 0; i < rewards.length(); i++) {
                    // Entries that are not JSON objects are skipped.
                    if (rewards.optJSONObject(i) != null) {
                        gifts.add(new GBGiftDetail(rewards.optJSONObject(i)));
                    }
                }
                // Only lists limited to available rewards update the count, so it always counts
                // available rewards.
                if (onlyAvailable) {
                    mUserRewardsListNumber = gifts.size();
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // hasMoreData is always false: the whole list comes in one reply.
                        listener.onRequestListSuccess(GBLoyaltyApiRequestType.GET_USERREWARD_LIST, gifts, false);
                    }
                });
            }
        }).start();
    }

    public void getPunchcardDetails(Context context, final GBLoyaltyApiListener listener, final boolean forceRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always goes to the network; the reply is handled by postPunchCard.
                Map<String, String> params = new HashMap<>();
                params.put("section_id", Settings.getLoyaltyCardPunchSectionId());
                params.put("user_id", GBAppUser.instance().getUserId());
                postPunchCard(listener, GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS,
                        requestJson(GBApplication.getAppBaseUrl() + "/apiv3/getPunchcardDetails", params));
            }
        }).start();
    }

    public void doPunchRequest(Context context, final GBLoyaltyApiListener listener, final GBPunchCard punchCard, final String code, final String sectionId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The section comes from the caller here, not from the loyalty settings.
                Map<String, String> params = new HashMap<>();
                params.put("section_id", sectionId);
                params.put("user_id", GBAppUser.instance().getUserId());
                params.put("code", code);
                postPunchCard(listener, GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH,
                        requestJson(GBApplication.getAppBaseUrl() + "/apiv3/doPunchcardPunch", params));
            }
        }).start();
    }

    private void postPunchCard(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type, JSONObject json) {
        // Shared by both punch card requests: without a "punchcard" object the request fails;
        // otherwise the card is posted with loadedFromCache false.
        JSONObject card = json != null ? json.optJSONObject("punchcard") : null;
        if (card == null) {
            postFailure(listener, type);
            return;
        }
        final GBPunchCard punchCard = new GBPunchCard(card);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSuccess(type, punchCard, false);
            }
        });
    }

    private void postFailure(final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type) {
        // Read on the worker thread before posting, so the message belongs to this request and not
        // to one started later.
        final String message = mLastError;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(type, message);
            }
        });
    }

    /**
     * Returns the reply only for an HTTP 2xx code with stat "ok" and null in every other case. For
     * example, 200 with {"stat":"error","message":"x"} sets mLastError to "x" and returns null; a
     * non-2xx code, a network error or invalid JSON also return null and leave mLastError null.
     */
    private JSONObject requestJson(String url, Map<String, String> params) {
        mLastError = null;
        try {
            HttpResult result = GBNetworkManager.instance().get(url, params);
            if (result.is2XX()) {
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                // Set from every 2xx reply, including successful ones, so the flag always reflects
                // the latest reply.
                mAddonDeactivated = "addon_deactivated".equals(json.optString("error_code"));
                if ("ok".equals(json.optString("stat"))) {
                    return json;
                }
                // The null fallback leaves mLastError null when the reply has no message.
                mLastError = json.optString("message", null);
            }
            // Reached both for a non-2xx code and for a reply whose stat is not "ok".
            GBLog.w(TAG, "Loyalty request failed: " + url);
        } catch (Exception e) {
            GBLog.e(TAG, "Error while requesting " + url, e);
        }
        return null;
    }
}
