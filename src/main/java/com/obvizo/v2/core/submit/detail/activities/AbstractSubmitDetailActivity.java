/*
 * Lets a user submit a text, photo or video post. On creation it reads the section and submit type
 * from the intent extras. For photo or video it checks storage and camera permissions and opens a
 * chooser that offers the gallery and the camera. onActivityResult stores the picked file's path
 * and a preview bitmap in static fields and passes the preview to the subclass. A subclass calls
 * doSubmission once its fields are filled; photos first pass through a size dialog, then
 * SubmissionAsyncTask creates a draft with post.add, fetches an upload ticket and uploads the file
 * while a progress dialog is shown.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.AnimationUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Subclasses supply the form and the preview. mPostContent and mPostAuthor are never set in this
 * class, so a subclass must fill them before calling doSubmission; post.add sends them as the
 * author and the first paragraph.
 */
public abstract class AbstractSubmitDetailActivity extends Activity{

    /**
     * These fields are static, so every instance and the static nested task share them. The task
     * reads whatever the most recently created screen stored.
     */
    protected static String mSectionId;
    protected static String mPostContent;
    protected static String mPostAuthor;
    /**
     * Compared against "article", "photo" and "video". Any other value opens the video picker and
     * is sent with type_item "text".
     */
    protected static String mSubmitType;
    /**
     * Holds the camera target for photos, or the content Uri returned by the gallery.
     * onActivityResult uses it to tell camera results apart from gallery results.
     */
    protected static Uri mOutputFileUri;
    /**
     * Filesystem path of the chosen media. The uploads read the file from this path, and
     * doInBackground refuses a photo or video upload when it is null.
     */
    protected static String mFilePath;
    /**
     * Copied from GBApplication in onCreate and read by the nested task to build api_key and
     * api_sig.
     */
    private static String mWmApiKey;
    private static String mWmApiSecret;
    /**
     * Created in the task's onPreExecute and then used by onProgressUpdate and onPostExecute.
     */
    protected static ProgressDialog mProgressDialog;
    /**
     * Only a preview: a sampled decode at 140 by 140, the camera's "data" extra, or a video
     * thumbnail. The upload never sends this bitmap.
     */
    protected static Bitmap mSelectedImage;
    /**
     * The size dialog sets this to 800, 2000 or 0. Any value above zero makes the upload re-encode
     * the picture at that bound instead of sending the file unchanged.
     */
    protected static int resizePixel;  //size select by user for the picture : 0 is big size
    /**
     * Read from the "serviceIndex" extra; this class only stores it.
     */
    protected int mServiceIndex;
    public static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here because the static fields would otherwise keep the previous submission's
        // size, image and path.
        resizePixel = 0;
        mOutputFileUri = null;
        mSelectedImage = null;
        mFilePath = null;

        // getExtras returns null when the intent carries no extras, and the getString calls below
        // need it. The launching intent must therefore include sectionId, submitServiceType and
        // serviceIndex.
        Bundle params =  getIntent().getExtras();
        mSectionId = params.getString("sectionId");
        mWmApiKey = GBApplication.getApiKey();
        mWmApiSecret = GBApplication.getApiSecretKey();
        mSubmitType = params.getString("submitServiceType");

        mServiceIndex = params.getInt("serviceIndex");


