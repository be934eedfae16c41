package com.obvizo.v2.core.loyalty.data;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoyaltyManager {

    private static final String TAG = LoyaltyManager.class.getSimpleName();
    private static final String PREFERENCES_NAME = "GB_LOYALTY";
    private static final String KEY_GEOTARGET_REWARDS = "geotargetRewards";
    private static final String KEY_USER_CLUBCARD = "userClubCard";

    private static LoyaltyManager sInstance;

    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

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
        if (!GBAppUser.instance().isValid()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("section_id", Settings.getLoyaltyCardPunchSectionId());
        params.put("user_id", GBAppUser.instance().getUserId());
        JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/getUserClubCard", params);
        if (json != null && json.optJSONObject("clubcard") != null) {
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit().putString(KEY_USER_CLUBCARD, json.optJSONObject("clubcard").toString()).apply();
        }
    }

    private JSONObject requestJson(String url, Map<String, String> params) {
        try {
            HttpResult result = GBNetworkManager.instance().get(url, params);
            if (result.is2XX()) {
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                if ("ok".equals(json.optString("stat"))) {
                    return json;
                }
            }
            GBLog.w(TAG, "Loyalty request failed: " + url);
        } catch (Exception e) {
            GBLog.e(TAG, "Error while requesting " + url, e);
        }
        return null;
    }
}
