/*
 * Bookmarks an article from its detail by finding the toolbar's favorite item and sending its
 * click straight to the activity as its toolbar listener. The test then opens the bookmarks
 * section, waits for that title, and checks that the tapped bookmark leads to
 * BookmarkDetailActivity with its favorite item selected. Last, it detaches and attaches the
 * bookmarks fragment and compares the list's item decoration count before and after.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.view.ViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An article bookmarked from its detail shows in the bookmarks section and opens from there, bookmarked. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListClassicFragmentTest {

    @Before
    public void start() throws Exception {
        AppScreens.startApp();
    }

    /**
     * Searches depth first, testing a view before its children, and returns the first match in
     * child order, or null if no view has that type.
     */
    private static CommonToolbarItem findItem(View view, CommonToolbarItem.ItemType type) {
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == type) return (CommonToolbarItem) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonToolbarItem found = findItem(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anArticleBookmarkedFromItsDetailOpensFromTheBookmarks() throws Exception {
        Activity list = AppScreens.openSection("100", "Opening a bank account");
        Activity detail = AppScreens.start(AppScreens.click(list, "Opening a bank account"), null);
        // The search starts at the decor view, so it finds the item wherever the toolbar is
        // placed.
        CommonToolbarItem favorite = findItem(detail.getWindow().getDecorView(), CommonToolbarItem.ItemType.FAVORITE);
        assertNotNull("the detail has a bookmark button", favorite);
        ((AbstractToolbar.CommonToolbarListener) detail).notifyToolbarButtonClicked(favorite);

        // Section 110 is opened by waiting for the bookmarked title, so the list has to show the
        // new bookmark.
        Activity bookmarks = AppScreens.openSection("110", "Opening a bank account");
        Intent opened = AppScreens.click(bookmarks, "Opening a bank account");
        // A bookmark opens its own detail activity, not the detail template of its source section.
        assertEquals(BookmarkDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity bookmarkDetail = AppScreens.start(opened, null);
        assertTrue("the bookmark detail shows the item as bookmarked", findItem(bookmarkDetail.getWindow().getDecorView(), CommonToolbarItem.ItemType.FAVORITE).isSelected());

        // the list's view made again (as on coming back to it) keeps one swipe-to-delete helper
        RecyclerView bookmarksList = bookmarks.findViewById(R.id.boorkmarks_list);
        // The count is taken before the rebuild, so the check holds whatever number of decorations
        // the list starts with.
        int decorations = bookmarksList.getItemDecorationCount();
        Fragment fragment = FragmentManager.findFragment(bookmarksList);
        // commitNow runs each transaction at once, so the view is torn down and made again before
        // the count is read a second time.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        // If setting up the view added its decoration again, the count would grow by one and this
        // check would fail.
        assertEquals(decorations, bookmarksList.getItemDecorationCount());
    }
}
