/*
 * Shows a form for writing a comment on an item and sends it by filling a URL template that comes
 * from the launching intent. onCreate reads that template and the item's id and title from the
 * extras. It builds the form differently for a logged-in classic user and for a guest, and makes
 * the activity the text watcher of all three fields, so refreshUi decides after every edit whether
 * posting is allowed. The post button runs sendRequest, which URL-encodes name, email and body and
 * hands them to a background GET whose JSON reply decides success. A guest's name and email are
 * kept in private preferences and restored on the next open.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CommentPostActivity extends GBNavbarActivity implements TextWatcher
{
    private static final String TAG = CommentPostActivity.class.getSimpleName();

    private EditText mPostBody;
    private EditText mAuthorEmail;
    private EditText mAuthorUsername;
    /**
     * URL template holding the [name], [email] and [content] markers that doInBackground replaces
     * with the encoded values.
     */
    private String postCommentUrl;
    private String itemId;
    private String itemTitle;
    private GBButtonIcon mPostButton;
    /**
     * Only assigned on the guest path, both in onCreate and in sendRequest.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry these extras; itemId and itemTitle are only used for the
        // stats call after a successful post.
        postCommentUrl = extras.getString("postCommentUrl");
        itemId = extras.getString("itemId");
        itemTitle = extras.getString("itemTitle");

        // Layout Inflate
        getLayoutInflater().inflate(R.layout.comment_post_activity, mContent, true);

        findViewById(R.id.scrollView).setBackgroundColor(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId));

        GBTextView authorNameView = (GBTextView)findViewById(R.id.comment_author);
        mAuthorEmail = (EditText)findViewById(R.id.comment_author_email);
        mAuthorUsername = (EditText) findViewById(R.id.comment_author_username);
        AuthorDefaultAvatarView logged_user_avatar = (AuthorDefaultAvatarView) findViewById(R.id.comment_author_avatar);

        mPostBody = (EditText)findViewById(R.id.comments_post_body);

        // Add margin based on the navbar collapsed height.
        ViewGroup commentPostHeader = (ViewGroup) findViewById(R.id.comment_post_header);
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) commentPostHeader.getLayoutParams();
        // isNavbarCollapsed returns true, so the header is pushed down by exactly the collapsed
        // navbar height and starts just below it.
        lp.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        commentPostHeader.setLayoutParams(lp);

        // A logged-in classic user gets the avatar header and no username field. sendRequest and
        // refreshUi test the same condition, so the three must stay in step.
        if(GBApiUserManager.instance().isLoggedIn() && GBAppUser.instance().isValidClassicUser())
        {
            logged_user_avatar.setAvatarUI(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), GBAppUser.instance().getClassicUser().getDisplayName());
            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.VISIBLE);
            findViewById(R.id.comment_post_header_logged_user_border).setBackgroundColor(Color.LTGRAY);

            // The email field stays visible only when the account has no email, because
            // sendRequest then takes the address from this field.
            if (Utils.isStringNonNull(GBAppUser.instance().getEmail()))
            {
                mAuthorEmail.setVisibility(View.GONE);
            }
            else
            {
                mAuthorEmail.setVisibility(View.VISIBLE);
            }

            findViewById(R.id.comment_author_email_border).setVisibility(View.GONE);
            mAuthorUsername.setVisibility(View.GONE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.comment_post_header_logged_user).setVisibility(View.GONE);
            findViewById(R.id.comment_post_header_logged_user_border).setVisibility(View.GONE);
            mAuthorEmail.setVisibility(View.VISIBLE);
            findViewById(R.id.comment_author_email_border).setVisibility(View.VISIBLE);
            mAuthorUsername.setVisibility(View.VISIBLE);
            findViewById(R.id.comment_author_username_border).setVisibility(View.VISIBLE);

            // A guest gets back the name and email saved by the last sendRequest; empty stored
            // values leave the fields showing their hints.
            mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
            if(Utils.isStringValid(mSharedPreferences.getString("comment_username", "")))
            {
                mAuthorUsername.setText(mSharedPreferences.getString("comment_username", ""));
            }
            if(Utils.isStringValid(mSharedPreferences.getString("comment_email", "")))
            {
                mAuthorEmail.setText(mSharedPreferences.getString("comment_email", ""));
            }
        }

        if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
        {
            authorNameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mPostBody.setGravity(Gravity.RIGHT);
            mAuthorEmail.setGravity(Gravity.RIGHT);
            mAuthorUsername.setGravity(Gravity.RIGHT);
        }

        // NavBar settings
        mNavBar.setTitle(Languages.getCommentPostTitle(), true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }});

        //Post button
        mPostButton = (GBButtonIcon) findViewById(R.id.comment_post_button);
        // Styles the post button at level 1 with the section's post-button settings before its
        // label and click handler are set.
        GBButtonGlobalStyleHelper.startHelperButton(mPostButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsCommentsPostButton(mSectionId));
        mPostButton.setText(Languages.getEnvoyer());
        mPostButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                sendRequest();
            }
        });

        // Apply fonts
        authorNameView.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
        authorNameView.setText(GBAppUser.instance().getClassicUser().getDisplayName());

        GBSettingsFont gbsettingsSectionCommentsTextfont = Settings.getGbsettingsSectionCommentsTextfont(mSectionId);
        mAuthorEmail.setTextColor(gbsettingsSectionCommentsTextfont.getColor());
        // A size of zero or less keeps the size from the layout; only a positive configured size
        // replaces it.
        if(gbsettingsSectionCommentsTextfont.getSize() > 0)
        {
            mAuthorEmail.setTextSize(gbsettingsSectionCommentsTextfont.getSize());
        }
        mAuthorEmail.setTypeface(DataManager.instance().getTypeface(gbsettingsSectionCommentsTextfont.getUrlFont()));
        mAuthorEmail.setHint(Languages.getEmail() + "*");
        mAuthorEmail.setHintTextColor(gbsettingsSectionCommentsTextfont.getColor());
        // Watchers are attached only after the saved values were written into the fields, so those
        // setText calls raise no callback; the refreshUi call at the end of onCreate sets the
        // first button state instead.
        mAuthorEmail.addTextChangedListener(this);
        findViewById(R.id.comment_author_email_border).setBackgroundColor(Color.LTGRAY);

        mAuthorUsername.setTextColor(gbsettingsSectionCommentsTextfont.getColor());
        if(gbsettingsSectionCommentsTextfont.getSize() > 0)
        {
            mAuthorUsername.setTextSize(gbsettingsSectionCommentsTextfont.getSize());
        }
        mAuthorUsername.setTypeface(DataManager.instance().getTypeface(gbsettingsSectionCommentsTextfont.getUrlFont()));
        mAuthorUsername.setHint(Languages.getCommentUsername() + "*");
        mAuthorUsername.setHintTextColor(gbsettingsSectionCommentsTextfont.getColor());
        mAuthorUsername.addTextChangedListener(this);
        findViewById(R.id.comment_author_username_border).setBackgroundColor(Color.LTGRAY);

        mPostBody.setTextColor(gbsettingsSectionCommentsTextfont.getColor());
        mPostBody.setHint(Languages.getCommentEnterText());
        mPostBody.setHintTextColor(gbsettingsSectionCommentsTextfont.getColor());
        mPostBody.addTextChangedListener(this);
        findViewById(R.id.comment_post_body_border).setBackgroundColor(Color.LTGRAY);

        // Change buttons status
        refreshUi();
	}

	/**
	 *  Post the comment to the server
	 */
	private void sendRequest() 
	{
		try
		{
			// Runs the network call off the main thread; onPreExecute and onPostExecute run on the
			// main thread, where they may touch the dialog and the button.
			AsyncTask<String, Void, Boolean> sendComment = new AsyncTask<String, Void, Boolean>()
			{
				private ProgressDialog progress;

				@Override
				protected void onPreExecute()
				{
					// Disable button
					setPostButton(false);
					super.onPreExecute();

					// The dialog cannot be cancelled and the button is already disabled, so a
					// second post cannot start while this one is pending.
					progress = new ProgressDialog(CommentPostActivity.this);
					progress.setMessage(Languages.getPullToRefreshLoading());
					progress.setCancelable(false);
					progress.show();
				}
				
				protected Boolean doInBackground(String... params) 
				{
					try 
					{
						// The params arrive in the order name, email, content and are already
						// URL-encoded. For example, "?n=[name]&c=[content]" with name "Ann Lee"
						// becomes "?n=Ann+Lee&c=...".
						String postCommentUrlFilled = postCommentUrl.replace("[name]", params[0]).replace("[email]", params[1]).replace("[content]", params[2]);
						postCommentUrlFilled = GBApplication.isSandboxApp() ? postCommentUrlFilled + "&local=1" : postCommentUrlFilled;
						HttpResult result = GBNetworkManager.instance().get(postCommentUrlFilled, null, null, 15000);
						
						// A non-2xx status ends in false without reading the body; a body that is
						// not JSON throws and is caught below.
						if(result.is2XX())
						{
							JSONObject response = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
							
							// Either a "status" of "pending" or a "stat" of "ok" counts as
							// success, so both reply shapes are accepted.
							if ("pending".equals(response.optString("status")))
							{
								return true;
							}
							
							if ("ok".equals(response.optString("stat")))
							{
								return true;
							}
						}
						return false;
					} 
					catch (Exception ex) 
					{
						// Any failure, whether network, stream or JSON, is logged and reported to
						// onPostExecute as a failed post.
						GBLog.e(TAG, "Error while posting comment", ex);
						return false;
					}
				}

				@Override
				protected void onPostExecute(Boolean result) 
				{
					progress.dismiss();
					String resultTxt = Languages.getCommentNotPosted();
					if (result) 
					{
						resultTxt = Languages.getCommentPosted();
					}

					Toast.makeText(CommentPostActivity.this, resultTxt, Toast.LENGTH_LONG).show();

					// On success, records the comment in stats, returns RESULT_OK to the caller
					// and closes with the same slide-out used by the close button and back key.
					if(result)
					{
						StatsManager.getInstance().trackItemCommented(itemId, mSectionId, itemTitle);
						setResult(RESULT_OK, new Intent());
						finish();
						overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
					}
					else
					{
						// After a failure the button comes back on, so the user can retry with the
						// text already entered.
						setPostButton(true);
					}
					super.onPostExecute(result);
				}
			};
			
			if(GBApiUserManager.instance().isLoggedIn() && GBAppUser.instance().isValidClassicUser())
			{
				String email = GBAppUser.instance().getEmail();

				if (!Utils.isStringNonNull(email)) {
					email = mAuthorEmail.getText().toString();
				}

				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					email = URLEncoder.encode(email, "UTF-8");
				}

				sendComment.execute(
						URLEncoder.encode(GBAppUser.instance().getClassicUser().getDisplayName(), "UTF-8"),
						URLEncoder.encode(email, "UTF-8"),
						URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
			}
			else
			{
			    // The guest's name and email are saved synchronously before the request, so they
			    // are restored on the next open whether or not the post succeeds.
			    mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_COMMENT_USER_DATA", MODE_PRIVATE);
			    mSharedPreferences.edit().putString("comment_email", mAuthorEmail.getText().toString())
			             .putString("comment_username", mAuthorUsername.getText().toString())
			             .commit();

				// Encoded here once, so the email is passed to execute as is; the mcms branch adds
				// a second encoding, just as the logged-in path does.
				String email = URLEncoder.encode(mAuthorEmail.getText().toString(), "UTF-8");

				if (Settings.getGbsettingsSectionsServiceName(mSectionId).contentEquals("mcms")) {
					email = URLEncoder.encode(email, "UTF-8");
				}
			    
				sendComment.execute(URLEncoder.encode(mAuthorUsername.getText().toString(), "UTF-8"),
						email,
						URLEncoder.encode(mPostBody.getText().toString(), "UTF-8"));
			}
		} 
		catch (UnsupportedEncodingException e) 
		{
			GBLog.e(TAG, "problem on posting comments");
		}
	}

    private void refreshUi()
    {
        // chk means the email side is acceptable: either the account already has an email or the
        // typed address passes the pattern.
        boolean chk = false;
        if(GBApiUserManager.instance().isLoggedIn() && GBAppUser.instance().isValidClassicUser())
        {
            if (Utils.isStringNonNull(GBAppUser.instance().getEmail()))
            {
                chk = true;
            }
            else if(Utils.isStringValid(mAuthorEmail.getText().toString().trim()))
            {
                // The pattern rejects a leading dot and requires a local part, an @, a domain and
                // a final dot followed by 2 to 10 letters; surrounding spaces are trimmed first.
                if(Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))
                {
                    chk = true;
                }
            }
        }
        else
        {
            if(Utils.isStringValid(mAuthorEmail.getText().toString().trim()))
            {
                if(Utils.isRegexValid(mAuthorEmail.getText().toString().trim(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))
                {
                    chk = true;
                }
            }
        }
        // A logged-in user only needs a valid email, a guest also needs a username; the body must not be empty
        setPostButton((GBApiUserManager.instance().isLoggedIn() && GBAppUser.instance().isValidClassicUser() && chk
                || chk && Utils.isStringValid(mAuthorUsername.getText().toString().trim()))
                && mPostBody.getText().length() > 0);
    }

    /**
     * Also called from the background task, which turns the button off while a post is running and
     * back on after a failure; a disabled button is drawn at half opacity.
     */
    public void setPostButton(boolean b){
        mPostButton.setEnabled(b);
        mPostButton.setAlpha(  b ? 1F : 0.5F);
    }

    @Override
    public boolean isNavbarCollapsed()
    {
        return true;
    }

    @Override
	public void onStart() 
	{
		super.onStart();
		// Counts visible activities; onStop lowers the count and stops stats tracking once it
		// reaches zero, so tracking keeps running while moving between screens.
		GBApplication.incrementCounter();
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()) StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("PostComment");
		FacebookManager.getInstance().activateInstallTracker(this);

		// Button state is worked out again on resume, since it depends on the login state as well
		// as on the field contents.
		refreshUi();
	}

	@Override
	public void onStop() 
	{
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0) StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

    @Override
    public void onBackPressed()
    {
        // Uses the same top-to-bottom exit animation as the navbar close button.
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s)
    {
        // Any edit in the email, username or body field re-evaluates whether the post button is
        // enabled.
        refreshUi();
    }
}
