/*
 * Runs the second signup step, collecting the extra profile data the chosen profile section marks
 * as required before an account is created or a social login is completed. The arguments bundle
 * selects the mode: classic signup when name, email and password pass Utils.areStringValid,
 * otherwise social signup with prefilled mail, location and picture. initUI builds an optional
 * avatar picker, a title holding the user's name, the required visible fields and an optional
 * terms checkbox. The register button validates the fields in container order and hands them, with
 * any chosen photo path, to GBApiUserManager together with the hosting activity as listener.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginNextStepFragment extends Fragment{
	
	private static final String TAG = LoginNextStepFragment.class.getSimpleName();

	/**
	 * Taken from the hosting activity in onAttach and passed to both registration calls; stays
	 * null if the activity does not implement the listener.
	 */
	private GBApiUserManager.GBApiUserListener mInternLoginListener;
	/**
	 * True only in classic mode; the social newInstance sets none of name, email or password, so
	 * it stays false there.
	 */
	private boolean mIsInternSignup = false;
	private String mProfileSectionId;
	private String mName;
	private String mLogin;
	private String mPassword;
	/**
	 * Local file path of the picked or captured avatar, sent with registration; remains null when
	 * no photo was chosen.
	 */
	private String mPhotoPath = null;
	private String mSocialDisplayName;
	private String mSocialPictureUrl;
	private String mSocialMail;
	private String mSocialCredentials;
	private String mSocialLocation;
	/**
	 * URI the chooser returned for a camera capture; saved in onSaveInstanceState so a capture can
	 * still be processed after the fragment is recreated, and cleared after every
	 * onActivityResult.
	 */
	private Uri mCameraPhotoUri = null;
	private RoundedImageView mProfilePicture;
	private LinearLayout mFieldsContainer;
	/**
	 * Only assigned when terms must be accepted, so it is null otherwise.
	 */
	private CheckBox mTermsCheckBox;
	


	public LoginNextStepFragment() {
		super();
		// At construction no arguments have been set yet, so getArguments returns null and nothing
		// is recovered here; onCreate performs the real recovery.
		recoverBundle(getArguments());
	}

	/**
	 * @param profileSectionId
	 * @param name
	 * @param email
	 * @param password
	 * @return a new {@link LoginNextStepFragment} for a Classic login signup process
	 */
	public static LoginNextStepFragment newInstance(String profileSectionId, String name, String email, String password){
		LoginNextStepFragment fragment = new LoginNextStepFragment();
		// On a fresh fragment this is always a new Bundle; the keys written below must match those
		// read in recoverBundle.
		Bundle bundle = fragment.createOrGetBundle();
		Bundle args = bundle;
		args.putString("profileSectionId", profileSectionId);
		args.putString("name", name);
		args.putString("email", email);
		args.putString("password", password);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * @param profileSectionId
	 * @param socialUser
	 * @return a new {@link LoginNextStepFragment} for a Social login signup process
	 */
	public static LoginNextStepFragment newInstance(String profileSectionId, GBAppUser socialUser){
		LoginNextStepFragment fragment = new LoginNextStepFragment();
		Bundle bundle = fragment.createOrGetBundle();
		Bundle args = bundle;
		args.putString("profileSectionId", profileSectionId);
		// String concatenation turns the login value into a String before storing it as the social
		// credentials.
		args.putString("socialCredentials", socialUser.getLogin() + "");
		args.putString("socialEmail", socialUser.getEmail());
		args.putString("socialName", socialUser.getDisplayName());
		// Requires getClassicUser to return an object, since both picture URL and localization are
		// read from it.
		args.putString("socialPictureUrl", socialUser.getClassicUser().getProfilePictureUrl());
		args.putString("socialLocation", socialUser.getClassicUser().getLocalization());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	protected void recoverBundle(Bundle bundle) {
		if(bundle != null) {
			mProfileSectionId = bundle.getString("profileSectionId");
			mName = bundle.getString("name");
			mLogin = bundle.getString("email");
			mPassword = bundle.getString("password");
			mSocialCredentials = bundle.getString("socialCredentials");
			mSocialMail = bundle.getString("socialEmail");
			mSocialDisplayName = bundle.getString("socialName");
			mSocialPictureUrl = bundle.getString("socialPictureUrl");
			mSocialLocation = bundle.getString("socialLocation");
			// Derives the mode from the three classic values only, so a bundle missing any of them
			// is treated as social signup.
			mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
		}
	}

	public Bundle createOrGetBundle() {
		Bundle args = getArguments();
		if (args==null){
			args = new Bundle();
		}
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are available by onCreate, unlike in the constructor; the restored camera URI
		// lets onActivityResult find a capture started before recreation.
		recoverBundle(getArguments());
		if (savedInstanceState != null)
			mCameraPhotoUri = savedInstanceState.getParcelable("cameraPhotoUri");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraPhotoUri", mCameraPhotoUri);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_second_step_fragment, container, false);
		initUI(view);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs doLocalLogout every time the view is built, before the user can register.
		GBApiUserManager.instance().doLocalLogout();
		
		return view;
	}

	private void initUI(View view) {
		
		RelativeLayout mPhotoContainer = (RelativeLayout) view.findViewById(R.id.nextstep_photo_container);
		// mProfilePicture is assigned only inside this block, so it stays null when avatars are
		// disallowed; the photo flow can only start from this container's click.
		if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)){
			mPhotoContainer.setVisibility(View.VISIBLE);
			mPhotoContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));
			TextView addPhotoTextView = (TextView) view.findViewById(R.id.nextstep_add_photo_textview);
			addPhotoTextView.setText(Languages.getAddYourPhoto());
			mPhotoContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() == null){
						return ;
					}
					
					if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()){
						// Request code 789 is the one onActivityResult checks; the returned URI is
						// kept in case the user takes a camera photo.
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
					}else{
						List<String> needed = new ArrayList<>();
						if (!PermissionsUtils.isStoragePermissionGranted())
							needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (!PermissionsUtils.isCameraPermissionGranted())
							needed.add(Manifest.permission.CAMERA);
						// Asks only for the missing permissions; onRequestPermissionsResult
						// relaunches the chooser when the request code is 4.
						PermissionsUtils.requestMultiplePermissionFromFragment(LoginNextStepFragment.this, needed.toArray(new String[needed.size()]));
					}
				}
			});
			mProfilePicture = (RoundedImageView) view.findViewById(R.id.nextstep_photo);
			mProfilePicture.setImageRadius(1);
		}
		
		GBTextView tTextViewLoginTitle = (GBTextView) view.findViewById(R.id.next_step_name);
		tTextViewLoginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
		GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
		if (gradient.isEnabled())
			tTextViewLoginTitle.setGBSettingsGradient(gradient);


		mFieldsContainer = (LinearLayout) view.findViewById(R.id.nextstep_fields_container);
		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);
		GBProfileFieldBaseUIParemeters nextstepDefaultParameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);
		
		// Only required fields whose state is not HIDDEN are shown; a basic NAME field becomes the
		// title text instead of an input. Example: with three fields where 0 is a required NAME, 1
		// is optional and 2 is a required visible MAIL, the title shows mName and only field 2 is
		// added.
		if (mIsInternSignup){
			for (int i=0 ; i < fieldsCount ; i++){
				if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)){
						GBProfileFieldCommon nextStepField = GBProfileUtils.createNextStepField(view.getContext(), mProfileSectionId, i, nextstepDefaultParameters);
						if (nextStepField.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN){
							if (nextStepField instanceof GBNextstepFieldBasic && nextStepField.getFieldType() == SettingsConstants.ProfileFieldType.NAME)
								tTextViewLoginTitle.setText(mName);
							else
								mFieldsContainer.addView(nextStepField);
						}
				}
			}
		} else {
			
			// Social mode prefills the avatar from the provider's picture URL when the avatar
			// picker exists.
			if (mProfilePicture != null)
				DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);
			for (int i=0 ; i < fieldsCount ; i++){
				if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)){
					GBProfileFieldCommon nextStepField = GBProfileUtils.createNextStepField(view.getContext(), mProfileSectionId, i, nextstepDefaultParameters);
					if (nextStepField.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN){
						if (nextStepField instanceof GBNextstepFieldBasic){
							if (nextStepField.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
								// the name is shown as the title, not as a field
								tTextViewLoginTitle.setText(mSocialDisplayName);
								// Skips addView so the name never appears as an editable field;
								// MAIL and LOCATION below are prefilled with the social values.
								continue;
							}
							else if (nextStepField.getFieldType() == SettingsConstants.ProfileFieldType.MAIL)
								nextStepField.initFieldWithData(mSocialMail, true);
							else if (nextStepField.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION)
								nextStepField.initFieldWithData(mSocialLocation, true);
						}
						mFieldsContainer.addView(nextStepField);
					}
				}
			}
		}
		
		if(LoginUtils.mustAcceptTerms()) {
			addAgreeTermsCheckBox(view);
		}
		
		initRegisterButton(view);
	}
	
	private void addAgreeTermsCheckBox(View view) {
		
		View termsContainer = view.findViewById(R.id.nextstep_terms_container);
		termsContainer.setVisibility(View.VISIBLE);
		
		// 25 dp converted to pixels for the checkbox drawable size.
		int checkBoxSize = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());
		mTermsCheckBox = (CheckBox) view.findViewById(R.id.nextstep_terms_checkbox);
		int borderColor = Settings.getGbsettingsLoginTextfontColor();
		int innerColor = Color.parseColor("#333333");
		// A white text color is replaced by the same dark grey used for the inner color when
		// drawing the checkbox border.
		if (borderColor == Color.WHITE)
			borderColor = Color.parseColor("#333333");
		Drawable checkboxDrawable = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), borderColor, innerColor, checkBoxSize);
		mTermsCheckBox.setButtonDrawable(checkboxDrawable);
		
		TextView agreeTermsTextView = (TextView) view.findViewById(R.id.nextstep_terms_text);		
		agreeTermsTextView.setText(Languages.getAgreeWithTermsOfService());
		agreeTermsTextView.setTextSize(10);
		agreeTermsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		agreeTermsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					TermsDetailClassicActivity.startActivity(getActivity());
				}				
			}
		});	
	}
		
	private void initRegisterButton(View view) {
		GBButton mFaq = (GBButton)view.findViewById(R.id.nextstep_register_button);

		mFaq.setText(Languages.getRegister());
		
		// A styling failure is only logged, so the button still gets its text and click listener.
		try{GBButtonGlobalStyleHelper.startHelperButton(mFaq).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());}
		catch (Exception ex){ GBLog.e(TAG, ex.getMessage());}
		
		mFaq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(LoginUtils.mustAcceptTerms()) {
					// The checkbox is only checked when it was created; if it is null registration
					// proceeds without the terms check.
					if(mTermsCheckBox!= null && mTermsCheckBox.isChecked() == false) {
						Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				registerUser();
				
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// A failed cast is logged and leaves mInternLoginListener null, which is then passed
	    	// as is to the registration calls.
	    	mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
	    } catch (ClassCastException ex) {
	    	GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", ex) ;
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GBLog.d(TAG, "on activity result");

		// A gallery pick returns its URI in data; a camera capture returns no data or data without
		// a URI, so the stored mCameraPhotoUri is used instead. Any other combination, or a result
		// that is not RESULT_OK, shows a toast.
		if (requestCode == 789){
			GBLog.i(TAG, "photo requested");
			if (resultCode == Activity.RESULT_OK){
				if (data != null){
					if(data.getData() != null){
						processPhotoPicked(data.getData());
					}else if(mCameraPhotoUri != null){
						processPhotoCaptured();
					}else{
						Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
					}
				}else if(mCameraPhotoUri != null){
					processPhotoCaptured();
				}else{
					Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
		}

		// Cleared for every request code, so a stale capture URI is never reused by a later
		// result.
		mCameraPhotoUri = null;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void processPhotoCaptured(){
		try {
			// Resolves the captured URI to a file path and registers it with the gallery; if
			// either step throws, a toast is shown and the previous path may remain.
			mPhotoPath = ImageUtils.getPath(getActivity(), mCameraPhotoUri); 
			ImageUtils.addMediaToGallery(getActivity(),mCameraPhotoUri);
			
			showNewThumbnail();
		} catch (Exception ex) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	private void processPhotoPicked(Uri photoUri){
		try {
			// A picked photo is not added to the gallery, only resolved to a file path.
			mPhotoPath = ImageUtils.getPath(getActivity(),photoUri);
			GBLog.i(TAG, "File Selected: " + mPhotoPath);

			showNewThumbnail();
		} catch (Exception ex){
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decodes the photo scaled to the avatar view. A view not yet laid out (zero width or height)
	 * leaves the image unchanged. Example: a 4000x3000 photo in a 200x200 view gives min(20, 15) =
	 * 15, which BitmapFactory rounds down to a sample size of 8; a photo smaller than the view
	 * gives 0, which the decoder treats as 1.
	 */
	private void showNewThumbnail() {
		if (Utils.isStringValid(mPhotoPath)){
			// Get the dimensions of the View
			int targetW = mProfilePicture.getWidth();
			int targetH = mProfilePicture.getHeight();
			if (targetW == 0 || targetH == 0){
				return;
			}

			// Get the dimensions of the bitmap
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeFile(mPhotoPath, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;

			// Determine how much to scale down the image
			int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

			// Decode the image file into a Bitmap sized to fill the view
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;

			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
			// Passes the file path so imageFileRotationFix can adjust the decoded bitmap before it
			// is displayed.
			bitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);
			mProfilePicture.setImageBitmap(bitmap);
		}
	}

	/**
	 * Walks the shown fields in container order; the first field not ready to be sent gets an
	 * error animation and aborts registration with nothing sent. LOCATION and DESCRIPTION go to
	 * dedicated arguments, and DESCRIPTION is not validated; every other field is stored in
	 * customInfos under its field id, and a failing put is only logged.
	 */
	private void registerUser() {
		JSONObject customInfos = new JSONObject();
		int fieldsCount = mFieldsContainer.getChildCount();
		String description = null;
		String location = null;
		for (int i = 0 ; i < fieldsCount ; i++){
			View view = mFieldsContainer.getChildAt(i);
			if (view instanceof GBProfileFieldCommon){
				GBProfileFieldCommon field = (GBProfileFieldCommon) view;
				switch (field.getFieldType()) {
				case LOCATION:
					if (field.isFieldReadyToBeSent()){
						location = field.getFieldDataAsSimpleString();
					} else {
						field.animateFieldError();
						return;
					}
					break;
				case DESCRIPTION:
					description = field.getFieldDataAsSimpleString();
					break;
				default:
					if (!field.isFieldReadyToBeSent()){
						field.animateFieldError();
						return;
					}else{
						try{
							customInfos.put(field.getFieldId(), field.getFieldDataAsJson());
						} catch (Exception ex){
							GBLog.e(TAG, "Problem adding info fields");
						}
					}
					break;
				}
			}
		}
		// When neither classic mode applies nor valid social credentials exist, no request is
		// made.
		if (mIsInternSignup)
			GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, customInfos, mPhotoPath, description, location, mInternLoginListener);
		else if (Utils.isStringValid(mSocialCredentials))
			GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, description, location, customInfos, mPhotoPath, mInternLoginListener);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Storage permission is checked first for any request code, showing a toast when denied;
		// camera permission is not checked again before the chooser is relaunched.
		if (!PermissionsUtils.isStoragePermissionGranted()){
			PermissionsUtils.showToastForStoragePermission();
		}else if (requestCode == 4){
			mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
		}else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
