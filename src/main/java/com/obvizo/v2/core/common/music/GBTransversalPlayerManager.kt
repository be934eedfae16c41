/*
 * Keeps one shared mini player view attached to a placeholder ViewGroup in the foreground screen,
 * looked up first in the activity layout and then in its last visible fragment. A pool of
 * TransversalPlayerViewState entries holds the created views. Every state change marks exactly one
 * entry VISIBLE and the rest STANDBY. The lifecycle hooks attach or detach the view, and they skip
 * blacklisted screens and a STOPPED player. An observer registered when the object is first used
 * attaches the view when playback starts from STOPPED. It also clears the whole pool when the
 * player stops on a different playlist.
 */
package com.obvizo.v2.core.common.music

import android.app.Activity
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.obvizo.migrantes.R
import com.obvizo.redux.ObserverStateChanges
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.music.ui.TransversalPlayerView
import com.obvizo.v2.core.users.fragments.UserLoginFragment

object GBTransversalPlayerManager {
    /**
     * Pool of created player views. After any update through updateTransversalPlayerViewStates, at
     * most one entry is VISIBLE.
     */
    private val views = arrayListOf<TransversalPlayerViewState>()
    private var PLACE_HOLDER_ID = R.id.view_transversal_player_placeholder
    /**
     * When true, the next attach plays the slide-in animation. It is set back to true when the
     * player stops on a new playlist.
     */
    private var isPlayerFirstTimeDisplayed: Boolean = true

    /**
     * Activities where the player is never shown. The check uses isInstance, so subclasses of
     * these activities are excluded too.
     */
    private val blackListActivities: Array<out Class<out GBNavbarActivity>> = arrayOf(
        ChatNewMessageActivity::class.java,
        ChatDetailActivity::class.java,
        CommentListActivity::class.java,
        CommentPostActivity::class.java,
        DisqusCommentsActivity::class.java)

    /**
     * An activity whose fragment manager holds any of these fragments, visible or not, gets no
     * player.
     */
    private val blackListFragments: Array<out Class<UserLoginFragment>> = arrayOf(
        UserLoginFragment::class.java
    )

    fun setPlayerFirstTimeDisplayed(first : Boolean) {
        isPlayerFirstTimeDisplayed = first
    }

    init {
        // observeForever keeps this observer for the whole process and never removes it.
        GBSoundPlayerManager.getPlayerStateLiveData().observeForever(onPlayerStateObserver())
    }

    private fun onPlayerStateObserver() : Observer<PlayerState> {
        return object : ObserverStateChanges<PlayerState>() {
            override fun onChanged(oldPlayerState : PlayerState?, newPlayerState: PlayerState?) {
                if (newPlayerState == null) return
                // When playback starts from STOPPED, the view is attached to the foreground
                // screen, but only if its placeholder has no children yet.
                if (oldPlayerState?.status == PlayerStatus.STOPPED && newPlayerState.status == PlayerStatus.LOADING) {
                    val activity = GBApplication.getForegroundActivity()
                    val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
                    if (playerPlaceholder != null && playerPlaceholder.childCount <= 0) {
                        onLifeCycleResume(GBApplication.getForegroundActivity())
                    }
                }

                // This also runs when there was no previous state, because a null old playlistId
                // differs from any non-null new one. Clearing the pool means the next playback
                // creates a fresh view and animates it in.
                if (newPlayerState.status == PlayerStatus.STOPPED && newPlayerState.playlistId != oldPlayerState?.playlistId) {
                    setPlayerFirstTimeDisplayed(true)
                    clearTransversalPlayerViewStates()
                }
            }
        }
    }

    /**
     * If the placeholder is null, nothing is added. On the first call the flag is still cleared.
     */
    fun onLifeCycleResume(activity: Activity) {
        if (shouldDisplayPlayerInActivity(activity)) {
            val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
            if(isPlayerFirstTimeDisplayed) {
                isPlayerFirstTimeDisplayed = false
                displayPlayerPlaceholderAnimated(playerPlaceholder)
            } else {
                displayPlayerPlaceholder(playerPlaceholder)
            }
        }
    }

    fun onActivityLifeCycleDestroyed(activity : Activity) {
        if(checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            // Removes every child of the placeholder, not only the player view.
            getPlayerPlaceholderFromActivity(activity)?.removeAllViews()
        }
    }

    fun onFragmentLifeCycleDestroyed(fragment: Fragment) {
        // The fragment must still have an activity, or the !! throws. Only the fragments are
        // searched here, not the activity's own layout.
        if (checkActivityIsValid(fragment.activity!!) && checkPlayerStatusIsValid()) {
            val playerPlaceholder = getPlaceholderFromFragments(fragment.activity!!, PLACE_HOLDER_ID)
            playerPlaceholder?.removeAllViews()
        }
    }

    /**
     * On a valid screen with a non-stopped player, the result is true unless the visible view
     * already sits in this placeholder. Otherwise the visible view is detached from this
     * placeholder if it is there, and the result is false.
     */
    fun shouldDisplayPlayerInActivity(activity : Activity): Boolean {
        val playerPlaceholder = getPlayerPlaceholderFromActivity(activity)
        val playerView = getTransversalPlayerVisibleView()
        if(checkActivityIsValid(activity) && checkPlayerStatusIsValid()) {
            return playerView?.parent != playerPlaceholder
        } else {
            if (playerView != null && playerView.parent == playerPlaceholder) removePlayerPlaceholder(playerView)
        }
        return false
    }

