/*
 * Shows another user's public profile inside a configurable section, styling every view from that
 * section's settings. newInstance packs the section id and user into the arguments, and onCreate
 * reads them back before onCreateView inflates and styles the layout. Each onResume runs
 * refreshUI, which re-checks the send-message button, then loads the avatar and banner, rebuilds
 * the social-account buttons and rebuilds the list of profile fields. A message request from a
 * visitor who is not logged in goes through the login screen under request code 2001, and
 * onActivityResult resumes it.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * Also acts as the listener for the social buttons it creates, so their clicks come back through
 * onSocialButtonClick.
 */
public class ProfilePublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {

	private static final String TAG = ProfilePublicDetailFragment.class.getSimpleName();

	/**
	 * Section id used as the key for nearly every Settings lookup, so styling follows the hosting
	 * section rather than the profile section.
	 */
	private String mSectionId;
	/**
	 * The profile being displayed, read from the "user" argument; refreshUI dereferences it
	 * without checking it first.
	 */
	protected GBUser mUser;
	protected RoundedImageView mProfilePicture;
	protected ImageView mProfilePictureBackground;
	protected View mProfilePictureBackgroundOverlay;
	protected TextView mName;
	protected TextView mDescription;
	private LinearLayout mSocialContainer;
	protected LinearLayout mInfosContainer;
	protected GBButton sendMessageButton;
    
    public  ProfilePublicDetailFragment(){
        recoverBundle(getArguments());
    }

	/**
	 * The keys written here ("sectionId", "subsection_index", "user") must match those read in
	 * recoverBundle. The arguments stay with the fragment when the system re-creates it.
	 */
	public static ProfilePublicDetailFragment newInstance(String sectionId, GBUser user, int subsectionIndex) {
        ProfilePublicDetailFragment fragment = new ProfilePublicDetailFragment();

        Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsection_index", subsectionIndex);
		args.putParcelable("user", user);
		fragment.setArguments(args);

        return fragment;
    }

	/**
	 * A null bundle leaves every field as it was.
	 */
	private void recoverBundle(Bundle args) {
		if (args != null) {
			mSectionId = args.getString("sectionId");
			args.getInt("subsection_index", -1);
			mUser = (GBUser) args.getParcelable("user");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here because they are attached after construction and survive
		// re-creation.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.profil_public, container, false);

		// The root background takes its color and opacity from the section's detail settings.
		v.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

		mProfilePicture = (RoundedImageView) v.findViewById(R.id.profile_picture);
		mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
		mProfilePicture.setImageRadius(1.0f);

		mName = (TextView) v.findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		mDescription = (TextView) v.findViewById(R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
		mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

		mProfilePictureBackground = (ImageView) v.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = v.findViewById(R.id.background_overlay);
		// The overlay is 0.3 opaque only when the profile section allows avatars and this section
		// uses the photo as a banner, so the blurred banner shows through. Otherwise it is fully
		// opaque at 1.0 and acts as a solid header color.
		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId), (Settings.getGbsettingsSectionsAllowavatar(Settings
				.getProfileSectionId()) && Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) ? 0.3f : 1.0f));

