/*
 * Chooses and applies activity transition animations. A link context is mapped to a
 * NavigationAnimationType, and each type maps to a forward or back NavigationAnimation holding an
 * enter and an exit animation resource. The override methods hand that pair to
 * Activity.overridePendingTransition, and they skip the call for NONE, which leaves the platform
 * transition in place. The back path can be set per activity through a serializable
 * "navigationAnimation" intent extra.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;

public class NavigationAnimationUtils {

	/**
	 * getAnimationType never returns NONE; the override methods treat it as "do not override".
	 */
	public enum NavigationAnimationType {
		LATERAL,
		VERTICAL,
		NONE
	}
	
	public static NavigationAnimation getLateralForwardNavigation()
	{
		NavigationAnimation anim = new NavigationAnimation();
		anim.setEnterAnimation(R.anim.activity_forward_enter_lateral_animation);
		anim.setExitAnimation(R.anim.activity_forward_exit_lateral_animation);
		return anim;
	}
	
	public static NavigationAnimation getLateralBackNavigation()
	{
		NavigationAnimation anim = new NavigationAnimation();
		anim.setEnterAnimation(R.anim.activity_back_enter_lateral_animation);
		anim.setExitAnimation(R.anim.activity_back_exit_lateral_animation);
		return anim;
	}

	public static NavigationAnimation getVerticalForwardNavigation()
	{
		NavigationAnimation anim = new NavigationAnimation();
		// The new screen slides up from the bottom while the old one stays in place under it.
		anim.setEnterAnimation(R.anim.swipe_in_bottom_to_top);
		anim.setExitAnimation(R.anim.stay_animation);
		return anim;
	}

	public static NavigationAnimation getVerticalBackNavigation()
	{
		NavigationAnimation anim = new NavigationAnimation();
		// An enter animation of 0 means none, so going back, the screen underneath appears without
		// motion while the top one slides down.
		anim.setEnterAnimation(0);
		anim.setExitAnimation(R.anim.swipe_out_top_to_bottom);
		return anim;
	}
	
	public static NavigationAnimation getForwardAnimation(NavigationAnimationType animationType)
	{
		final NavigationAnimation anim;
		
		// Any type other than LATERAL or VERTICAL, which here means NONE, gets a new
		// NavigationAnimation with whatever defaults that class has.
		switch (animationType) {
		case LATERAL:
			anim = getLateralForwardNavigation();
			break;
		case VERTICAL:
			anim = getVerticalForwardNavigation();
			break;
		default:
			anim = new NavigationAnimation();
		}
		
		return anim;
	}
	
	public static NavigationAnimation getBackAnimation(NavigationAnimationType animationType)
	{
		final NavigationAnimation anim;
		
		switch (animationType) {
		case LATERAL:
			anim = getLateralBackNavigation();
			break;
		case VERTICAL:
			anim = getVerticalBackNavigation();
			break;
		default:
			anim = new NavigationAnimation();
		}
		
		return anim;
	}
	
	public static NavigationAnimationType getAnimationType(GBLinkContextBundle context)
	{
		// LATERAL is the fallback for a null context, for a context without a scheme, and for any
		// scheme type not listed below.
		NavigationAnimationType result = NavigationAnimationType.LATERAL;
		
		if (context != null && context.getGbLinkScheme() != null)
		{
			// Only three cases can yield VERTICAL: an item opened from browsing mode, a new chat
			// message opened from browsing mode, or the internal browser opened from a detail. For
			// example, ITEM_BY_URL with isFromBrowsingMode() true gives VERTICAL, and with it
			// false gives LATERAL.
			switch (context.getGbLinkScheme().getType()) 
			{
			case SECTION:
				// Lateral animation if click on an item in element list
				result = NavigationAnimationType.LATERAL;
				break;
			case ITEM_BY_ID:
			case ITEM_BY_URL:
				// Vertical animation if item detail are launched from browsing mode, lateral else
				result = (context.isFromBrowsingMode()) ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
				break;
			case HOME:
				// Lateral animation if click on an element from home
				result = NavigationAnimationType.LATERAL;
				break;
			case ACTION_LOGOUT:
			case ACTION_SMS:
			case ACTION_SMSTO:
			case ACTION_MAILTO:
			case ACTION_CALL:
				result = NavigationAnimationType.LATERAL;
				break;
			case SCREEN_PUSH_HISTORY:
			case SCREEN_PUSH_SETTINGS:
			case SCREEN_SAVED_COUPONS:
			case SCREEN_COUPON_HISTORY:
			case SCREEN_MYGIFTS:
			case SCREEN_CLUBCARD:
			case SCREEN_CHAT_MESSAGE:
				result = NavigationAnimationType.LATERAL;
				break;
			case SCREEN_CHAT_NEW_MESSAGE:
				// Vertical animation if launched from browsing mode, lateral else
				result = (context.isFromBrowsingMode()) ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
				break;
			case INTERN_BROWSER:
				result = (context.isFromDetail()) ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
				break;
			default:
				break;
			}
		}
			
		return result;
	}
	
	/**
	 * Because getAnimationType never yields NONE, this always returns a lateral or vertical
	 * forward pair.
	 */
	public static NavigationAnimation getForwardAnimationFromContext(GBLinkContextBundle context)
	{
		NavigationAnimationType animationType = getAnimationType(context);

		return getForwardAnimation(animationType);
	}
	
	/**
	 * With NONE as the default, the back transition is overridden only when the intent carries a
	 * navigationAnimation extra other than NONE.
	 */
	public static void overrideBackAnimation(Activity activity)
	{
		overrideBackAnimation(activity, NavigationAnimationType.NONE);
	}
	
	public static void overrideBackAnimation(Activity activity, NavigationAnimationType defaultAnimationType)
	{
		// The intent extra takes priority over the given default; an absent extra, or one holding
		// NONE, falls through to the default.
		NavigationAnimationType animationType = NavigationAnimationType.NONE;
		
		// Attempts to get custom navigation animation from intent to override default animation
		if (activity.getIntent().hasExtra("navigationAnimation"))
		{
			animationType = (NavigationAnimationType) activity.getIntent().getSerializableExtra("navigationAnimation");
		}
		
		if (animationType == NavigationAnimationType.NONE)
			animationType = defaultAnimationType;
		
		// overridePendingTransition applies to the transition that was just started or finished,
		// so this belongs right after finish() or the back handling.
		if (animationType != NavigationAnimationType.NONE)
		{
			NavigationAnimation animation = getBackAnimation(animationType);
			activity.overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
		}
	}
	
	/**
	 * Call right after startActivity so that the pair applies to that launch; NONE leaves the
	 * platform transition as it is.
	 */
	public static void overrideForwardAnimation(Activity activity, NavigationAnimationType animationType)
	{
		if (animationType != NavigationAnimationType.NONE)
		{
			NavigationAnimation anim = getForwardAnimation(animationType);
			activity.overridePendingTransition(anim.getEnterAnimation(), anim.getExitAnimation());
		}
	}
}
