/*
 * Drives the chat section 400 against the local test server as a logged-in user, using the log-in,
 * text search, wait and next-activity helpers from UsersTest. One test sends two messages and
 * waits for the second one's cell to show the error bullet. It then taps that cell to resend and
 * checks that the message shows once with no error. The other test checks last messages in the
 * conversation list, that an empty send adds nothing, that a typed message appears, and that a new
 * message to a searched user opens a conversation. Each test starts from a local logout.
 */
package com.obvizo.v2.core.chat;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvizo.v2.core.users.UsersTest.content;
import static com.obvizo.v2.core.users.UsersTest.findText;
import static com.obvizo.v2.core.users.UsersTest.logIn;
import static com.obvizo.v2.core.users.UsersTest.next;
import static com.obvizo.v2.core.users.UsersTest.openSection;
import static com.obvizo.v2.core.users.UsersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The chat section (400) of a logged-in user: conversations, a conversation's messages and sending, a new message. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, since every test here talks to it.
        TestServer.start();
    }

    @Before
    public void logOut() {
        // Runs before each test, so each one logs in afresh instead of reusing an earlier session.
        GBApiUserManager.instance().doLocalLogout();
    }

    @Test
    public void aRefusedMessageIsResentFromItsCell() throws Exception {
        RootActivity root = logIn("400", "amina@migrantes.example", "amina1234");
        waitFor("the conversations", () -> findText(root.getWindow().getDecorView(), "Bilal") != null);
        ChatDetailActivity detail = openBilal(root);
        send(detail, "First try");
        waitFor("the first message", () -> findText(detail.getWindow().getDecorView(), "First try") != null);
        send(detail, "Second try");
        // Both checks are needed: the text appearing alone would not show that the send was
        // refused.
        waitFor("the refused message, in error", () -> findText(detail.getWindow().getDecorView(), "Second try") != null
                && cellOf(detail, "Second try").findViewById(R.id.error_bullet).getVisibility() == View.VISIBLE);

        Thread.sleep(1000);
        // The resend is started by tapping the errored cell itself, not by the send button.
        cellOf(detail, "Second try").performClick();
        waitFor("the message, resent", () -> findText(detail.getWindow().getDecorView(), "Second try") != null
                && cellOf(detail, "Second try").findViewById(R.id.error_bullet).getVisibility() != View.VISIBLE);
        ListView messages = detail.findViewById(R.id.chat_detail_list);
        // Only rows currently laid out as children of the list are counted, and a count of 1 shows
        // the resend reused the errored row instead of adding another.
        assertEquals("the message is not doubled", 1, count(messages, "Second try"));
    }

    /**
     * Climbs from the contact's name to the list row that holds it, then clicks it through the
     * list so the item-click listener runs with the row's position.
     */
    private static ChatDetailActivity openBilal(RootActivity root) throws Exception {
        View bilal = findText(root.getWindow().getDecorView(), "Bilal");
        while (!(bilal.getParent() instanceof ListView)) bilal = (View) bilal.getParent();
        ListView list = (ListView) bilal.getParent();
        list.performItemClick(bilal, list.getPositionForView(bilal), 0);
        ChatDetailActivity detail = next(root, ChatDetailActivity.class);
        // Returns only once a known message from the server is shown, so callers start from a
        // loaded conversation.
        waitFor("the messages", () -> findText(detail.getWindow().getDecorView(), "Hello Amina, can you help me with my papers?") != null);
        return detail;
    }

    /**
     * Sets the text and presses send without waiting; callers wait for the text themselves.
     */
    private static void send(ChatDetailActivity detail, String message) {
        ((EditText) detail.findViewById(R.id.message_edittext)).setText(message);
        detail.findViewById(R.id.send_message_button).performClick();
    }

    /**
     * The text must be on screen: if findText returns null, the climb below throws.
     */
    private static View cellOf(ChatDetailActivity detail, String message) {
        View cell = findText(detail.getWindow().getDecorView(), message);
        while (!(cell.getParent() instanceof ListView)) cell = (View) cell.getParent();
        return cell;
    }

    /**
     * Counts laid-out rows whose subtree holds a TextView with exactly this text.
     */
    private static int count(ListView messages, String message) {
        int count = 0;
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (findText(messages.getChildAt(i), message) != null) count++;
        }
        return count;
    }

    @Test
    public void conversationsMessagesAndNewMessage() throws Exception {
        RootActivity root = logIn("400", "amina@migrantes.example", "amina1234");
        waitFor("the conversations", () -> content(root) instanceof ChatListClassicFragment
                && findText(root.getWindow().getDecorView(), "Thanks for the list of help points.") != null);
        // The last message of a second conversation must show in the list as well.
        assertNotNull("each conversation shows its last message", findText(root.getWindow().getDecorView(), "Of course, come on Monday at 10."));

        ChatDetailActivity detail = openBilal(root);
        ListView messages = detail.findViewById(R.id.chat_detail_list);
        // The adapter count before the empty send is the baseline it is compared with.
        int count = messages.getAdapter().getCount();

        detail.findViewById(R.id.send_message_button).performClick();
        // Idling runs any posted work, so a wrongly added empty message would already show in the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an empty message is not sent", count, messages.getAdapter().getCount());

        ((EditText) detail.findViewById(R.id.message_edittext)).setText("See you Monday");
        detail.findViewById(R.id.send_message_button).performClick();
        waitFor("the sent message", () -> findText(detail.getWindow().getDecorView(), "See you Monday") != null);

        // Climbs from the new-message label to its first ancestor that has a click listener, which
        // is the view that handles the tap.
        View newMessage = findText(root.getWindow().getDecorView(), Languages.getNewMessage());
        while (!newMessage.hasOnClickListeners()) newMessage = (View) newMessage.getParent();
        newMessage.performClick();
        ChatNewMessageActivity search = next(root, ChatNewMessageActivity.class);
        ((EditText) search.findViewById(R.id.editText_search_user)).setText("chi");
        ListView users = search.findViewById(R.id.chat_list_new_users);
        waitFor("the found user", () -> users.getAdapter().getCount() == 1);
        shadowOf(users).performItemClick(0);
        ((EditText) search.findViewById(R.id.message_edittext)).setText("Hello Chiara");
        search.findViewById(R.id.send_message_button).performClick();
        ChatDetailActivity first = next(search, ChatDetailActivity.class);
        // The new conversation must show the first message and still be open, not finishing.
        waitFor("the first message, stored", () -> findText(first.getWindow().getDecorView(), "Hello Chiara") != null
                && !first.isFinishing());
    }
}
