/*
 * Shows the comments of one content item in a pull-to-refresh, load-more list, with an empty-state
 * panel when there are none and a round button that opens CommentPostActivity to write one.
 * startActivity packs the URLs and item data into extras, and onCreate reads them back and styles
 * every view from per-section Settings. Each onResume, pull-to-refresh, load-more or successful
 * post asks DataManager for comments with this activity as listener. itemsRetrieved and
 * itemsNotRetrieved then merge the result into mComments and reset the swipe layout's spinner
 * state. onStart and onStop keep an app-wide counter so that stats tracking stops only when that
 * counter reaches zero.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicRecyclerAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentListActivity extends GBNavbarActivity implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

	private SwipeRefreshLayout mSwipeLayout;
	private GBRecyclerView mCommentsList;
	private CommentListClassicRecyclerAdapter mCommentListClassicRecyclerAdapter;
	private RelativeLayout mEmptyContainer;
	/**
	 * commentsUrl is the first-page address used for every full reload, while postCommentUrl
	 * decides whether the write button is shown at all.
	 */
	private String commentsUrl, itemId, itemTitle, postCommentUrl;
	/**
	 * Address of the next page from the last successful response; null means there is no further
	 * page, and load-more is then disabled.
	 */
	protected String nextPage;
	/**
	 * Holds every page fetched so far; the whole list, not just the new page, is handed to the
	 * adapter after each response.
	 */
	private List<GBComment> mComments = new ArrayList<GBComment>(0);

	/**
	 * Opens with a bottom-to-top slide; the close button and the back key both play the matching
	 * top-to-bottom exit.
	 */
	public static void startActivity(Activity from, String sectionId, String commentsUrl, String commentPostUrl, String itemId, String itemTitle) {
		Intent intent = new Intent(from, CommentListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("commentsUrl", commentsUrl);
		intent.putExtra("postCommentUrl", commentPostUrl);
		intent.putExtra("itemId", itemId);
		intent.putExtra("itemTitle", itemTitle);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		commentsUrl = extras.getString("commentsUrl");
		postCommentUrl = extras.getString("postCommentUrl");
		itemId = extras.getString("itemId");
		itemTitle = extras.getString("itemTitle");

		getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);
		mNavBar.setTitle(Languages.getCommentsTitle(), true);
		mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, this.mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});

		// Section margins from Settings; the top one also adds the nav bar height so the first
		// comment starts below the bar.
		int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
				bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavBar.getNavBarHeight();
		mEmptyContainer = (RelativeLayout) findViewById(R.id.comments_empty);

		int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionCommentsListbackgroundopacity(mSectionId));
		mEmptyContainer.setBackgroundColor(backgroundColor);
		RelativeLayout.LayoutParams emptyLayoutParams = (RelativeLayout.LayoutParams) mEmptyContainer.getLayoutParams();
		// The empty panel sits lower than the list by the collapsed nav bar height, e.g. a margin
		// of 10 plus a 56 px bar plus the collapsed height.
		emptyLayoutParams.setMargins(left, top + NavbarUtils.getCollapsedNavbarHeight(mSectionId), right, bottom);
		mEmptyContainer.setLayoutParams(emptyLayoutParams);

		GBTextView commentEmptyTitle = (GBTextView) findViewById(R.id.comment_nocontent_title);
		commentEmptyTitle.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
		commentEmptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_title_textsize));
		commentEmptyTitle.setText(Languages.getNoComments());

		GBTextView commentEmptyMessage = (GBTextView) findViewById(R.id.comment_nocontent_message);
		commentEmptyMessage.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
		commentEmptyMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_message_textsize));
		commentEmptyMessage.setText(Languages.getFirstToComment());

		mContent.setBackgroundColor(backgroundColor);

		ImageButton postCommentButton = (ImageButton) findViewById(R.id.new_comment_button);
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		shapeDrawable.setShape(new OvalShape());
		shapeDrawable.getPaint().setColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
		postCommentButton.setBackground(shapeDrawable);

		StateListDrawable drawableSelector = new StateListDrawable();
		Bitmap bitmapFinal = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.write_button));
		bitmapFinal = UiUtils.createColoredBitmap(bitmapFinal, Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));
		BitmapDrawable bitmapLowlight = new BitmapDrawable(getResources(), bitmapFinal);

		// An empty state array matches every state, so the tinted icon looks the same whether
		// pressed or not.
		drawableSelector.addState(new int[] {}, bitmapLowlight);
		postCommentButton.setImageDrawable(drawableSelector);
		// Without a valid post URL the button is removed from layout instead of doing nothing when
		// tapped.
		if (Utils.isStringValid(postCommentUrl))
			postCommentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 0 is the value onActivityResult checks to reload the list after
					// a post.
					startCommentPostActivity(postCommentUrl, itemId, itemTitle, mSectionId, 0);
				}
			});
		else
			postCommentButton.setVisibility(View.GONE);

		// list init
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), // PTR color
				Settings.getGbsettingsLoadmoreTextcolor()); // LoadMore color
		mSwipeLayout.setCallbacks(this);

		mCommentsList = (GBRecyclerView) findViewById(R.id.list);
		UiUtils.reinitRecyclerView(mCommentsList);

		// horizontal margins go on the swipe layout, vertical ones on the list
		mSwipeLayout.setPadding(left, 0, right, 0);
		mCommentsList.setPadding(0, top, 0, bottom);

		mCommentListClassicRecyclerAdapter = new CommentListClassicRecyclerAdapter(this, mSectionId);
		mCommentsList.setAdapter(mCommentListClassicRecyclerAdapter);

		NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavBar);
		builder.setRecycler(mCommentsList);
		builder.setAnimThreshold(0);
		builder.build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished post (code 0, RESULT_OK) triggers a reload from the first page; a
		// cancelled post leaves the list as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			DataManager.instance().getComments(this, commentsUrl, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the decrement in onStop; the counter tells onStop whether any counted
		// activity is still started.
		GBApplication.incrementCounter();

		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {

		// Set before the request so that itemsRetrieved takes its refreshing branch and replaces
		// the list instead of appending to it.
		mSwipeLayout.setRefreshing(true);
		StatsManager.getInstance().trackPageView("ListComment");

		DataManager.instance().getComments(this, commentsUrl, false);
		// Visibility comes from the list as it stands before the response, so comments from an
		// earlier load stay visible while the reload runs.
		mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);

		FacebookManager.getInstance().activateInstallTracker(this);

		super.onResume();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();

		// Stats tracking stops only when no counted activity remains started, e.g. not when this
		// screen closes back onto another one.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}

		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemscontainer) {
		// A refresh clears the old comments before the new ones are added, and a load-more keeps
		// them. With 20 loaded and a next page of 10, the list grows to 30. A response that comes
		// without either spinner running clears the list unless the container marks it as
		// load-more.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			mComments.clear();
		} else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
		else {
			if (!itemscontainer.isLoadMore)
				mComments.clear();
		}

		nextPage = itemscontainer.nextPage;
		// Load-more is switched on only while a next-page address exists, so onLoadMore is never
		// reached for the last page.
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		// The items are cast unchecked through a raw Collection so they can be treated as
		// GBComment.
		mComments.addAll((Collection<? extends GBComment>) (Collection) itemscontainer.items);
		// Passes the full accumulated list each time rather than only the new page.
		mCommentListClassicRecyclerAdapter.addListData(mComments, true);
		// Shows either the list or the empty panel, never both, based on the merged result.
		mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void itemsNotRetrieved() {
		// On failure the current comments are kept; only whichever spinner is running is stopped.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoadingMore())
			mSwipeLayout.setLoadingMore(false);
	}

	@Override
	public void onRefresh() {
		DataManager.instance().getComments(this, commentsUrl, true);
	}

	@Override
	public void onLoadMore() {
		// Fetches the page addressed by nextPage, which is non-null here because load-more is
		// disabled otherwise.
		DataManager.instance().getComments(this, nextPage, true);
	}

	/**
	 * The same sectionId, post URL and item data are forwarded so the post screen can style itself
	 * and post to the same item.
	 */
	private void startCommentPostActivity(String url, String itemId, String itemTitle, String sectionId, int requestCode) {

		Intent i = new Intent(this, CommentPostActivity.class);
		i.putExtra("sectionId", sectionId);
		i.putExtra("postCommentUrl", url);
		i.putExtra("itemId", itemId);
		i.putExtra("itemTitle", itemTitle);

		startActivityForResult(i, requestCode);
		overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
}
