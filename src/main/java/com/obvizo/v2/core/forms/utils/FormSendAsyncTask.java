/*
 * Sends a form in two stages on a background thread behind a modal progress dialog. A POST carries
 * the form data string to submitForm, then each file goes in its own multipart POST to
 * submitItemForm, tagged with the response id from the first call. Files go one at a time in
 * HashMap iteration order, and none are sent after the first failure. Upload progress, as a
 * percentage of the current file, moves the dialog's bar. When the work ends the dialog is
 * dismissed and the weakly held listener gets the overall result; execute must get the form data
 * as its first argument.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private static final String       TAG                         = FormSendAsyncTask.class.getSimpleName();

    /**
     * A shallow copy, so later changes to the caller's map do not alter which files are sent; its
     * size is also reported to the server as nbFilesUploaded.
     */
    private Map<String, GBFileToUpload>    mFilesToSend;
    private WeakReference<OnSendFormListener> mOnSendFormListenerRef;
    private String                    mSectionId;

    private ProgressDialog mProgressDialog;        
    
    public FormSendAsyncTask(final Context context, final String sectionId, final Map<String, GBFileToUpload> filesToSend, final OnSendFormListener listener) {
        mProgressDialog = new ProgressDialog(context);
        mFilesToSend = new HashMap<String, GBFileToUpload>(filesToSend);
        mOnSendFormListenerRef = new WeakReference<OnSendFormListener>(listener);
        mSectionId = sectionId;
        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        mProgressDialog.setCancelable(false);
        // With files, the dialog becomes a horizontal bar with no numeric label; with none, it
        // keeps the default spinner.
        if (mFilesToSend.size() > 0) {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            final Drawable bgProgress = context.getResources().getDrawable(R.drawable.splash_progress);
            mProgressDialog.setProgressDrawable(bgProgress);
            mProgressDialog.setProgressNumberFormat(null);
        }
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }
    
    @Override
    protected Boolean doInBackground(String... values) {
        boolean isSuccess = true;
        final GBNetworkManager networkManager = GBNetworkManager.instance();
        final String postURL = GBLinksManager.getAppBaseURL() + "/apiv3/submitForm/" + mSectionId + "/";
        // Only values[0] is used, so execute needs at least one argument.
        final HttpResult results = networkManager.post(postURL, getSendFormParams(values[0]));
        
        // A non-2xx reply fails the whole send without parsing the body or uploading any file.
        if (!results.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request");
            return false;
        }
        
        // If the body is not valid JSON, the error is logged and objectResults stays null, which
        // makes the result false.
        JSONObject objectResults = null;
        try {
            objectResults = new JSONObject(Utils.getTextFromStream(results.getDownloadStream()));
        } catch (JSONException e) {
            GBLog.e(TAG, "error while parsing response", e);
        }

        if (objectResults == null) {
            isSuccess = false;
        } else {                
            GBLog.d(TAG, "response received = " + objectResults.toString());

            String status = objectResults.optString("stat");

            // Only "error" stops here; any other value, including a missing stat (optString gives
            // ""), goes on to the file uploads.
            if ("error".contentEquals(status)) {
                return false;
            }

            boolean isResponsePending = "pending".contentEquals(status);

            // A missing id_reponse yields "", which is then sent with each file.
            String responseId = objectResults.optString("id_reponse");      
            GBLog.i(TAG,"id response = " + responseId);

            // Stop uploading files after the first failure
            for (final Map.Entry<String, GBFileToUpload> fieldAndFile : mFilesToSend.entrySet()) {
                // Once a file fails, the remaining entries are still iterated but skipped.
                if (isSuccess) {
                    final boolean isSendFileSuccess = doSubmitItemForm(responseId, fieldAndFile.getKey(), fieldAndFile.getValue());
                    isSuccess = isSuccess && isSendFileSuccess;
                }
            }
        }
    
        return isSuccess;
    }
    
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        mProgressDialog.dismiss();
        // If the listener has been collected, the result is dropped after the dialog closes.
        if (mOnSendFormListenerRef.get() != null) {
            mOnSendFormListenerRef.get().onSendFormFinished(isSuccess);
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    /**
     * The version is left out if the package lookup throws, and udid is sent only when one was
     * stored before.
     */
    private Map<String,String> getSendFormParams(final String datas) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("datas", datas);
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
    
        try {
			int versionCode = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(),0).versionCode;
        params.put("version", versionCode + "");
		} catch (Exception e) {
			GBLog.e(TAG, "version code impossible to get", e);
		}
		
        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");
        }
    
        final SharedPreferences sharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String UDID = sharedPrefs.getString("UDID", null);
        if (UDID != null) {
            params.put("udid", UDID);
        }
    
        return params;
    }
    
    private boolean doSubmitItemForm(String idResponse, final String submitField, final GBFileToUpload gbfileToUpload) {
        
        try {
            final GBNetworkManager networkManager = GBNetworkManager.instance();

            final String postURL = GBLinksManager.getAppBaseURL() + "/apiv3/submitItemForm/" + mSectionId + "/";

            final long totalSize = gbfileToUpload.getFileTotalSize();
            gbfileToUpload.setListener(new GBFileToUpload.GBProgressSubmitListener() {
                @Override
                public void transferred(long num) {
                    // For example, 512 of 2048 bytes gives 0.25 × 100 = 25. If totalSize is 0, the
                    // float division gives Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    int progress = (int) ( ((float)num / (float)totalSize)*100 );
                    // Can be called from the upload callback's thread; AsyncTask delivers it to
                    // onProgressUpdate on the UI thread.
                    publishProgress(progress);
                }
            });
            final HttpResult results = networkManager.postWithGBFileToUpload(postURL, getSubmitFormItemParams(idResponse, submitField), 90000, "file", gbfileToUpload);
            
            if (!results.is2XX()) {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }
            
            // Read content of the request 
            final BufferedReader in = new BufferedReader(new InputStreamReader(results.getDownloadStream()));
            final String response = in.readLine();
            in.close();
            GBLog.d(TAG, "String paragraph_id received : " + response);
            final boolean isSuccess = getResponseStatusBoolean(response);
            return isSuccess;
        } catch (Exception exc) {
            GBLog.e(TAG, "Eror while doing VideoUpload ", exc);
            return false;
        }
    }

    /**
     * this method returns true only if the response hasn’t any attribute stat that equals to “error”.
     */
    private static boolean getResponseStatusBoolean(final String jsonResponse) {

        // For example, {"stat":"ok"} and {} give true, while {"stat":"error"}, text that is not
        // JSON, or null give false.
        if (jsonResponse != null) {
            boolean isError;
            try {
                JSONObject obj = new JSONObject(jsonResponse);
                isError = obj.optString("stat").contentEquals("error");

                if (isError) {
                    return false;
                } else {
                    return true;
                }
            } catch (JSONException e) {
                return false;
            }            
        } else {
            return false;
        }
    }
    
    /**
     * Same base fields as getSendFormParams but without datas or udid, plus the field key and the
     * response id that tie this file to the submitted form.
     */
    private Map<String,String> getSubmitFormItemParams(String idResponse, String idField) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));
    
        try {
			int versionCode = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(),0).versionCode;
        params.put("version", versionCode + "");
		} catch (Exception e) {
			GBLog.e(TAG, "version code impossible to get", e);
		}
		
        if (GBApplication.isSandboxApp()) {
            params.put("local","1");
        }
        
        params.put("id_field", idField);
        params.put("id_reponse", idResponse);
        
        return params;
    }
    
    /**
     * Interface for events
     */
    public interface OnSendFormListener {
        /**
         * Called on the UI thread after the progress dialog is dismissed.
         */
        public void onSendFormFinished(final boolean isSuccess);
    }
}
