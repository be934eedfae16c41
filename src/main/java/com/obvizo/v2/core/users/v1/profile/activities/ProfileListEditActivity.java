/*
 * Shows an editing screen for the current user's profile, styled from the settings of the section
 * whose id arrives in the "sectionIndex" extra. onCreate binds and styles the views, then
 * refreshUI fills a header (avatar, banner, name), a row of social account buttons and a list of
 * editable fields from the current user. Save collects the field values and social URLs into JSON
 * and sends them, with any newly chosen photo path, to the user API manager. The photo flow runs
 * from the change button to a permission check or request, then to a chooser launched with request
 * code 1001, onActivityResult, processPhotoPicked or processPhotoCaptured, and showNewThumbnail;
 * it sets mPhotoPath, which saveUser sends later. mCameraPhotoUri is set when the chooser opens
 * and is cleared after every activity result.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each social button built in refreshSocialInfos gets this activity as its listener, so its clicks
 * come back to onSocialButtonClick with the button's link.
 */
public class ProfileListEditActivity extends FragmentActivity implements GBSocialAccountButton.SocialButtonListener {
	private static final String TAG = ProfileListEditActivity.class.getSimpleName();

	private ScrollView mProfileScrollView;
	private RoundedImageView mProfilePicture;
	private TextView mName;
	private ImageView mProfilePictureBackground;
	private View mProfilePictureBackgroundOverlay;
	private LinearLayout mSocialContainer;
	private LinearLayout mInfosContainer;
	/**
	 * Section id read from the "sectionIndex" extra; every settings lookup on this screen is keyed
	 * on it, including the field and social lists.
	 */
	private String mSectionId;
	/**
	 * Local file path of a newly picked or captured photo; it stays null unless a pick or capture
	 * resolves a path, and it is passed to the update call as is, null included.
	 */
	private String mPhotoPath = null;
	/**
	 * URI returned when the chooser is launched, used to find a camera capture when the result
	 * carries no data URI.
	 */
	private Uri mCameraPhotoUri = null;

	/**
	 * Stores the section id under the same "sectionIndex" key that onCreate reads; the
	 * bottom-to-top enter animation pairs with the top-to-bottom exit set in finish.
	 */
	public static void startActivity(Activity activity, String sectionId){
		Intent intent = new Intent(activity, ProfileListEditActivity.class);
	    intent.putExtra("sectionIndex", sectionId);
	    activity.startActivity(intent);
	    activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit_classic);
		
		// Read before any other setup because every settings lookup below depends on it.
		mSectionId = getIntent().getStringExtra("sectionIndex");
		
		final ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		final CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		navbar.setTitle(Languages.getProfile(), true);
		
