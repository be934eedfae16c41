/*
 * Caches the shop's base infos and the user's bag, loading both by HTTP GET on background threads
 * and publishing the bag through LiveData. initCommerceModule fetches the base infos and then the
 * bag on one new thread. A user-state change or regained connectivity reloads only the bag.
 * clearCache empties both, and resetCommerceModule clears them and then reloads. Each request
 * sends the user id and is accepted only on a 2XX status whose JSON has stat equal to ok.
 */
package com.obvizo.v2.commerce.module;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.IFragmentFactoryModule;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceBagModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceLinksManagerModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceUserLoginV2;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceUtils;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceWidgetsModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The commerce bridge that GBCommerceModuleManager loads: the shop's base infos and the user's bag, from the app's server.
 * The shop's own screens are not part of this app: no fragment or widget factory.
 */
public class CommerceModuleBridge implements ICommerceModuleInterface, ICommerceBagModule {

    private static final String TAG = CommerceModuleBridge.class.getSimpleName();

    /**
     * Updates always use postValue because loads run off the main thread. Observers get the value
     * on the main thread, and quick successive posts may be merged so that only the last is
     * delivered.
     */
    private final MutableLiveData<List<GBBagVariant>> mLiveBagVariants = new MutableLiveData<>();
    /**
     * volatile because it is written on a background thread and read on others, for example by
     * getFormattedPrice. It stays null until a base-infos request succeeds.
     */
    private volatile GBCommerceBaseInfos mCommerceBaseInfos;

    @Override
    public void clearCache() {
        mCommerceBaseInfos = null;
        // Posting an empty list instead of null makes getBagVariantsCount return 0 once the post
        // lands. Until then, getValue() still returns the old bag.
        mLiveBagVariants.postValue(new ArrayList<GBBagVariant>());
    }

    @Override
    public void onUserStateChanged() {
        loadBag();
    }

    @Override
    public void onNetworkConnectivityChanged(boolean isNetworkConnected) {
        // Losing the network changes nothing: the last published bag stays in place.
        if (isNetworkConnected) {
            loadBag();
        }
    }

    @Override
    public void loadPaymentServices() {
        GBLog.i(TAG, "No payment service in this app");
    }

    @Override
    public GBCommerceBaseInfos getCommerceBaseInfos() {
        return mCommerceBaseInfos;
    }

    @Override
    public IFragmentFactoryModule getFragmentFactory() {
        return null;
    }

    @Override
    public ICommerceBagModule getBagModule() {
        return this;
    }

    @Override
    public ICommerceWidgetsModule getCommerceWidgetsModule() {
        return null;
    }

    @Override
    public ICommerceUtils getCommerceUtils() {
        return new ICommerceUtils() {
            @Override
            public String getFormattedPrice(double price) {
                GBCommerceBaseInfos infos = mCommerceBaseInfos;
                // The field is read once into a local, so the null check and the use see the same
                // object. The format uses the US locale and two decimals: 12.5 with currency EUR
                // gives "12.50 EUR". With no infos loaded the result ends in a space, as in "12.50
                // ".
                return String.format(java.util.Locale.US, "%.2f %s", price, infos != null ? infos.currency : "");
            }
        };
    }

    @Override
    public ICommerceLinksManagerModule getCommerceLinksManager() {
        return null;
    }

    @Override
    public ICommerceUserLoginV2 getCommerceUserLoginV2() {
        return null;
    }

    @Override
    public IWidgetsFactoryModule getWidgetsFactoryModule() {
        return null;
    }

    @Override
    public GBLinkScheme generateCommerceProfileDetailsScheme(GBLinkScheme ownerScheme, String mobileId) {
        // The owner scheme is returned unchanged, and mobileId is ignored.
        return ownerScheme;
    }

    @Override
    public void initBagReminder(Activity activity) {
    }

    @Override
    public void initCommerceModule() {
        // Each call starts a new Thread and returns at once. Nothing here joins or cancels it, so
        // two init calls run two sets of requests side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed infos request keeps any earlier value and still goes on to load the
                // bag.
                JSONObject json = request("/apiv3/commerce/getBaseInfos");
                if (json != null && json.optJSONObject("infos") != null) {
                    mCommerceBaseInfos = new GBCommerceBaseInfos(json.optJSONObject("infos"));
                }
                // The bag is loaded directly on this thread, so it starts only after the infos
                // request has finished.
                loadBagNow();
            }
        }).start();
    }

    @Override
    public void resetCommerceModule() {
        clearCache();
        // clearCache posts an empty bag first and the reload posts the new bag later, so observers
        // may briefly see an empty bag.
        initCommerceModule();
    }

    @Override
    public LiveData<List<GBBagVariant>> getLiveBagListVariants() {
        return mLiveBagVariants;
    }

    /** The number of articles in the bag (each variant counts its quantity) */
    @Override
    public int getBagVariantsCount() {
        int count = 0;
        // getValue() returns the last value set on the main thread, so a bag just posted by a load
        // may not be counted yet. Null, before any load, gives 0. For example, two variants with
        // quantities 2 and 3 give 5.
        List<GBBagVariant> variants = mLiveBagVariants.getValue();
        if (variants != null) {
            for (GBBagVariant variant : variants) {
                count += variant.quantity;
            }
        }
        return count;
    }

    private void loadBag() {
        // Every call starts its own thread, so overlapping calls run concurrent requests and
        // whichever posts last decides the bag.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBagNow();
            }
        }).start();
    }

    private void loadBagNow() {
        JSONObject json = request("/apiv3/commerce/getBag");
        JSONArray variants = json != null ? json.optJSONArray("variants") : null;
        // A failed request, or a reply with no variants array, leaves the published bag unchanged.
        // An empty array publishes an empty bag.
        if (variants == null) {
            return;
        }
        List<GBBagVariant> bag = new ArrayList<>();
        for (int i = 0; i < variants.length(); i++) {
            // Entries that are not JSON objects are skipped instead of failing the whole bag.
            if (variants.optJSONObject(i) != null) {
                bag.add(new GBBagVariant(variants.optJSONObject(i)));
            }
        }
        mLiveBagVariants.postValue(bag);
    }

    private JSONObject request(String path) {
        Map<String, String> params = new HashMap<>();
        // The current user id is read on every request, so a bag loaded after a user change
        // belongs to the new user.
        params.put("user_id", GBAppUser.instance().getUserId());
        try {
            HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + path, params);
            // A non-2XX status, or a body whose stat is not "ok", falls through to the warning and
            // returns null. Network or parse exceptions are logged and also return null, so
            // callers only ever receive a JSON object or null.
            if (result.is2XX()) {
                JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                if ("ok".equals(json.optString("stat"))) {
                    return json;
                }
            }
            GBLog.w(TAG, "Commerce request failed: " + path);
        } catch (Exception e) {
            GBLog.e(TAG, "Error while requesting " + path, e);
        }
        return null;
    }
}
