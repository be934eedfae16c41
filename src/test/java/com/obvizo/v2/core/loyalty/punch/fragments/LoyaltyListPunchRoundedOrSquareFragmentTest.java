/*
 * Tests the loyalty card section against the test server. start builds an activity from an intent
 * and idles the looper. findFragment searches nested fragment managers. showsText matches shown
 * text exactly, or by prefix when the expected text ends in "*". The main test opens section 501,
 * feeds codes to the QR reader through onQRCodeRead and the scan button, and follows the punch
 * count through a full card, its gift and the redeemed history. The other two tests open the club
 * card from a logged-in profile and send an unknown code straight through LoyaltyManager.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.migrantes.AppScreens;
import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;
import com.obvizo.v2.core.users.UsersTest;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loyalty card (section 501): scanned codes stamp it through the server, a full card unlocks its gift. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyListPunchRoundedOrSquareFragmentTest {

    /**
     * The code the server accepts as a punch for card 501.
     */
    private static final String CODE = "http://migrantes.example/loyalty/punch/501";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * A small functional interface, so that waitFor can take lambdas.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Unlike a plain polling loop, this fails inside the loop with the given message once 10
     * seconds pass. After the condition is met it idles once more, so work triggered by the change
     * runs before the next step.
     */
    private static void waitFor(String what, Condition condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.met(); Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity the intent names, with the intent itself, then idles so its fragments
     * attach.
     */
    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first over each fragment and its child fragment manager. It returns the first instance
     * of the type, or null if there is none.
     */
    private static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = findFragment(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * A trailing "*" turns the match into a prefix match: "Total: *" matches a shown "Total: 12".
     * Otherwise the text must be equal. Only shown TextViews count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && (text.contentEquals(((TextView) view).getText())
                || text.endsWith("*") && ((TextView) view).getText().toString().startsWith(text.substring(0, text.length() - 1)))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * The validation button starts the reader activity. Its queued intent is taken from the root
     * and built.
     */
    private static LoyaltyQRCodeReaderActivity openReader(Activity root, LoyaltyListPunchRoundedOrSquareFragment card) throws Exception {
        card.getView().findViewById(R.id.validation_button).performClick();
        return (LoyaltyQRCodeReaderActivity) start(shadowOf(root).getNextStartedActivity());
    }

    /** What the camera library does when it decodes a QR code, then the user's tap on the scan button */
    private static void scan(LoyaltyQRCodeReaderActivity reader, String text) {
        // Passes an empty array of corner points, since the reader's handling shown here only
        // needs the decoded text.
        reader.onQRCodeRead(text, new PointF[0]);
        reader.findViewById(R.id.ibLoyaltyQRCodeReaderScanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedCodesStampTheCardAndTheFullCardUnlocksItsGift() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "501")).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the first
        // non-null result instead of asking again.
        waitFor("the splash opens the section", () -> {
            if (next.get() == null) next.set(shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        FragmentActivity root = (FragmentActivity) start(next.get());
        LoyaltyListPunchRoundedOrSquareFragment card = findFragment(root.getSupportFragmentManager(), LoyaltyListPunchRoundedOrSquareFragment.class);
        assertNotNull(card);
        assertTrue("the section's navbar shows its title", showsText(findFragment(root.getSupportFragmentManager(), LoyaltyListMainFragment.class).getView(), "Loyalty card"));
        waitFor("the card loads", () -> card.getCurrentGBPunchCard() != null);
        // A fresh card starts with 0 punches out of a limit of 3.
        assertEquals(0, card.getCurrentGBPunchCard().getPunches());
        assertEquals(3, card.getCurrentGBPunchCard().getPunchesLimit());

        // A code that is not the card's is refused and the reader stays open
        LoyaltyQRCodeReaderActivity reader = openReader(root, card);
        scan(reader, "http://migrantes.example/somewhere/else");
        // A wrong code must show the invalid-code toast while the reader stays open for another
        // scan.
        assertEquals(Languages.getQRCodeIsInvalid(), ShadowToast.getTextOfLatestToast());
        assertFalse(reader.isFinishing());

        scan(reader, CODE);
        // The stamp is done by the server, so the test waits until the card object reports 1 punch
        // before checking the reader and the dialog.
        waitFor("the server stamps the card", () -> card.getCurrentGBPunchCard().getPunches() == 1);
        assertTrue(reader.isFinishing());
        Dialog response = ShadowDialog.getLatestDialog();
        assertTrue(response instanceof LoyaltyResponseOverlayDialog && response.isShowing());
        assertTrue(showsText(response.getWindow().getDecorView(), Languages.getScanSuccessful()));

        for (int punches = 2; punches <= 3; punches++) {
            scan(openReader(root, card), CODE);
            // With a limit of 3, the expected count is punches modulo 3. The second scan gives 2,
            // and the third gives 0 because the full card starts over.
            final int expected = punches % 3;
            waitFor("stamp " + punches, () -> card.getCurrentGBPunchCard().getPunches() == expected);
        }

        // The full card started again and its gift is listed
        FragmentActivity gifts = (FragmentActivity) start(new Intent(RuntimeEnvironment.getApplication(), LoyaltyGiftListActivity.class));
        // Opening the gift list directly must show the gift unlocked by the full card.
        waitFor("the gift is listed", () -> showsText(gifts.getWindow().getDecorView(), "A free meal at the community kitchen"));

        // Once used at the desk, the gift is in the history that My gifts opens
        new URL(TestServer.start() + "/apiv3/redeemReward?user_id=&reward_id=g1").openStream().close();
        // Switches to the history tab by the text of its label.
        UsersTest.clickText(gifts, Languages.getHistorical());
        // The redeemed line is matched up to the point where "[DATE]" was removed, followed by
        // "*". Any date the app writes there therefore still matches.
        waitFor("the used gift in the history", () -> findFragment(gifts.getSupportFragmentManager(), LoyaltyHistoricalListGiftsFragment.class) != null
                && showsText(gifts.getWindow().getDecorView(), "A free meal at the community kitchen - " + Languages.getRedeemedOnDate().replace("[DATE]", "") + "*"));
    }

    @Test
    public void theProfileClubCardButtonOpensTheUsersClubCard() throws Exception {
        // Logs in on section 9 through UsersTest's helper and returns the profile activity.
        RootActivity profile = UsersTest.logIn("9", "amina@migrantes.example", "amina1234");
        waitFor("the profile's club card button", () -> showsText(profile.getWindow().getDecorView(), "Friend of Migrantes"));
        UsersTest.clickText(profile, Languages.getMyCard());
        Activity card = start(shadowOf(profile).getNextStartedActivity());
        assertNotNull(AppScreens.findView(findFragment(((FragmentActivity) card).getSupportFragmentManager(), LoyaltyListMainFragment.class).getView(), LoyaltyUserClubCardView.class));
        assertTrue(showsText(card.getWindow().getDecorView(), "Amina"));
        // The user manager is a singleton, so the login is ended here instead of staying active
        // after this test.
        GBApiUserManager.instance().doLocalLogout();
    }

    @Test
    public void theServerRefusesACodeThatIsNotTheCards() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // Calls the punch request directly, without the reader screen. A success writes
        // "accepted", which also ends the wait, so an accepted code fails the assertEquals below
        // instead of timing out.
        LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), new LoyaltyManager.GBLoyaltyApiListener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean loadedFromCache) {
                error.set("accepted");
            }

            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> data, boolean hasMoreData) {
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
                error.set(message);
            }
        }, null, "http://migrantes.example/loyalty/punch/999", "501");
        waitFor("the server answers", () -> error.get() != null);
        // The failure message must be the server's own text for the unknown code.
        assertEquals("Unknown code", error.get());
    }
}
