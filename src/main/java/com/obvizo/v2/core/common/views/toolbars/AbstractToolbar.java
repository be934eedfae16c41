/*
 * A LinearLayout base for toolbars whose items sit in itemsList as CommonToolbarItem views. Each
 * public setter scans the whole list and changes only the items of one ItemType, so a call does
 * nothing when no such item exists. CommonToolbarListener receives a CommonToolbarItem through
 * notifyToolbarButtonClicked.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbstractToolbar extends LinearLayout {

    public interface CommonToolbarListener {
        void notifyToolbarButtonClicked(CommonToolbarItem item);
    }

    /**
     * Items are filled in outside this class and kept in insertion order. The setters below touch
     * every matching item, including duplicates.
     */
    protected List<CommonToolbarItem> itemsList = new ArrayList<>();

    public AbstractToolbar(Context context) {
        super(context);
    }

    public AbstractToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShareEnabled(boolean enabled) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.SHARE) {
                item.setEnabled(enabled);
            }
        }
    }

    public void setFavoriteSelected(boolean selected) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.FAVORITE) {
                item.setSelected(selected);
            }
        }
    }

    /**
     * The comment item stays visible and is only enabled or disabled. The badge shows the count
     * only when both show and showCommentsCount are true; for example, show=true,
     * showCommentsCount=false and count 5 give a badge of 0.
     */
    public void showCommentButton(boolean show, boolean showCommentsCount, int commentsCount) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                item.setEnabled(show);
                if (item.mNumBadge != null) {
                    item.mNumBadge.setNumber(show && showCommentsCount ? commentsCount : 0);
                }
            }
        }
    }

    /**
     * Unlike showCommentButton, this hides the item entirely, and a visible item always shows the
     * count on its badge.
     */
    public void showCommentButtonUsingVisibilityGone(boolean show, int commentsCount) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.COMMENT) {
                item.setVisibility(show ? VISIBLE : GONE);
                if (item.mNumBadge != null) {
                    item.mNumBadge.setNumber(show ? commentsCount : 0);
                }
            }
        }
    }

    /**
     * The purchase item is shown or removed from layout, not disabled.
     */
    public void showPurchaseButtonUsingVisibilityGone(boolean show) {
        for (CommonToolbarItem item : itemsList) {
            if (item.getType() == CommonToolbarItem.ItemType.PURCHASE) {
                item.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
