/*
 * Shows the loyalty gift list in a single container, entering with a lateral forward slide and
 * leaving with the matching backward slide. startActivity launches it and sets the forward
 * animation. onCreate adds a LoyaltyGiftsListFragment for the punch-card section id taken from
 * Settings.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyGiftListActivity extends FragmentActivity {

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, LoyaltyGiftListActivity.class));
		activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_gift_list_activity);

		FragmentManager fm = getSupportFragmentManager();
		// When the activity is recreated, the fragment manager restores the existing fragment into
		// the container, so adding it again would stack a second list on top.
		if (fm.findFragmentById(R.id.container) == null) {
			fm.beginTransaction()
					.add(R.id.container, LoyaltyGiftsListFragment.newInstance(Settings.getLoyaltyCardPunchSectionId()))
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so this backward slide replaces the default exit
		// transition.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
