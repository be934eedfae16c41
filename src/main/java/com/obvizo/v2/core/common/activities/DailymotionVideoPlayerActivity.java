package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.DailymotionVideoView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Specific activity which allow us to play Dailymotion videos
 */
public class DailymotionVideoPlayerActivity extends Activity
{
	/** The video view */
	private DailymotionVideoView mVideoView;
	
	/**
	 * Start this activity
	 * @param activity 	The initial activity
	 * @param videoUrl	The video URL
	 */
	public static void startActivity(Activity activity, String videoUrl)
	{
		// The URL travels in the "VIDEO_URL" extra read by onCreate.
		Intent intent = new Intent(activity, DailymotionVideoPlayerActivity.class);
		intent.putExtra("VIDEO_URL", videoUrl);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailymotion_video_player);
		
		// Get the video url
		String videoUrl = getIntent().getExtras().getString("VIDEO_URL");

		// Its not valid, show a toast and finish the activity
		if(!Utils.isStringValid(videoUrl))
		{
			Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			// Get the id from the video url
			String urlSegments[] = Uri.parse(videoUrl).getPath().split("/");
			// The last path segment is the video id. For example, path "/video/x7abc/" splits to
			// "", "video", "x7abc", because trailing empty strings are dropped.
			String id = urlSegments[urlSegments.length - 1];
			
			// Load and play the video
			mVideoView = (DailymotionVideoView) findViewById(R.id.dailymotion_videoview);
			mVideoView.setVideoId(id, true);
		}
	}
	
	
	/**
	 * This method is overridden to set some data when the activity is start
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// The counter is paired with the decrement in onStop, which stops tracking at zero.
		GBApplication.incrementCounter();
		
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
		{
			StatsManager.getInstance().startTracking();
		}
		
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	/**
	 * This method is overridden to set some data when the activity is resumed
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		StatsManager.getInstance().trackPageView("PlayerVideo");
		StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
		mVideoView.onResume();
		
	}
	
	/**
	 * This method is overridden to set some data when the activity is stopped
	 */
	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		
		if(GBApplication.getCounterStateForBackground() == 0)
		{
			StatsManager.getInstance().stopTracking();
		}
		
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mVideoView.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Exit slides top to bottom, mirroring the bottom-to-top entry set in startActivity.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
}