		RelativeLayout topLayout = (RelativeLayout) v.findViewById(R.id.profile_top_container);
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
		// The top margin equals the collapsed navbar height, so the header starts below the navbar
		// instead of under it.
		topLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		topLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.userprofile_topcontainer_bottom_padding);

		mSocialContainer = (LinearLayout) v.findViewById(R.id.social_accounts_container);
		mInfosContainer = (LinearLayout) v.findViewById(R.id.profile_infos_container);
		mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		sendMessageButton = (GBButton) v.findViewById(R.id.button_send_message);
		// The button is shown only if the chat module exists, the user allows contact and the
		// profile is not the logged-in user's own, matched by comparing the unformatted id with
		// the app user's id.
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact() && !mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())) {
			sendMessageButton.setText(Languages.getSendAMessage());

			GBSettingsButton buttonParameters = Settings.getGbsettingsSectionsDetailSendmessagebutton(mSectionId);

			GBButtonGlobalStyleHelper.startHelperButton(sendMessageButton).styleButtonWithLevel(1, buttonParameters);
			sendMessageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visitors who are not logged in get a toast when no activity is attached.
					// Otherwise they are sent to login, with the chat opened later from
					// onActivityResult.
					if (!GBAppUser.instance().isValidClassicUser()) {
						if (getActivity() == null) {
							Toast.makeText(v.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
						} else {
							// Login request code, checked again in onActivityResult
							GBLoginActivity.startActivityFromFragment(getActivity(), ProfilePublicDetailFragment.this, 2001);
						}
					} else if (mUser != null) {
                        // Already logged in, so the chat opens directly.
                        openChatConversationActivity();
                    }
				}
			});
		} else {
			// GONE removes the button from the layout entirely; refreshUI applies the same
			// condition again on each resume.
			sendMessageButton.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Runs on every resume, so the button condition is evaluated again against the current app
	 * user, for example after logging in elsewhere.
	 */
	private void refreshUI() {
		GBLog.d(TAG, "refreshing profile");

		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact() && !mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())) {
			sendMessageButton.setVisibility(View.VISIBLE);
		} else {
			sendMessageButton.setVisibility(View.GONE);
		}

		refreshProfile();

		refreshSocialInfos();

		refreshProfileInfos();
	}

	private void refreshProfile() {
		// Avatar display is controlled by the profile section's allow-avatar flag, while the
		// default image comes from this section. If that image cannot be loaded, the bundled
		// placeholder resource is used.
		if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())) {
			Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));

			if (defaultBitmap == null) {
				defaultBitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			}

			mProfilePicture.setVisibility(View.VISIBLE);

			if (Utils.isStringValid(mUser.getUrlPhoto())) {
				// The default bitmap is passed along for loadItemImage to use with this avatar.
				DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, defaultBitmap);

				// In banner mode the same photo is also loaded into the background view, with
				// extra loader flags, and the overlay is shown on top of it.
				if (Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) {
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}

				// The zoom listener is attached only when a photo URL exists. It passes the
				// avatar's on-screen position (y from location[1], then x from location[0]) and
				// size, so the detail activity can animate from where the avatar sits.
				mProfilePicture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int[] location = new int[2];
						v.getLocationOnScreen(location);
						PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, location[1], location[0], v.getWidth(), v.getHeight(), mUser.getUrlPhoto());
					}
				});

			} else {
				// With no photo the placeholder is shown, the background image is cleared and the
				// overlay stays visible as a plain header.
				mProfilePicture.setImageBitmap(defaultBitmap);
				mProfilePictureBackground.setImageBitmap(null);
				mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			// With avatars disabled, only the overlay remains visible as the header background.
			mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the container and rebuilds it on each call. For each of the user's services that has
	 * a valid URL, it adds a button for each entry in the profile section's social config whose
	 * type equals that service name.
	 */
	private void refreshSocialInfos() {
		int socialButtonCount = mUser.getSocialAccountCount();
		int socialButtonMargins = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);
		mSocialContainer.removeAllViews();
		// Loop on social buttons, check if user has it, check if it is in the
		// Profile section config, create a button with parameters
		for (int currentButton = 0; currentButton < socialButtonCount; currentButton++) {
			String userButtonName = mUser.getSocialService(currentButton);
			String userButtonUrl = mUser.getSocialServiceURL(userButtonName);

			if (Utils.isStringValid(userButtonUrl)) {
				for (int profileButton = 0; profileButton < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); profileButton++) {
					// Check if button name of profile section is same as button
					// name of user (iterating over user buttons)
					if (Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), profileButton).equals(userButtonName)) {
						GBSocialAccountButton button = new GBSocialAccountButton(getActivity());
						String iconUrl = Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(), profileButton);
						int iconColor = Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(), profileButton);
						// Passing this as the listener routes taps to onSocialButtonClick. The
						// configured color and Color.GRAY are handed to the button along with the
						// URL.
						button.initUI(iconUrl, iconColor, Color.GRAY, userButtonUrl, false, userButtonName, this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = socialButtonMargins;
						params.rightMargin = socialButtonMargins;
						button.setLayoutParams(params);
						mSocialContainer.addView(button);
					}
				}
			}
		}

		// INVISIBLE rather than GONE keeps the container's space, so the header height does not
		// change when the user has no social links.
		if (mSocialContainer.getChildCount() > 0) {
			mSocialContainer.setVisibility(View.VISIBLE);
		} else {
			mSocialContainer.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Clears and rebuilds the field list from the profile section's field config. The description
     * goes in its own text view, shown only when non-empty, and hidden or private fields are
     * skipped.
     */
    protected void refreshProfileInfos(){
        mInfosContainer.removeAllViews();

        if(mUser.getDescription() == null || mUser.getDescription().isEmpty()){
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
        }
        mDescription.setText(mUser.getDescription());

        int totalFieldCount = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());
        GBPublicProfileFieldCommon fieldView;
        GBProfileFieldBaseUIParemeters profileParameters = GBProfileFieldBaseUIParemeters.generateParametersForDetail(mSectionId);
        for(int currentField = 0; currentField < totalFieldCount; currentField++){
            // A new field view is created on each refresh; the removeAllViews call above keeps
            // rows from piling up across resumes.
            fieldView = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, currentField, profileParameters);

            if (fieldView.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN || fieldView.getFieldState() == SettingsConstants.ProfileFieldState.PRIVATE ||
                    (Utils.isStringValid(fieldView.getFieldId()) && fieldView.getFieldId().contentEquals(""))) {
                continue;
            }

            // Among basic fields, DESCRIPTION is skipped because mDescription already shows it,
            // and NAME fills the header title instead of adding a row. All other fields become
            // rows.
            if (fieldView instanceof GBPublicProfileFieldBasic) {
				if (fieldView.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION) {
                    if (fieldView.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
						mName.setText(mUser.getDisplayName());
                    } else {
                        fillInfosField(fieldView);
                    }
                }
			} else {
				fillInfosField(fieldView);
            }
        }

    }

    /**
     * Chooses the value by field type. Custom types use the user's attribute stored under the
     * field id, and the row is added only when the value is valid, so empty attributes add no row.
     */
    protected void fillInfosField(GBPublicProfileFieldCommon fieldView){
        String fieldValue;
		switch (fieldView.getFieldType()) {
			case NAME:
				fieldValue = mUser.getDisplayName();
				break;
			case LOCATION:
				fieldValue = mUser.getLocation();
				break;
			case DESCRIPTION:
				fieldValue = mUser.getDescription();
                break;
            default:
				fieldValue = mUser.getInternAttribWithId(fieldView.getFieldId());
                break;
        }

        if(Utils.isStringValid(fieldValue)){
            fieldView.initFieldWithData(fieldValue);
            fieldView.setFieldClickable(mSectionId);
            mInfosContainer.addView(fieldView);
        }

    }

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here keeps the view current after returning from login, chat or the picture
		// viewer.
		refreshUI();
	}

	@Override
	public void onSocialButtonClick(String url) {
        // Does nothing when the fragment is detached, since both calls below need an activity.
        if(getActivity() != null){
            // The navigation animation is chosen from a link context built for this URL and
            // section.
            NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));

            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
        }

	}

    private void openChatConversationActivity() {
        // The checks are repeated because this is also reached from onActivityResult, where the
        // login state and identity must be confirmed again.
        if (mUser != null && GBAppUser.instance().isValidClassicUser() && !GBAppUser.instance().getUserId().contentEquals(mUser.getUnformattedId())) {
            ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2001 matches the request code given to GBLoginActivity. resultCode is ignored, and the
		// chat opens only if the app user is now a valid logged-in user.
		if (requestCode == 2001 && GBAppUser.instance().isValidClassicUser()) {
            openChatConversationActivity();
		}
	}

}
