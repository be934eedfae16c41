/*
 * Runs search requests off the main thread and reports each result to a listener.
 * executeSearchRequest sends the keywords and type as query parameters to the section's search
 * URL, and executeLoadMoreRequest follows the next-page URL of an earlier response. Both hand the
 * work to a SearchTask on the thread pool executor. The task always builds a GBSearchResponseData,
 * using an empty JSON object when the request fails, and reports the failure through a separate
 * error flag.
 */
package com.obvizo.v2.core.searchv4.data;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SearchManagerAPI {

    private static final String TAG = SearchManagerAPI.class.getSimpleName();

    /**
     * Called from onPostExecute, so on the main thread; when hasError is true, the data wraps an
     * empty JSON object.
     */
    public interface OnSearchAPIResponse {
        void onAPIResponse(GBSearchResponseData gbSearchResponseData, boolean hasError);
    }

    private static SearchManagerAPI sInstance;

    public static synchronized SearchManagerAPI getInstance() {
        if (sInstance == null)
            sInstance = new SearchManagerAPI();
        return sInstance;
    }

    public void executeSearchRequest(String sectionId, String searchType, String keywords, OnSearchAPIResponse listener, boolean isLoadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("q", keywords);
        params.put("type", searchType);
        // THREAD_POOL_EXECUTOR lets several searches run at once instead of queuing on AsyncTask's
        // serial default.
        new SearchTask(Settings.getGbsettingsSectionsSearchurl(sectionId), params, keywords, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void executeLoadMoreRequest(GBSearchResponseData lastResponseData, OnSearchAPIResponse listener) {
        // No extra parameters are sent: the next-page URL is used as given, and the keywords are
        // carried over from the previous response.
        new SearchTask(lastResponseData.getNextPage(), null, lastResponseData.getSearchKeywords(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class SearchTask extends AsyncTask<Void, Void, GBSearchResponseData> {

        private String mUrl;
        private Map<String, String> mParams;
        private String mKeywords;
        /**
         * Held weakly, so a pending request does not keep the listener alive; if the listener has
         * been collected, the result is dropped in onPostExecute.
         */
        private WeakReference<OnSearchAPIResponse> mListenerRef;
        private boolean mHasError;

        SearchTask(String url, Map<String, String> params, String keywords, OnSearchAPIResponse listener) {
            mUrl = url;
            mParams = params;
            mKeywords = keywords;
            mListenerRef = new WeakReference<>(listener);
        }

        @Override
        protected GBSearchResponseData doInBackground(Void... voids) {
            // Starts empty, so a failed or non-2XX request still produces a response object.
            JSONObject json = new JSONObject();
            try {
                HttpResult result = GBNetworkManager.instance().get(mUrl, mParams);
                if (result.is2XX())
                    json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                else
                    mHasError = true;
            } catch (Exception e) {
                GBLog.e(TAG, "Search request failed: " + mUrl, e);
                mHasError = true;
            }
            return new GBSearchResponseData(mKeywords, json, true);
        }

        @Override
        protected void onPostExecute(GBSearchResponseData responseData) {
            OnSearchAPIResponse listener = mListenerRef.get();
            if (listener != null)
                listener.onAPIResponse(responseData, mHasError);
        }
    }
}
