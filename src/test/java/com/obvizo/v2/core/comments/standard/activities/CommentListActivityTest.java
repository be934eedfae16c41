/*
 * From an article detail, presses the toolbar comment item through the activity's toolbar listener
 * and checks which activity it starts. Section 100 starts CommentListActivity and section 105
 * starts DisqusCommentsActivity. For the standard list, the test opens the post form and checks
 * that posting stays disabled until the body is filled. After posting, it feeds RESULT_OK back to
 * the list and waits for the new comment to be listed with a formatted date.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article's comments are listed; a posted comment is kept by the server and listed; Disqus sections open Disqus. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Before
    public void start() throws Exception {
        AppScreens.startApp();
    }

    /**
     * Returns the intent the comment button starts without launching it, so each test can check
     * the target class first.
     */
    private static Intent commentFromDetail(String sectionId) throws Exception {
        Activity list = AppScreens.openSection(sectionId, "Finding a room: first steps");
        Activity detail = AppScreens.start(AppScreens.click(list, "Finding a room: first steps"), null);
        CommonToolbarItem comment = findItem(detail.getWindow().getDecorView());
        assertNotNull("the detail has a comment button", comment);
        ((AbstractToolbar.CommonToolbarListener) detail).notifyToolbarButtonClicked(comment);
        return AppScreens.nextStarted(detail);
    }

    /**
     * Depth-first search returning the first toolbar item of type COMMENT, or null.
     */
    private static CommonToolbarItem findItem(View view) {
        if (view instanceof CommonToolbarItem && ((CommonToolbarItem) view).getType() == CommonToolbarItem.ItemType.COMMENT) return (CommonToolbarItem) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonToolbarItem found = findItem(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPostedCommentIsKeptAndListed() throws Exception {
        Intent listIntent = commentFromDetail("100");
        assertEquals(CommentListActivity.class.getName(), listIntent.getComponent().getClassName());
        CommentListActivity comments = (CommentListActivity) AppScreens.start(listIntent, null);

        comments.findViewById(R.id.new_comment_button).performClick();
        // The post intent is kept because receiveResult below needs it to match the request.
        Intent postIntent = AppScreens.nextStarted(comments);
        Activity post = AppScreens.start(postIntent, null);
        View postButton = post.findViewById(R.id.comment_post_button);
        ((EditText) post.findViewById(R.id.comment_author_username)).setText("Amina");
        ((EditText) post.findViewById(R.id.comment_author_email)).setText("amina@example.org");
        // With name and email filled but the body still empty, posting must stay disabled.
        assertFalse("an empty comment is refused", postButton.isEnabled());
        ((EditText) post.findViewById(R.id.comments_post_body)).setText("Is there a garden in Milan too?");
        assertTrue(postButton.isEnabled());
        postButton.performClick();
        // The form finishing marks the post as done, and the latest toast must then read the
        // localized "posted" text.
        AppScreens.waitFor("the comment is posted", post::isFinishing);
        assertEquals(Languages.getCommentPosted(), ShadowToast.getTextOfLatestToast());

        // Robolectric does not hand results back by itself, so RESULT_OK is delivered here as if
        // the form had returned; the list is then expected to show the new comment.
        shadowOf(comments).receiveResult(postIntent, Activity.RESULT_OK, new Intent());
        AppScreens.waitFor("the comment is listed", () -> AppScreens.findText(comments.getWindow().getDecorView(), "Is there a garden in Milan too?") != null);
        // findViewById returns the first comment_cell_date view in the hierarchy.
        String date = ((TextView) comments.findViewById(R.id.comment_cell_date)).getText().toString();
        // A date that is empty, or raw such as four digits, dash, two digits, dash, two digits,
        // then a space, fails the test.
        assertFalse("the date is formatted as the lists do: " + date, date.isEmpty() || date.matches("\\d{4}-\\d\\d-\\d\\d .*"));
    }

    @Test
    public void aDisqusSectionOpensTheDisqusPage() throws Exception {
        Intent disqus = commentFromDetail("105");
        assertEquals(DisqusCommentsActivity.class.getName(), disqus.getComponent().getClassName());
        // Starting the intent checks that the Disqus activity launches with it.
        AppScreens.start(disqus, null);
    }
}