		final String cancelTitle = Languages.getCancel();
		CommonNavbarButton cancelButton = new CommonNavbarButton(this);
		cancelButton.initUI(cancelTitle, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		// Cancel only finishes the activity, so unsaved edits in the fields are dropped.
		navbar.addLeftButton(cancelButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileListEditActivity.this.finish();
			}
		});
		
		final String saveTitle = Languages.getSave();
		CommonNavbarButton saveButton = new CommonNavbarButton(this);
		saveButton.initUI(saveTitle, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		navbar.addRightButton(saveButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveUser can return early on an invalid field and leave the screen open; the
				// keyboard is hidden in either case.
				saveUser();
				UiUtils.hideSoftKeyboard(ProfileListEditActivity.this);
			}
		});	
		
		mProfileScrollView = (ScrollView) findViewById(R.id.profile_scrollview);
		mProfileScrollView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
		
		mProfilePicture = (RoundedImageView) findViewById(R.id.profile_picture);
		mProfilePicture.setImageRadius(1.0f);
		
		mName = (TextView) findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
		
		mProfilePictureBackground = (ImageView) findViewById(R.id.profile_background);
		
		mProfilePictureBackgroundOverlay = findViewById(R.id.background_overlay);
		// The overlay is 0.3 opacity when avatars are allowed for the profile section id (not
		// mSectionId) and fully opaque otherwise.
		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) ? 0.3f : 1f)));

		final RelativeLayout profileTopContainer = (RelativeLayout)findViewById(R.id.profile_top_container);
		RelativeLayout.LayoutParams profileTopContainerLayoutParams = (RelativeLayout.LayoutParams)profileTopContainer.getLayoutParams();
		// Pushes the header below the navbar by exactly the navbar height configured for this
		// section.
		profileTopContainerLayoutParams.topMargin = NavbarUtils.getNavbarHeight(mSectionId);
		profileTopContainer.setLayoutParams(profileTopContainerLayoutParams);
		
		// Posting defers the work until after layout, when the container's measured height is
		// known; the banner and its overlay are then sized to cover the whole header.
		profileTopContainer.post(new Runnable() {
			
			@Override
			public void run() {
				
				ProfileListEditActivity.this.mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
				ProfileListEditActivity.this.mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
				
			}
		});
				
		GBButton profilePictureChangeButton = (GBButton) findViewById(R.id.profile_picture_change_button);
		if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)){
			profilePictureChangeButton.setText(Languages.getChangeYourPhoto());
			GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionsEditbutton(mSectionId);
			GBButtonGlobalStyleHelper.startHelperButton(profilePictureChangeButton).styleButtonWithLevel(1, gbSettingsButton);
			
			profilePictureChangeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both permissions must already be granted; the chooser returns the capture
					// target URI, kept for onActivityResult, and 1001 is the request code matched
					// there.
					if(PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted())
						mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser( ProfileListEditActivity.this , 1001 );
					else{
						// Only the missing permissions are requested; onRequestPermissionsResult
						// relaunches the chooser only when the request code is 4.
						List<String> permissionRequested = new ArrayList<String>();
						if(!PermissionsUtils.isStoragePermissionGranted()) permissionRequested.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
						if(!PermissionsUtils.isCameraPermissionGranted()) permissionRequested.add( Manifest.permission.CAMERA );
						PermissionsUtils.requestMultiplePermissionFromActivity(ProfileListEditActivity.this, permissionRequested.toArray(new String[permissionRequested.size()]));
					}
				}
			});
		} else{
			// Without avatars the header gets extra top padding of one navbar height on top of the
			// margin set above; INVISIBLE keeps the button's space in the layout.
			profileTopContainer.setPadding(0, NavbarUtils.getNavbarHeight(mSectionId), 0, 0);
			profilePictureChangeButton.setVisibility(View.INVISIBLE);
		}
		
		mSocialContainer = (LinearLayout) findViewById(R.id.social_accounts_container);
		
		mInfosContainer = (LinearLayout) findViewById(R.id.profile_infos_container);
		mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
		mInfosContainer.setPadding(0, 0, 0, this.getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding));
		
		// Keeps the soft keyboard hidden when the screen opens, even though editable fields are
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		refreshUI();
	}
	
	/**
	 * Each step clears or overwrites what it fills, so calling this again rebuilds the screen from
	 * the current user data.
	 */
	private void refreshUI(){
		GBLog.d(TAG, "refreshing UI");
		refreshProfile();
		refreshSocialInfos();
		refreshProfileInfos();
	}
	
	/**
	 * With avatars allowed and a valid picture URL, the picture loads into the avatar and, if the
	 * section asks for it, into the banner too. Without a URL, the placeholder is shown, the
	 * banner is cleared and the overlay stays visible. With avatars not allowed, all three views
	 * are hidden.
	 */
	private void refreshProfile(){
		if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)){
			mProfilePicture.setVisibility(View.VISIBLE);
			if(Utils.isStringValid( GBAppUser.instance().getClassicUser().getProfilePictureUrl())){
				DataManager.instance().loadItemImage( GBAppUser.instance().getClassicUser().getProfilePictureUrl() , mProfilePicture, 
						DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
				if(Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)){
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage( GBAppUser.instance().getClassicUser().getProfilePictureUrl() , mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}
			} else {
				mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
				mProfilePictureBackground.setImageBitmap(null);
				mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			mProfilePicture.setVisibility(View.GONE);
			mProfilePictureBackground.setVisibility(View.GONE);
			mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one button per configured social entry, each holding the user's current URL for that
	 * service. Every button gets common_padding on both sides, so neighbours sit twice that apart;
	 * with an 8px padding the gap is 16px.
	 */
	private void refreshSocialInfos(){
		int socialsListSize = Settings.getGbsettingsSectionsSocialCount(mSectionId);
		int socialsMarginRight = this.getResources().getDimensionPixelOffset(R.dimen.common_padding); 
		mSocialContainer.removeAllViews();
		for(int i = 0; i < socialsListSize; i++){
			String socialService = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
			GBSocialAccountButton socialButton = new GBSocialAccountButton(this);
			socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i), Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i), Color.GRAY, GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialService), true, socialService, this);
			
			LinearLayout.LayoutParams socialButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			socialButtonLayoutParams.leftMargin = socialsMarginRight;
			socialButtonLayoutParams.rightMargin = socialsMarginRight;
			
			socialButton.setLayoutParams(socialButtonLayoutParams);
			
			mSocialContainer.addView(socialButton);
		}
		
		// With no entries the container becomes INVISIBLE rather than GONE, so its space in the
		// layout is kept.
		if(mSocialContainer.getChildCount() > 0){
			mSocialContainer.setVisibility(View.VISIBLE);
		} else {
			mSocialContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Creates one field view per configured index. HIDDEN fields are never added, so saveUser,
	 * which reads only the container's children, never sends them. A basic NAME field also sets
	 * the header name.
	 */
	private void refreshProfileInfos(){
		mInfosContainer.removeAllViews();
		GBProfileFieldBaseUIParemeters fieldBaseUIParemeters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
		int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
		for(int i = 0; i < fieldCount; i++){
			GBProfileFieldCommon profileField = GBProfileUtils.createEditProfileField(this, mSectionId, i, fieldBaseUIParemeters);
			if(profileField.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN){
				if(profileField instanceof GBProfileFieldBasic && profileField.getFieldType() == SettingsConstants.ProfileFieldType.NAME){
					mName.setText( GBAppUser.instance().getDisplayName());
				}
				fillInfosField(profileField);
			}
		}
	}
	
	/**
	 * NAME, LOCATION and DESCRIPTION come from dedicated user getters; any other type is looked up
	 * in the user's intern attributes by field id. A null value leaves the field uninitialised,
	 * but it is still added to the list.
	 */
	private void fillInfosField(GBProfileFieldCommon infosField){
		String data = null;
		switch(infosField.getFieldType()){
			case NAME:
				data =  GBAppUser.instance().getDisplayName();
				break;
			case LOCATION:
				data =  GBAppUser.instance().getClassicUser().getLocation();
				break;
			case DESCRIPTION:
				data =  GBAppUser.instance().getClassicUser().getDescription();
				break;
			default:
				data =  GBAppUser.instance().getClassicUser().getInternAttribWithId(infosField.getFieldId());
				break;
		}
		if(data != null) infosField.initFieldWithData(data, true);
		mInfosContainer.addView(infosField);
	}
	
	/**
	 * The app-wide counter goes up here and down in onStop; tracking is stopped when it returns to
	 * zero.
	 */
	@Override
	public void onStart() {
		super.onStart();
		GBApplication.incrementCounter();

		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		// Logs a page view on every resume, including a return from the photo chooser or the
		// browser.
		StatsManager.getInstance().trackPageView("UserProfileEdition");
		FacebookManager.getInstance().activateInstallTracker(this);
		super.onResume();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	/**
	 * The exit animation is set after super.finish, so it applies to Cancel, to a successful save
	 * and to any other finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	/**
	 * Starts from the user's existing intern attributes, so attributes without a field on screen
	 * are sent back unchanged. Fields are read in display order. Each field's value is taken
	 * before its readiness check, and the first field that is not ready is scrolled into view and
	 * animated, which aborts the whole save with nothing sent.
	 */
	private void saveUser(){
		JSONObject internAttribsJson = GBAppUser.instance().getClassicUser().getInternAttribsJson();
		if(internAttribsJson == null) internAttribsJson = new JSONObject();
		int nbInfosField = mInfosContainer.getChildCount();
		String name = null;
		String description = null;
		String location = null;
		
		for(int i = 0; i < nbInfosField; i++){
			View infosFieldView = mInfosContainer.getChildAt(i);
			if(infosFieldView instanceof GBProfileFieldCommon){
				GBProfileFieldCommon infosField = (GBProfileFieldCommon) infosFieldView;
				switch(infosField.getFieldType()){
					case NAME:
						name = (String)infosField.getFieldDataAsSimpleString();
						break;
					case LOCATION:
						location = (String)infosField.getFieldDataAsSimpleString();
						break;
					case DESCRIPTION:
						description = (String)infosField.getFieldDataAsSimpleString();
						break;
					default:
						try{
							// A failed put is logged and the save continues without that
							// attribute.
							internAttribsJson.put(infosField.getFieldId(), infosField.getFieldDataAsJson());
						} catch(Exception e){
							GBLog.e(TAG, "error on infos field filling");
						}
						break;
				}
				if(!infosField.isFieldReadyToBeSent()){
					mProfileScrollView.smoothScrollTo(0, infosFieldView.getTop());
					infosField.animateFieldError();
					return;
				}
			}
		}
		
		// Only services with a valid URL are added, so services left empty are absent from the
		// JSON. The cast holds because refreshSocialInfos adds only social buttons to this
		// container.
		JSONObject socialAccountsJson = new JSONObject();
		int nbSocialButtons = mSocialContainer.getChildCount();
		for(int i = 0; i < nbSocialButtons; i++){
			GBSocialAccountButton socialButton = (GBSocialAccountButton)mSocialContainer.getChildAt(i);
			String socialAccountUrl = socialButton.getAccountUrl();
			if(Utils.isStringValid(socialAccountUrl)){
				try{
					socialAccountsJson.put(socialButton.getSocialService(), socialAccountUrl);
				} catch(Exception e){
					GBLog.e(TAG, "error on social account filling");
				}
			}
		}
		
		// name, description and location stay null when no matching field is on screen. On success
		// the screen finishes; on failure a toast is shown and the screen stays open, so the user
		// can retry.
		GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(this, name, description, location, internAttribsJson, socialAccountsJson, mPhotoPath, new GBApiUserManager.GBApiUserListener() {
			
			@Override
			public void onRequestSuccess() {
				ProfileListEditActivity.this.finish();
			}
			
			@Override
			public void onRequestFailed(String error) {
				Toast.makeText( GBApplication.getAppContext() , Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * For request code 1001 with RESULT_OK, a data URI means a picked image; otherwise a known
	 * capture URI means a camera photo, whether or not data is null. If neither is present, an
	 * error toast is shown. A cancel is silent, and any other result code shows an error toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		GBLog.d(TAG, "on activity result");
		if (requestCode == 1001) {
			GBLog.i(TAG, "photo requested");
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					processPhotoPicked(data.getData());
				} else if (data != null && mCameraPhotoUri != null) {
					processPhotoCaptured();
				} else if (mCameraPhotoUri != null){
					processPhotoCaptured();
				}
				else {
					Toast.makeText(this, Languages.getSomethingWrongHappened(),
							Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode != RESULT_CANCELED) {
				Toast.makeText(this, Languages.getErrorTitle(),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Cleared for every request code and result, so a later result never reuses an old capture
		// URI.
		mCameraPhotoUri = null;
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns silently if there is no path or the avatar has not been laid out yet. The first
	 * decode reads only the bounds; the second decodes at a reduced sample size. For a 4000x3000
	 * photo in a 200x200 view, min(20, 15) = 15, which the decoder rounds down to the power of two
	 * 8. A photo smaller than the view gives 0, which the decoder treats as 1.
	 */
	private void showNewThumbnail() {
		
		if(!Utils.isStringValid(mPhotoPath))
			return;

		// Recuperation des dimensions de l'image a afficher
		int viewWidth = mProfilePicture.getWidth();
		int viewHeight = mProfilePicture.getHeight();
		if(viewWidth == 0 || viewHeight == 0)
			return;

		// Chargement des dimensions de l'image
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(mPhotoPath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		
		// Determination du parametre de scaling de l'image
		int scaleFactor = Math.min(photoW / viewWidth, photoH / viewHeight);
		
		// Decode de l'image avec le parametre inSampleSize
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		Bitmap image = BitmapFactory.decodeFile(mPhotoPath, bmOptions);
		
		// Correction d'orientation si besoin
		image = UiUtils.imageFileRotationFix(mPhotoPath, image);
		
		// Affichage
		mProfilePicture.setImageBitmap(image);
		
		mProfilePictureBackground.setVisibility(View.VISIBLE);
		// The banner shows a blurred copy, radius 20, of the same sampled bitmap shown in the
		// avatar.
		mProfilePictureBackground.setImageBitmap(Blur.fastblur(this, image, 20));
		
		mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
	}

	/**
	 * The path comes from the capture URI saved when the chooser was launched. If adding to the
	 * gallery or showing the thumbnail throws, mPhotoPath keeps the path already resolved, so a
	 * later save still sends it.
	 */
	private void processPhotoCaptured() {

		try {
			// Recuperation path de la photo
			mPhotoPath = ImageUtils.getPath(this, mCameraPhotoUri);
			
			// On rajoute la photo a la gallerie
			ImageUtils.addMediaToGallery(this, mCameraPhotoUri);
			
			// On affiche la vignette
			showNewThumbnail();
		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resolves the picked URI to a file path, which saveUser later uploads; any exception shows a
	 * toast and leaves the previous state.
	 */
	private void processPhotoPicked(Uri selectedImage) {

		try {
			// Recuperation path de l'image cliquee
			mPhotoPath = ImageUtils.getPath(this, selectedImage);
			
			GBLog.i(TAG, "File Selected: " + mPhotoPath);
			
			// On affiche la vignette
			showNewThumbnail();
		} catch (Exception e) {
			GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
			Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the social link in the in-app browser, with the navigation animation chosen for a link
	 * in this section's context.
	 */
	@Override
	public void onSocialButtonClick(String socialLink) {
		NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(this, socialLink, mSectionId));
		IntentUtils.startInternalBrowser(this, socialLink, mSectionId, animationType);
	}
	
	/**
	 * Only storage permission is checked here, and grantResults is not read. If storage is
	 * missing, a toast appears for any request code; otherwise code 4 relaunches the chooser
	 * without checking the camera permission again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if(!PermissionsUtils.isStoragePermissionGranted()) {
			PermissionsUtils.showToastForStoragePermission();
		} else if(requestCode == 4){
			mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser( ProfileListEditActivity.this , 1001 );
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
