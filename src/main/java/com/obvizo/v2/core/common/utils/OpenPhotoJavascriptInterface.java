/*
 * Bridges a page's image tap to the gallery screen: the constructor copies the id-to-url map, and
 * showDetailGalleryImage, called from JavaScript, sends every url in map order plus the tapped
 * image's index and on-screen position to OpenPhotoGalleryActivity.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.data.content.IDataManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JavaScript interface "GalleryPicture" of the detail web views: opens the gallery of the detail's images
 * (image id -&gt; url) on the image touched, animated from where the image stands on the screen
 */
public class OpenPhotoJavascriptInterface {

	private final Activity mActivity;
	private final LinkedHashMap<String, String> mList;
	private final IDataManager.ImageListener mListener;

	public OpenPhotoJavascriptInterface(Activity activity, Map<String, String> images, IDataManager.ImageListener listener) {
		mActivity = activity;
		// The copy keeps the caller's order, which is what ties the index sent to the url list.
		mList = new LinkedHashMap<String, String>(images);
		mListener = listener;
	}

	/**
	 * Returns the internal map itself, so changes to it show in later gallery calls.
	 */
	public LinkedHashMap<String, String> getmList() {
		return mList;
	}

	@JavascriptInterface
	public void showDetailGalleryImage(String imageId, boolean isHeader, int offsetTop, int imageHeight, int imageMarginLeft, int imageMarginRight) {
		ArrayList<String> ids = new ArrayList<String>(mList.keySet());
		Intent intent = new Intent(mActivity, OpenPhotoGalleryActivity.class);
		intent.putStringArrayListExtra("itemList", new ArrayList<String>(mList.values()));
		// An id not in the map gives -1, which becomes 0, so the gallery opens on the first image.
		intent.putExtra("clickedIndex", Math.max(0, ids.indexOf(imageId)));
		intent.putExtra("fragClass", mListener.getClass().getSimpleName());
		// Reads the "sectionId" extra of the hosting activity's intent and passes it on under the
		// key "sectionID".
		intent.putExtra("sectionID", mActivity.getIntent().getStringExtra("sectionId"));
		intent.putExtra("isHeader", isHeader);
		intent.putExtra("offsetTop", offsetTop);
		intent.putExtra("imageHeight", imageHeight);
		intent.putExtra("imageMarginLeft", imageMarginLeft);
		intent.putExtra("imageMarginRight", imageMarginRight);
		mActivity.startActivity(intent);
	}
}
