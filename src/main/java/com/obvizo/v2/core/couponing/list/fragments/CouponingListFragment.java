/*
 * onCreateView builds the list and the empty view, then loadCoupons fetches the coupons on a
 * worker thread and posts them to the main thread, replacing the adapter data. Tapping a coupon
 * opens a confirmation dialog, and confirming runs redeemCoupon, which posts to the server, shows
 * the response dialog or a toast, then reloads. Both requests go through requestJson, which
 * accepts only 2XX responses whose JSON has stat "ok". For other 2XX answers it keeps the server
 * message in mLastError.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicCellIndicator;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The coupons of a couponing section; using one asks for confirmation, then the server redeems it.
 */
public class CouponingListFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

	private static final String TAG = CouponingListFragment.class.getSimpleName();

	/**
	 * Worker threads post all view work here, since views must be touched on the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private GBRecyclerView mRecyclerView;
	private GBBaseRecyclerAdapter<GBCoupon> mRecyclerAdapter;
	private CouponingListEmptyView mEmptyView;
	/**
	 * The message from the latest non-ok answer. requestJson resets it at the start of each call.
	 */
	private String mLastError;

	public static CouponingListFragment newInstance(String sectionId) {
		CouponingListFragment fragment = new CouponingListFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached into the content view, so rootView is that container.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.couponing_list_fragment, getContentView(), true);
		rootView.findViewById(R.id.frameCouponingListClassicBackground).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

		mRecyclerView = (GBRecyclerView) rootView.findViewById(R.id.list);
		// Top padding equal to the navbar height starts the first coupon below the navbar.
		mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
		mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
		mRecyclerView.setGBAdapter(mRecyclerAdapter);

		mEmptyView = (CouponingListEmptyView) rootView.findViewById(R.id.viewCouponingListTemplateEmptyView);
		mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId), Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
				null, Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
		mEmptyView.setVisibility(View.GONE);

		attachNavbarToScroll(mRecyclerView);
		loadCoupons();
		return view;
	}

	/**
	 * A single-column linear adapter that wraps each coupon in a CouponingListClassicCellIndicator
	 * before adding it.
	 */
	private GBBaseRecyclerAdapter<GBCoupon> generateAdapter(Context context, String sectionId) {
		return new GBBaseRecyclerAdapter<GBCoupon>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<GBCoupon> listData, boolean clearExistingData) {
				List<CouponingListClassicCellIndicator> indicators = new ArrayList<>(listData.size());
				for (GBCoupon coupon : listData) {
					indicators.add(new CouponingListClassicCellIndicator(coupon));
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				return 1;
			}
		};
	}

	/**
	 * Loads the section's coupons from its content source
	 */
	private void loadCoupons() {
		// The URL is read on the calling thread; the request itself runs on a new thread and
		// carries the user id.
		final String url = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<>();
				params.put("user_id", GBAppUser.instance().getUserId());
				JSONObject json = requestJson(GBNetworkManager.instance().get(url, params));
				JSONArray items = json != null ? json.optJSONArray("items") : null;
				final List<GBCoupon> coupons = new ArrayList<>();
				// Entries that are not JSON objects are skipped.
				for (int i = 0; items != null && i < items.length(); i++) {
					if (items.optJSONObject(i) != null) {
						coupons.add(new GBCoupon(items.optJSONObject(i)));
					}
				}
				// Only a missing "items" array counts as failure, including when requestJson
				// returned null; an empty array shows the empty view without a toast.
				final boolean failed = items == null;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached by the time the response arrives;
						// getActivity would then return null.
						if (!isAdded()) {
							return;
						}
						if (failed) {
							Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
						}
						// clearExistingData is true, so each load replaces the list, even with an
						// empty one after a failure. The empty view then follows the adapter
						// count.
						mRecyclerAdapter.addListData(coupons, true);
						mEmptyView.setVisibility(mRecyclerAdapter.getGBItemsCount() > 0 ? View.GONE : View.VISIBLE);
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		// The indicator's object data is the GBCoupon it was built from; cancelling the dialog
		// does nothing.
		final GBCoupon coupon = (GBCoupon) viewIndicator.getObjectData();
		CouponingConfirmationOverlayDialog.showDialog(getActivity(), coupon, mSectionId, new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
			@Override
			public void onClickYes() {
				redeemCoupon(coupon);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Asks the server to redeem the coupon; the response dialog shows the result
	 */
	private void redeemCoupon(final GBCoupon coupon) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<>();
				params.put("section_id", mSectionId);
				params.put("coupon_id", coupon.getId());
				params.put("user_id", GBAppUser.instance().getUserId());
				// The response body is ignored: a 2XX answer with stat "ok" counts as redeemed.
				final boolean redeemed = requestJson(GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/redeemCoupon", params)) != null;
				// mLastError is copied on the worker thread right after requestJson and before
				// posting, so the toast shows this request's message.
				final String error = mLastError;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isAdded()) {
							return;
						}
						if (redeemed) {
							CouponingResponseOverlayDialog.showDialog(getActivity(), coupon, mSectionId);
						} else {
							Toast.makeText(getActivity(), error != null ? error : Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
						}
						// The list reloads after both success and failure so that it matches the
						// server again.
						loadCoupons();
					}
				});
			}
		}).start();
	}

	/**
	 * For a 200 answer {"stat":"fail","message":"Used"}, this returns null and sets mLastError to
	 * "Used". Non-2XX answers, or a stream or parse exception, return null with mLastError left
	 * null; an exception is also logged.
	 */
	private JSONObject requestJson(HttpResult result) {
		mLastError = null;
		try {
			if (result.is2XX()) {
				JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				if ("ok".equals(json.optString("stat"))) {
					return json;
				}
				mLastError = json.optString("message", null);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Invalid couponing answer", e);
		}
		return null;
	}
}
