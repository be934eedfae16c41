/*
 * Abstract row of page indicator dots whose count and start position come from subclasses through
 * getTotalItems and getFirstVisibleItemPosition. Changing the design or colors rebuilds every dot
 * with new on and off drawables, then selects the first visible item. While paging,
 * selectOnDotPageSelected splits a selection percentage between the outgoing and incoming dots and
 * moves the current position once the offset reaches one half. Every update of the current
 * position, including resets to -1, is passed to the optional OnPageChanged listener.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerBaseIndicatorDots extends FrameLayout {

	public static final IndicatorDotAnimationType	DEFAULT_ANIMATION_TYPE			= IndicatorDotAnimationType.SCALE_ANIM;
	public static final IndicatorDotDesignType		DEFAULT_DESIGN_TYPE				= IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT;

	private Drawable								mOnPagerDrawable;
	private Drawable								mOffPagerDrawable;

	private List<PagerDotView>						mListPagerDots;
	private LinearLayout							mLinearDotsContainer;

	private int										mDotsSize;

	private IndicatorDotAnimationType				mIndicatorDotAnimationType;

	/**
	 * -1 means no dot is selected; it is set on init and after each rebuild.
	 */
	protected int									mCurrentDotSelectionPosition;

	private OnPageChanged							mOnPageChanged;

    protected abstract int getFirstVisibleItemPosition();
    protected abstract int getTotalItems();

    /**
     * Called on every position update, even when the value is unchanged, such as on each scroll
     * step.
     */
    public interface OnPageChanged {
        void onPageChanged(int newPosition);
    }

	public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public PagerBaseIndicatorDots(Context context) {
		super(context);
		initUI(context);
	}

	/**
	 * The container, list and size must be ready before setupDotsColors. That call rebuilds the
	 * dots, so the subclass's getTotalItems and getFirstVisibleItemPosition already run from the
	 * constructor.
	 */
	protected void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true);

		mListPagerDots = new ArrayList<PagerDotView>();
		mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_size);

		mLinearDotsContainer = (LinearLayout) findViewById(R.id.linearPagerIndicatorDotsContainer);

		setCurrentDotSelectionPosition(-1);

        mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;
		this.setupDotsColors(DEFAULT_DESIGN_TYPE, Color.WHITE, Color.WHITE);
	}

	public void selectOnDotPageSelected(int position) {
		// With no outgoing dot, all dots are cleared, and the given dot is fully selected and made
		// current.
		this.selectOnDotPageSelected(-1, position, 1);
	}

	/**
	 * Select the current dot and animate the previous.
	 * 
	 * @param positionOff
	 *            : Dot which needs to be deactivated.
	 * @param position
	 *            : Dot position which needs to be activated.
	 * @param positionOffset
	 *            : 0 - 1, current position percentage.
	 *            
	 */
	public void selectOnDotPageSelected(int positionOff, int position, float positionOffset) {
		// An empty list, which is the case with one item or none, makes every call a no-op with no
		// listener call.
		if (mListPagerDots.size() > 0) {

			if (positionOff >= 0 && positionOff < mListPagerDots.size()) {
				// Dot needs to be deactivated
				mListPagerDots.get(positionOff).setSelectionPercentage(1 - positionOffset,
						mIndicatorDotAnimationType);
			} else {
				// Removing all previous selections (after adding a new dot when the dot list is empty for ex)
				for (int i = 0; i < mListPagerDots.size(); i++) {
					mListPagerDots.get(i).setSelectionPercentage(0, mIndicatorDotAnimationType);
				}
			}
			
			if (position >= 0 && position < mListPagerDots.size()) {
				// Dot needs to be activated
				PagerDotView pagerDotActivated = mListPagerDots.get(position);
				pagerDotActivated.setSelectionPercentage(positionOffset, mIndicatorDotAnimationType);
				pagerDotActivated.findFocus();
			}
			
			// With outgoing 2, incoming 3 and offset 0.3, dot 2 sits at 0.7 and dot 3 at 0.3, and
			// 2 stays current; from offset 0.5 on, 3 becomes current.
			if (positionOffset >= 0.5 || positionOff < 0) {
				setCurrentDotSelectionPosition(position);
			} else {
				setCurrentDotSelectionPosition(positionOff);
			}

		}

	}

	protected void setupDotsColors(IndicatorDotDesignType indicatorType, int onPagerColor, int offPagerColor) {
		switch (indicatorType) {
		case DESIGN_CLASSIC:
			mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			break;

		case DESIGN_EMPTY_RING_INSIDE_DOT:
			mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_on_dot);
			mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);
			break;

		case DESIGN_EMPTY_RING_FULL_DOT:
			mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_ring_dot);
			// This design tints both drawables with the on color.
			offPagerColor = onPagerColor;
			break;
		}

		// MULTIPLY scales the drawable's pixels by the color, so white leaves them unchanged.
		mOnPagerDrawable.setColorFilter(onPagerColor, PorterDuff.Mode.MULTIPLY);
		mOffPagerDrawable.setColorFilter(offPagerColor, PorterDuff.Mode.MULTIPLY);


		// The rebuild lets existing dots pick up the new drawables.
		updateUIDotsContainer();
	}

	protected void updateUIDotsContainer() {
		setupDotsContainer(getTotalItems());
		selectOnDotPageSelected(getFirstVisibleItemPosition());
	}

	public void setDotsSize(int dotsSize) {
		// Only stored here; it takes effect at the next rebuild through setupDotsContainer.
		mDotsSize = dotsSize;
	}

	/**
	 * Create and add to the container the given number of dots (only when there is more than one)
	 * 
	 * @param nbDots
	 */
	protected void setupDotsContainer(int nbDots) {

		int dotSize = mDotsSize;
		int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin);

		mLinearDotsContainer.removeAllViews();
		mListPagerDots.clear();

		// A single page gets no dots and leaves the container empty.
		if (nbDots > 1) {
			for (int i = 0; i < nbDots; i++) {
				PagerDotView pagerDotView = new PagerDotView(getContext());
				pagerDotView.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);

				mLinearDotsContainer.addView(pagerDotView);
				mListPagerDots.add(pagerDotView);

				// addView gave the dot the container's LinearLayout params, so this cast matches
				// and the size and margins are set on them.
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) pagerDotView
						.getLayoutParams();

				layoutParams.height = dotSize;
				layoutParams.width = dotSize;
				layoutParams.setMargins(margin, margin, margin, margin);
				pagerDotView.setLayoutParams(layoutParams);
			}

			mLinearDotsContainer.invalidate();
		}

		// Reset after every rebuild, so a dot must be selected again; updateUIDotsContainer does
		// this.
		setCurrentDotSelectionPosition(-1);
	}

	public void setIndicatorDotAnimationType(IndicatorDotAnimationType indicatorDotAnimationType) {
		mIndicatorDotAnimationType = indicatorDotAnimationType;
	}

	public void setBackgroundColor(int color, float opacity) {
		int colorWithOpacity = UiUtils.addOpacity(color, opacity);
		// Calls the one-argument View overload with the combined color.
		this.setBackgroundColor(colorWithOpacity);
	}

	public int getCurrentDotSelectionPosition() {
		return mCurrentDotSelectionPosition;
	}

	private void setCurrentDotSelectionPosition(int position) {
		mCurrentDotSelectionPosition = position;
		if (mOnPageChanged != null) {
			mOnPageChanged.onPageChanged(mCurrentDotSelectionPosition);
		}
	}

	public void setOnPageChanged(OnPageChanged onPageChanged) {
		this.mOnPageChanged = onPageChanged;
	}

	public enum IndicatorDotDesignType {
		/** Both designs are pager_classic_dot, colored with the on and off colors */
		DESIGN_CLASSIC,
		/**
		 * on design is pager_on_dot, off design is pager_off_dot, colored with the on and off colors
		 */
		DESIGN_EMPTY_RING_INSIDE_DOT,
		/**
		 * on pager_classic_dot, off pager_ring_dot, both colored with the on color ; the off color is ignored
		 */
		DESIGN_EMPTY_RING_FULL_DOT
	}

	public enum IndicatorDotAnimationType {
		NONE, CROSSFADING, SCALE_ANIM
	};

}