        // Articles need no media, so the picker opens only for the other types, and it opens
        // immediately at creation.
        if (!mSubmitType.contentEquals("article"))
            initMediaPickerBehavior();
    }


    /**
     * Handle the behavior to begin to chosse/take picture or video
     */
    private void initMediaPickerBehavior() {
        // When either permission is missing, only the missing ones are requested. The picker then
        // opens later from onRequestPermissionsResult.
        if (PermissionsUtils.isCameraPermissionGranted() && PermissionsUtils.isStoragePermissionGranted()) { //If we have both permissions we should display the full menu
            startChooserPickerWithCamera();
        } else {
            List<String> couple = new ArrayList<String>();
            if (!PermissionsUtils.isStoragePermissionGranted()) {
                couple.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!PermissionsUtils.isCameraPermissionGranted()) {
                couple.add(Manifest.permission.CAMERA);
            }
            // For example, with storage granted and the camera denied, the array holds only
            // CAMERA.
            PermissionsUtils.requestMultiplePermissionFromActivity(this, couple.toArray(new String[couple.size()]));
        }
    }


    /**
     * Builds a system chooser with a GET_CONTENT gallery intent as its main entry and the capture
     * intent as an extra entry. The result comes back under 1001 for photos or 1002 for videos.
     */
    private void startChooserPickerWithCamera() {
        Intent chooserIntent;
        Intent contentSelectionIntent = new Intent();
        contentSelectionIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent intentCaptureContent;
        String chooserTitle;
        int requestCode;

        if (mSubmitType.contentEquals("photo")) {
            contentSelectionIntent.setType("image/*");
            // The camera writes the full-size photo to this public Pictures file, named after the
            // current time in milliseconds. The Uri is kept so onActivityResult can still find the
            // photo when the camera returns no data.
            mOutputFileUri = Uri.fromFile(new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + ".jpg"));

            intentCaptureContent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCaptureContent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mOutputFileUri);
            chooserTitle = Languages.getSelectOrTakePhoto();
            requestCode = 1001;
        } else {
            contentSelectionIntent.setType("video/*");
            // The video capture intent gets no EXTRA_OUTPUT, so the recorded video's Uri must come
            // back in the result intent's data.
            intentCaptureContent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            chooserTitle = Languages.getSelectOrTakeVideo();
            requestCode = 1002;
        }


        chooserIntent = Intent.createChooser(contentSelectionIntent, chooserTitle);
        Parcelable[] intentArray = new Parcelable[1];
        intentArray[0] = intentCaptureContent;
        // EXTRA_INITIAL_INTENTS adds the capture intent as an extra choice alongside the apps that
        // handle the content selection.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, requestCode);
    }


    /**
     * Fallback when storage is granted but the camera is not. It uses the same request codes, so
     * onActivityResult handles both paths the same way.
     */
    private void startChooserPickerInGalleryOnly() {
        if (mSubmitType.contentEquals("photo")) //IMAGE
            IntentUtils.startGetPhotoPicker(this, 1001);
        else //VIDEO
            IntentUtils.startGetVideoPicker(this, 1002);
    }



    @Override
    public void onStart() {
        // The counter increment here pairs with the decrement in onStop. Global tracking is
        // started only when it is not already running.
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
        {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("SubmitDetail");
        StatsManager.getInstance().trackEvent("submit_detail_view", "Did Appear", "SubmitDetail");

        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {

        GBApplication.decrementCounter();
        // Global tracking stops only when GBApplication's counter reads zero after this decrement.
        if(GBApplication.getCounterStateForBackground() == 0)
        {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }


    /**
     * Each call starts a new task. The task holds the activity through a weak reference, so it
     * does not keep a finished activity alive.
     */
    private void doSubmissionProcess() {
        AbstractSubmitDetailActivity.SubmissionAsyncTask submissionTask = new SubmissionAsyncTask(this);
        submissionTask.execute();
    }

    /**
     * Do the whole submission if the data is ready (1 for text and 2 for image or video)
     */
    protected void doSubmission() {

        // Articles and videos go straight to the task. Photos wait for a size choice, and the
        // dialog's buttons start the task.
        if (!mSubmitType.contentEquals("photo"))
            doSubmissionProcess();
        else 	//Only for photo submission, we have to ask for the size the user want
            buildAlertDialogForPictureSizeChooser(this).show();
    }


    /**
     * Each button stores its bound and then starts the task: Small sets 800, Medium 2000 and Big
     * 0, which keeps the original file. This dialog is the only place resizePixel becomes nonzero.
     */
    private AlertDialog.Builder buildAlertDialogForPictureSizeChooser(Context caller)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(caller);
        builder.setTitle(Languages.getChooseSize());
        builder.setPositiveButton(Languages.getSmall(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 800;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });

        builder.setNeutralButton(Languages.getMedium(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 2000;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });

        builder.setNegativeButton(Languages.getBig(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resizePixel = 0;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });

        return builder;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // 1001 is the photo code and 1002 the video code, matching both the chooser and the
        // gallery-only picker.
        if (requestCode == 1001)
        {
            // 0 is RESULT_CANCELED, so backing out of the picker closes the whole screen.
            if (resultCode == 0) {
                finish();
                return;
            }

            // Check if the result comes from the gallery or the camera
            if (data != null || mOutputFileUri != null) {
                // A camera that returns an inline thumbnail puts it in the "data" extra. This
                // branch sets only the preview and leaves mFilePath unchanged, although the photo
                // upload requires mFilePath.
                if (data != null && data.hasExtra("data")) {
                    mSelectedImage = data.getParcelableExtra("data");
                }
                else if (data != null && data.getData() != null) {
                    mOutputFileUri = data.getData();
                    GBLog.i(TAG, "Uri = " + mOutputFileUri.toString());
                    try {
                        mFilePath = ImageUtils.getPath(this, mOutputFileUri);
                        GBLog.i(TAG, "File Selected: " + mFilePath);
                        mSelectedImage = decodeUri(mOutputFileUri);
                    }
                    catch (Exception e) {
                        GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                    }
                }
                else if (mOutputFileUri != null) {
                    try {
                        mFilePath = ImageUtils.getPath(this, mOutputFileUri);
                        GBLog.i(TAG, "File Selected: " + mFilePath);
                        mSelectedImage = decodeUri(mOutputFileUri);

                        //Adds the picture to the gallery
                        ImageUtils.addMediaToGallery(this, mOutputFileUri);
                    }
                    catch (Exception e) {
                        GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                    }
                }
                else
                    finish();
            }

            // Called even when decoding failed, so the subclass may receive a null mSelectedImage.
            takeBitmapAndSetItInImageView();
        }

        else if (requestCode == 1002) {
            if (resultCode == 0) {
                finish();
                return;
            }
            if (data != null) {
                mOutputFileUri = data.getData();
                mFilePath = ImageUtils.getPath(this, mOutputFileUri);
                try {
                    // MINI_KIND requests a small thumbnail of the video at mFilePath. A failure
                    // here only leaves the preview empty.
                    mSelectedImage = ThumbnailUtils.createVideoThumbnail(mFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                }
                catch (Exception e) {e.printStackTrace();}
                takeBitmapAndSetItInImageView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Requests a sampled decode with 140 by 140 as the target size, so a large photo is not
     * decoded at full size just for the preview.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException
    {
        InputStream destImgStream = this.getContentResolver().openInputStream(selectedImage);
        return ImageResizer.decodeSampledBitmapFromStream(destImgStream, 140, 140);
    }


    /**
     * Shows a red rounded border and a shake animation on the field, then restores the given
     * border colour after 2500 ms. The no-argument Handler binds to the calling thread's Looper,
     * so call this on the UI thread.
     */
    @SuppressLint("NewApi")
    protected static void animateFieldError(final EditText fieldBackground, final int normalBackgroundColor)
    {
        fieldBackground.setBackground(UiUtils.createRoundedBackground(Color.WHITE, Color.RED, false));
        AnimationUtils.processErrorTranslateAnimationWithView(fieldBackground);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                fieldBackground.setBackground(UiUtils.createRoundedBackground(Color.WHITE, normalBackgroundColor, false));
            }
        }, 2500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission state is checked again directly rather than read from grantResults. Without
        // storage the screen shows a toast and closes.
        if (!PermissionsUtils.isStoragePermissionGranted()) { //Here we know storage was not accepted
            PermissionsUtils.showToastForStoragePermission();
            finish();
        }
        else {
            // Only request code 4 reopens a picker: the full chooser when the camera is granted,
            // otherwise the gallery alone.
            if (requestCode == 4) {
                if (PermissionsUtils.isCameraPermissionGranted())
                    startChooserPickerWithCamera();
                else
                    startChooserPickerInGalleryOnly();
            }
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Maps the submit type to post.add's type_item. "photo" and "video" pass through unchanged;
     * anything else, including "article", becomes "text".
     */
    private static String getTypeItemForAPIRequest() {
        String result = "text";

        if (mSubmitType.contentEquals("photo"))
            result = "photo";
        else if (mSubmitType.contentEquals("video"))
            result = "video";

        return result;
    }


    /**
     * Runs the network submission off the UI thread. Progress values are percentages of the
     * uploaded file, and the Boolean result selects the success or the failure dialog.
     */
    public static class SubmissionAsyncTask extends AsyncTask<Void, Integer, Boolean> {


        private WeakReference<Activity> mActivityRef;
        /**
         * Static, so every task shares it. It is set just before the upload request so the
         * progress listener can compute percentages.
         */
        private static long totalSize;

        public SubmissionAsyncTask (Activity activity){
            mActivityRef = new WeakReference<Activity>(activity);
        }

        /**
         * The signature is the MD5 of the secret, the key and the method name, concatenated in
         * that order and lowercased. A digest that is not a valid string gives an empty signature.
         */
        private static String getApiSigWithMethodName(String methodName) {

            String unEncondedSig = CryptoHelper.md5(getWmApiSecret()
                    + getWmApiKey() + methodName);
            unEncondedSig = Utils.isStringValid(unEncondedSig) ? unEncondedSig.toLowerCase(Locale.FRENCH) : "";

            return unEncondedSig;
        }

        private static String getWmApiKey() {
            return mWmApiKey;
        }

        private static String getWmApiSecret() {
            return mWmApiSecret;
        }

        @Override
        protected void onPreExecute() {

            if (mActivityRef.get() != null) {
                mProgressDialog = new ProgressDialog(mActivityRef.get());
                mProgressDialog.setMessage(Languages
                        .getPullToRefreshLoading());
                mProgressDialog.setCancelable(false);
                // Non-article submissions upload a file, so they get a horizontal bar that
                // onProgressUpdate fills. Passing null as the number format hides the count text.
                if (!mSubmitType.contains("article")) {
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setProgressDrawable(mActivityRef.get().getResources().getDrawable(R.drawable.splash_progress));
                    mProgressDialog.setProgressNumberFormat(null);
                }
                mProgressDialog.show();
            }
        }


        /**
         * Parses the reply as JSON and returns true only when "stat" is "ok". An unparsable reply
         * gives false, and a null reply gives true.
         */
        private static boolean getResponseStatusBoolean(final String responseContent) {
            final boolean currentStatus = true;

            if (responseContent != null) {
                ObjectMapper jacksonMapper = new ObjectMapper();
                try {
                    JsonNode rootNode = jacksonMapper.readTree(responseContent);
                    String statString = rootNode.get("stat").textValue();
                    return (statString.contentEquals("ok"));
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            return currentStatus;
        }


        /**
         * Requests an upload ticket with post.uploadGetTicket and returns its ticket_id. Only the
         * first line of the reply is parsed, and a non-2XX status or any exception returns null.
         */
        private static String getPostUploadTicket() {
            String result = null;
            try
            {
                HttpResult httpResult = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/api/", getWmApiHttpParamsForPostUploadGetTicket());

                if (!httpResult.is2XX())
                {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return null;
                }

                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                String line = rd.readLine();
                rd.close();
                GBLog.d(TAG, "String Ticket received : " + line);
                JsonNode rootNode = new ObjectMapper().readTree(line);
                result = rootNode.get("ticket_id").textValue();
            }
            catch (Exception e) {
                GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            }
            return result;
        }


        /**
         * Uploads the photo as the multipart field "file" through post.upload, passing 60000 as
         * the timeout along with the ticket. The result is the reply's stat, and any exception
         * gives false.
         */
        private boolean doPostUpload(String postId, String paragraphId, String ticketId) {
            boolean result = false;
            try
            {
                HttpResult httpResult;

                final GBFileToUpload fileToUpload;
                // When a bound was chosen, the picture is re-encoded in memory; with 0 the
                // original file is sent unchanged.
                if (AbstractSubmitDetailActivity.resizePixel > 0) { //resizing image
                    fileToUpload = new GBFileToUpload(getResizedImage());
                }
                else {
                    fileToUpload = new GBFileToUpload(mFilePath);
                }

                //create the progress listener
                GBFileToUpload.GBProgressSubmitListener progressListener = new GBFileToUpload.GBProgressSubmitListener() {
                    @Override
                    public void transferred(long num) {
                        // For example, 512 of 2048 bytes gives 0.25 times 100, which is 25
                        // percent. totalSize is set below, before the request starts sending.
                        publishProgress((int) (((float) num / (float) totalSize) * 100));
                    }
                };
                fileToUpload.setListener(progressListener);
                totalSize = fileToUpload.getFileTotalSize();
                httpResult = GBNetworkManager.instance().postWithGBFileToUpload(GBApplication.getAppBaseUrl() + "/api/", getWmApiHttpParamsForPostUpload(postId, paragraphId, ticketId), 60000, "file", fileToUpload);

                if (!httpResult.is2XX())
                {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return false;
                }

                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                String line = rd.readLine();
                rd.close();
                GBLog.d(TAG, "String paragraph_id received : " + line);

                return (getResponseStatusBoolean(line));
            }

            catch (Exception e) {
                GBLog.e(TAG, "Eror while doing UploadTicket ", e);
            }
            return result;
        }


        /**
         * Follows the same flow as the photo upload, but calls video.upload and passes 90000 as
         * the timeout.
         */
        private boolean doVideoUpload(String postId, String paragraphId, String ticketId) {
            boolean result = false;
            try
            {
                HttpResult httpResult;

                final GBFileToUpload fileToUpload;
                // resizePixel becomes nonzero only through the photo size dialog and is reset in
                // onCreate, so a video normally goes out as its original file.
                if (AbstractSubmitDetailActivity.resizePixel > 0) { //resizing image
                    fileToUpload = new GBFileToUpload(getResizedImage());
                }
                else {
                    fileToUpload = new GBFileToUpload(mFilePath);
                }

                //create the progress listener
                GBFileToUpload.GBProgressSubmitListener progressListener = new GBFileToUpload.GBProgressSubmitListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) (((float) num / (float) totalSize) * 100));
                    }
                };
                fileToUpload.setListener(progressListener);
                totalSize = fileToUpload.getFileTotalSize();
                httpResult = GBNetworkManager.instance().postWithGBFileToUpload(GBApplication.getAppBaseUrl() + "/api/", getWmApiHttpParamsForVideoUpload(postId, paragraphId, ticketId), 90000, "file", fileToUpload);

                if (!httpResult.is2XX()) {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return false;
                }

                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                String line = rd.readLine();
                rd.close();
                GBLog.d(TAG, "String paragraph_id received : " + line);

                return (getResponseStatusBoolean(line));
            }

            catch (Exception e) {
                GBLog.e(TAG, "Eror while doing VideoUpload ", e);
            }
            return result;
        }




        /**
         * Build the parameters for a post.add call of the WM API
         */
        private Map<String, String> getWmApiHttpParamsForPostAdd() {
            final Map<String, String> params = new HashMap<String, String>();

            // The post is created as a draft under parent_id "0". The author and first paragraph
            // come from the static fields the subclass fills.
            params.put("status", "draft");
            params.put("title", "Sent by Android application");
            params.put("parent_id", getWMRubriqueId());
            params.put("author", mPostAuthor);
            params.put("first_paragraph", mPostContent);
            params.put("type_item", getTypeItemForAPIRequest());

            // Format params
            params.put("api_key", getWmApiKey());
            params.put("api_sig", getApiSigWithMethodName("post.add"));
            params.put("format", "json");
            params.put("method", "post.add");

            // A coordinate of 0.0 counts as absent. If either cached value is zero, both are
            // replaced from the last known location when one exists.
            double longitude = StatsManager.getInstance().getLongitude();
            double latitude = StatsManager.getInstance().getLatitude();
            if((longitude == 0.0) || (latitude == 0.0)) //No coordinates in cache from the GeoApi, we tried to get them directly from the location manager
            {
                if (GBGeolocManager.getInstance().getLastLocation() != null)
                {
                    longitude = GBGeolocManager.getInstance().getLastLocation().getLongitude();
                    latitude = GBGeolocManager.getInstance().getLastLocation().getLatitude();
                }
            }

            // Both coordinates are sent when at least one is nonzero, so latitude 0.0 with
            // longitude 2.35 is still sent.
            if((longitude != 0.0) || (latitude != 0.0))
            {
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
            }

            return params;
        }


        /**
         * Decodes the file sampled toward resizePixel in both dimensions and re-encodes it as PNG.
         * Android ignores the quality of 100 for PNG because that format is lossless.
         */
        private byte[] getResizedImage() throws FileNotFoundException {

            Bitmap resizedImage = ImageResizer.decodeSampledBitmapFromFile(mFilePath, AbstractSubmitDetailActivity.resizePixel, AbstractSubmitDetailActivity.resizePixel);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resizedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }


        /**
         * Build the parameters for a post.uploadGetTicket call of the WM API
         */
        private static Map<String, String> getWmApiHttpParamsForPostUploadGetTicket() {
            final Map<String, String> params = new HashMap<String, String>();

            // The ticket request carries only the key, the signature, the format and the method,
            // with no post data.
            params.put("api_key", getWmApiKey());
            params.put("api_sig", getApiSigWithMethodName("post.uploadGetTicket"));
            params.put("format", "json");
            params.put("method", "post.uploadGetTicket");
            return params;
        }


        /**
         * Build the parameters for a post.upload call of the WM API
         */
        private Map<String, String> getWmApiHttpParamsForPostUpload(String postId, String paragraphId, String ticketId) {
            final Map<String, String> params = new HashMap<String, String>();
            //Params
            params.put("api_key", getWmApiKey());
            params.put("api_sig", getApiSigWithMethodName("post.upload"));
            params.put("format", "json");
            params.put("method", "post.upload");
            //Params POST UPLOAD
            params.put("post_id", postId);
            params.put("paragraph_id", paragraphId);
            params.put("align", "top");
            params.put("type", "photo");
            //Param ticket id
            params.put("ticket_id", ticketId);
            return params;
        }


        /**
         * Build the parameters for a video.upload call of the WM API
         */
        private Map<String, String> getWmApiHttpParamsForVideoUpload(String postId, String paragraphId, String ticketId) {
            final Map<String, String> params = new HashMap<String, String>();
            //Params
            params.put("api_key", getWmApiKey());
            params.put("api_sig", getApiSigWithMethodName("video.upload"));
            params.put("format", "json");
            params.put("method", "video.upload");
            //Params POST UPLOAD + Video
            params.put("post_id", postId);
            // The video call names the paragraph para_id, the same key doInBackground reads from
            // the post.add reply; post.upload sends it as paragraph_id instead.
            params.put("para_id", paragraphId);
            //Param ticket id
            params.put("ticket_id", ticketId);
            return params;
        }

        /**
         * Always returns "0", so every post.add call uses that parent_id.
         */
        private static String getWMRubriqueId() {
            String result = "0";
            return result;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false unless an upload succeeds. It is also the value returned when an
            // exception is caught below.
            boolean hasBeenModerate = false;

            try
            {
                final Map<String, String> httpParamsPostAdd = getWmApiHttpParamsForPostAdd();

                if ((httpParamsPostAdd == null) || (httpParamsPostAdd.isEmpty()))
                {
                    return false; //Impossible to construct postAdd request
                }

                HttpResult httpResult = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/api/", httpParamsPostAdd, -1);
                if (!httpResult.is2XX())
                {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return false;
                }

                // The whole reply is read before JSON parsing, with lines joined without
                // separators.
                BufferedReader rd = new BufferedReader(new InputStreamReader(httpResult.getDownloadStream()));
                StringBuilder sb = new StringBuilder();
                String line = rd.readLine();
                while(line != null)
                {
                    sb.append(line);
                    line = rd.readLine();
                }
                rd.close();
                GBLog.d(TAG, "String received : " + sb.toString());

                JsonNode rootNode = new ObjectMapper().readTree(sb.toString());
                final JsonNode stat = rootNode.get("stat");
                final String statString = stat.textValue();

                // We have an error : finish
                if (statString.contentEquals("fail"))
                    return false;

                //Manage POST_UPLOAD if needed
                else {
                    // An article is complete after post.add. sendMailSubmitSuccessful has an empty
                    // body, so this branch only returns success.
                    if (mSubmitType.contentEquals("article")) {
                        sendMailSubmitSuccessful(rootNode.get("post_id").textValue(), "text");
                        return true;
                    }

                    //We know for sure in that scenario we have send a photo or a video FILE
                    final String postId = rootNode.get("post_id").textValue();
                    final String paragraphId = rootNode.get("para_id").textValue();

                    //Getting the postUploadTicket
                    GBLog.d(TAG, "getPostUploadTicket will begin");
                    String ticketId = getPostUploadTicket();

                    // A photo or video without a file path fails without uploading. Any other
                    // submit type also ends as a failure at the last return.
                    if (mSubmitType.contentEquals("photo")) {
                        if (mFilePath != null) {
                            hasBeenModerate = doPostUpload(postId, paragraphId, ticketId);
                            if (hasBeenModerate) {
                                sendMailSubmitSuccessful(postId, "photo");
                                return true;
                            }
                        }
                        return false;
                    }
                    else if (mSubmitType.contentEquals("video")){
                        if (mFilePath != null) {
                            hasBeenModerate = doVideoUpload(postId, paragraphId, ticketId);
                            if (hasBeenModerate) {
                                sendMailSubmitSuccessful(postId, "video");
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
            }
            catch (Exception e) {
                GBLog.e(TAG, "Error while submitting", e);
            }
            return hasBeenModerate;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage published by the progress listener.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The progress dialog is dismissed first. A result dialog is shown only if the
            // activity still exists, and its OK button closes that activity.
            mProgressDialog.dismiss();
            if (mActivityRef.get() != null) {
                if (result) { //success
                    AlertDialog.Builder builder = setSuccessAlertDialog(mActivityRef.get());
                    builder.show();
                }
                else { //error
                    AlertDialog.Builder builder = setErrorAlertDialog(mActivityRef.get());
                    builder.show();
                }
            }
        }

        /**
         * Reaches the activity through the weak reference on click. A submit type other than the
         * three known ones leaves the dialog without a message.
         */
        private AlertDialog.Builder setErrorAlertDialog(Context caller) {
            AlertDialog.Builder builder = new AlertDialog.Builder(caller);

            builder.setTitle( Languages.getFailed());
            if (mSubmitType.contentEquals("article")) {
                builder.setMessage(Languages.getTextNotSubmited());
            }
            else if (mSubmitType.contentEquals("photo")) {
                builder.setMessage(Languages.getPhotoNotSubmited());
            }
            else if (mSubmitType.contentEquals("video")){
                builder.setMessage(Languages.getVideoNotSubmited());
            }

            builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mActivityRef.get() != null)
                        mActivityRef.get().finish();
                }
            });

            return builder;
        }


        /**
         * Holds the activity directly, so its OK button always finishes the screen that showed the
         * dialog.
         */
        private static AlertDialog.Builder setSuccessAlertDialog(final Activity currentActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);

            builder.setTitle( Languages.getSuccessfulSend());

            if (mSubmitType.contentEquals("article")) {
                builder.setMessage(Languages.getTextSubmited());
            }
            else if (mSubmitType.contentEquals("photo")) {
                builder.setMessage(Languages.getPhotoSubmited());
            }
            else if (mSubmitType.contentEquals("video")){
                builder.setMessage(Languages.getVideoSubmited());
            }

            builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    currentActivity.finish();
                }
            });

            return builder;
        }

        /**
         * Empty body: the success paths call it, but it performs no action.
         */
        private void sendMailSubmitSuccessful(String postId, String typeItem) {
        }
    }


    /**
     * Displays the selected bitmap in the image view
     */
    protected abstract void takeBitmapAndSetItInImageView();

}
