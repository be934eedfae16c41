/*
 * Hosts the user search screen. On first creation it adds a UsersSearchFragment, built from the
 * launching intent's "sectionId" extra, into R.id.container, and going back plays a lateral exit
 * animation.
 */
package com.obvizo.v2.core.users.v1.search.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends FragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the existing fragment, so this check
		// stops a second copy being stacked on top.
		if (fm.findFragmentById (R.id.container) == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add (R.id.container, UsersSearchFragment.newInstance(getIntent().getStringExtra("sectionId")));
			transaction.commit();
		}
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed so the transition applies to the finish it triggers.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
