/*
 * Checks and requests runtime permissions: the is*Granted methods read the current state through
 * the app context, while each request method only asks, with a fixed request code, and never
 * checks first; the answer arrives in onRequestPermissionsResult of the activity or fragment
 * passed in.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Runtime permissions; the request codes are the ones the screens check in onRequestPermissionsResult
 */
public class PermissionsUtils {

	/**
	 * Codes 0, 2 and 4 are distinct, so one onRequestPermissionsResult can tell camera, storage
	 * and multiple requests apart.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_STORAGE = 2;
	private static final int REQUEST_MULTIPLE = 4;

	private static boolean isGranted(String permission) {
		return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Since Android 10 the app writes its media through the MediaStore, which needs no storage permission
	 */
	public static boolean isStoragePermissionGranted() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean isCameraPermissionGranted() {
		return isGranted(Manifest.permission.CAMERA);
	}

	public static void requestStoragePermissionFromActivity(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
	}

	/**
	 * Asking through the fragment sends the result to the fragment's own
	 * onRequestPermissionsResult, not the activity's.
	 */
	public static void requestStoragePermissionFromFragment(Fragment fragment) {
		fragment.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
	}

	public static void requestCameraPermissionFromActivity(Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
	}

	public static void requestCameraPermissionFromFragment(Fragment fragment) {
		fragment.requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
	}

	public static void requestMultiplePermissionFromActivity(Activity activity, String[] permissions) {
		// All permissions of the array share one code, so the result handler tells them apart from
		// its permissions and grantResults arrays.
		ActivityCompat.requestPermissions(activity, permissions, REQUEST_MULTIPLE);
	}

	public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
		fragment.requestPermissions(permissions, REQUEST_MULTIPLE);
	}

	public static void showToastForStoragePermission() {
		// Uses the app context, so it works without an activity; the text comes from the current
		// language.
		Toast.makeText(GBApplication.getAppContext(), Languages.getStoragePermissionMustBeGranted(), Toast.LENGTH_LONG).show();
	}
}
