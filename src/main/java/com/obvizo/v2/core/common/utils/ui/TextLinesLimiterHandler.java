package com.obvizo.v2.core.common.utils.ui;

import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shares a number of lines between text views: by order of priority each text view takes the lines its
 * text needs, within its own limit and the lines left. Runs before the observed view is drawn.
 */
public class TextLinesLimiterHandler implements ViewTreeObserver.OnPreDrawListener {

	private static class Rule {
		private final TextView mTextView;
		private final int mPriority;
		private final int mMaxLines;

		private Rule(TextView textView, int priority, int maxLines) {
			mTextView = textView;
			mPriority = priority;
			mMaxLines = maxLines;
		}
	}

	public static class TextLinesLimiterBuilder {
		private View mObservedView;
		private int mMaxLines;
		private final List<Rule> mRules = new ArrayList<Rule>();

		public void setObservedView(View observedView) {
			mObservedView = observedView;
		}

		public void setMaxLines(int maxLines) {
			mMaxLines = maxLines;
		}

		public void addRule(TextView textView, int priority, int maxLines) {
			mRules.add(new Rule(textView, priority, maxLines));
		}

		public TextLinesLimiterHandler build() {
			TextLinesLimiterHandler handler = new TextLinesLimiterHandler(mRules, mMaxLines);
			mObservedView.getViewTreeObserver().addOnPreDrawListener(handler);
			return handler;
		}
	}

	private final List<Rule> mRules;
	private final int mMaxLines;
	private boolean mNeedsUpdate = true;

	private TextLinesLimiterHandler(List<Rule> rules, int maxLines) {
		mRules = new ArrayList<Rule>(rules);
		mMaxLines = maxLines;
		Collections.sort(mRules, new Comparator<Rule>() {
			@Override
			public int compare(Rule r1, Rule r2) {
				return Integer.compare(r1.mPriority, r2.mPriority);
			}
		});
	}

	/**
	 * The texts changed: share the lines again before the next drawing
	 */
	public void notifyDataHasChanged() {
		mNeedsUpdate = true;
	}

	@Override
	public boolean onPreDraw() {
		if (!mNeedsUpdate) {
			return true;
		}
		int remainingLines = mMaxLines;
		boolean changed = false;
		for (Rule rule : mRules) {
			TextView textView = rule.mTextView;
			int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
			if (width <= 0) {
				return !changed;
			}
			CharSequence text = textView.getText();
			int neededLines = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), width).build().getLineCount();
			int lines = Math.max(1, Math.min(Math.min(neededLines, rule.mMaxLines), remainingLines));
			if (textView.getMaxLines() != lines || textView.getEllipsize() != TextUtils.TruncateAt.END) {
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setMaxLines(lines);
				changed = true;
			}
			if (textView.getVisibility() != View.GONE) {
				remainingLines -= lines;
			}
		}
		mNeedsUpdate = false;
		// Redraw only when a limit changed: the lines once limited, the drawing goes on
		return !changed;
	}
}