    internal fun getPlayerPlaceholderFromActivity(activity : Activity): ViewGroup? {
        return activity.findViewById(PLACE_HOLDER_ID) ?:
        return getPlaceholderFromFragments(activity, PLACE_HOLDER_ID)
    }

    // The placeholder of the last visible fragment is the one used
    private fun getPlaceholderFromFragments(activity : Activity, placeHolderId : Int) : ViewGroup? {
        if(activity is FragmentActivity) {
            val activeFragmentList = activity.supportFragmentManager.fragments
            var playerPlaceholder: ViewGroup? = null
            activeFragmentList.forEach {
                if(it != null && it.isVisible) {
                    // Each visible fragment overwrites the result, even with null. With visible
                    // fragments [A with a placeholder, B without one], the result is null.
                    playerPlaceholder = it.view?.findViewById<ViewGroup>(placeHolderId)
                }
            }
            return playerPlaceholder
        }
        return null
    }

    /**
     * A view with a parent cannot be added to another ViewGroup, so it is detached first.
     */
    private fun removePlayerPlaceholder(transversalPlayerView: TransversalPlayerView) {
        if (transversalPlayerView.parent != null) {
            if(transversalPlayerView.parent is ViewGroup) {
                (transversalPlayerView.parent as ViewGroup).removeView(transversalPlayerView)
            }
        }
    }

    private fun removePlayerPlaceholderAnimated(transversalPlayerView: TransversalPlayerView) {
        if (transversalPlayerView.parent != null) {
            if(transversalPlayerView.parent is ViewGroup) {
                // The slide-out animation runs on the parent container. The view itself is then
                // removed at once.
                val animation = AnimationUtils.loadAnimation((transversalPlayerView.parent as ViewGroup).context, R.anim.swipe_out_top_to_bottom)
                (transversalPlayerView.parent as ViewGroup).startAnimation(animation)
                (transversalPlayerView.parent as ViewGroup).removeView(transversalPlayerView)
            }
        }
    }

    private fun displayPlayerPlaceholder(placeholder : ViewGroup?) {
        placeholder?.addView(getTransversalPlayerStandbyView())
    }

    private fun displayPlayerPlaceholderAnimated(placeholder : ViewGroup?) {
        val animation = AnimationUtils.loadAnimation(placeholder?.context, R.anim.swipe_in_bottom_to_top)
        placeholder?.addView(getTransversalPlayerStandbyView())
        placeholder?.startAnimation(animation)
    }

    private fun getTransversalPlayerVisibleView(): TransversalPlayerView? {
        for (viewState in views) {
            if (viewState.viewState == ViewState.VISIBLE) {
                return viewState.transversalPlayerView
            }
        }
        return null
    }

    /**
     * The first STANDBY view is reused and made VISIBLE. If none exists, a new view is created.
     * For example, with a pool holding only V, visible in activity 1, resuming activity 2 creates
     * W and V goes to STANDBY. Resuming activity 1 later detaches V and re-adds it there.
     */
    private fun getTransversalPlayerStandbyView(): TransversalPlayerView {
        for (viewState in views) {
            if (viewState.viewState == ViewState.STANDBY) {
                removePlayerPlaceholder(viewState.transversalPlayerView)
                updateTransversalPlayerViewStates(viewState)
                return viewState.transversalPlayerView
            }
        }
        return generateTransversalPlayerViewState().transversalPlayerView
    }

    /**
     * Marks the given entry VISIBLE and every other entry STANDBY, which keeps the single-visible
     * rule.
     */
    private fun updateTransversalPlayerViewStates(transversalPlayerViewStateModified: TransversalPlayerViewState) {
        transversalPlayerViewStateModified.viewState = ViewState.VISIBLE
        for (view in views) {
            if (view != transversalPlayerViewStateModified) view.viewState = ViewState.STANDBY
        }
    }

    private fun generateTransversalPlayerViewState(): TransversalPlayerViewState {
        // The view is built with the application context, so it does not hold on to any one
        // activity.
        val transversalPlayerView = TransversalPlayerView(GBApplication.getAppContext())
        transversalPlayerView.initUI()
        return TransversalPlayerViewState(ViewState.STANDBY, transversalPlayerView).let {
            views.add(it)
            updateTransversalPlayerViewStates(it)
            it
        }
    }

    /**
     * The visible view leaves with the animation and standby views are removed without one. Every
     * view has its data reset before the pool is emptied.
     */
    internal fun clearTransversalPlayerViewStates() {
        for (view in views) {
            if(view.viewState == ViewState.VISIBLE) {
                removePlayerPlaceholderAnimated(view.transversalPlayerView)
            } else {
                removePlayerPlaceholder(view.transversalPlayerView)
            }
            view.transversalPlayerView.resetData()
        }
        views.clear()
    }

    /**
     * Returns false for a blacklisted activity or for any blacklisted fragment in its manager, and
     * true otherwise.
     */
    private fun checkActivityIsValid(activity : Activity) : Boolean {
        for(blackActivity in blackListActivities) {
            if(blackActivity.isInstance(activity)) return false
        }
        if(activity is FragmentActivity) {
            for(blackFragment in blackListFragments) {
                activity.supportFragmentManager.fragments.forEach {
                    if(it != null) {
                        if(blackFragment.isInstance(it)) return false
                    }
                }
            }
        }
        return true
    }

    private fun checkPlayerStatusIsValid() : Boolean {
        // With no state yet, the status counts as valid. Once a state exists, only STOPPED is
        // invalid.
        GBSoundPlayerManager.getPlayerStateLiveData().value?.let {
            return (it.status != PlayerStatus.STOPPED)
        } ?: return true
    }
}
