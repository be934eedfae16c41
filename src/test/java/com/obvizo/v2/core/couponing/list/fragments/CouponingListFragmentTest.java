/*
 * Walks the couponing flow of section 502. The splash opens the root activity,
 * CouponingListFragment is found in its fragment tree, and the list's first row is tapped to bring
 * up the confirmation dialog, whose yes button starts the redemption. The test then waits for the
 * response dialog and for the used coupon to leave the list. The second coupon is first redeemed
 * by a direct POST, so tapping it gives a toast refusal and the empty view. All waiting goes
 * through waitFor, which idles the main looper until a condition holds.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.migrantes.R;
import com.obvizo.migrantes.TestServer;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The couponing section (502): using a coupon asks for confirmation, the server redeems it once, the response dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class CouponingListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Single-method interface so the waits can be written as lambdas.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Each round checks the condition, asserts the 10-second deadline has not passed, idles the
     * main looper and sleeps 20 ms. One more idle after success runs what was posted by the time
     * the condition held.
     */
    private static void waitFor(String what, Condition condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.met(); Thread.sleep(20)) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first over the fragment tree: each fragment is tested before its child fragments, so a
     * match held by a child fragment manager is found too; null if there is none.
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
     * True only for a TextView whose text equals the given text exactly and which isShown, meaning
     * it and all its ancestors are visible.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Taps the first list row, then requires the latest dialog to be a showing confirmation before
     * pressing yes; nothing is redeemed until that tap.
     */
    private static void useFirstCoupon(CouponingListFragment list) {
        ((ViewGroup) list.getView().findViewById(R.id.list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertTrue(confirmation instanceof CouponingConfirmationOverlayDialog && confirmation.isShowing());
        confirmation.findViewById(R.id.btnCouponingOverlayConfirmationYes).performClick();
    }

    @Test
    public void usingACouponRedeemsItOnceAndTheListEmpties() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("sectionId", "502")).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity consumes the recorded intent, so the first non-null result is
        // stored in the AtomicReference instead of being read again on later rounds.
        waitFor("the splash opens the section", () -> {
            if (next.get() == null) next.set(shadowOf(splash).getNextStartedActivity());
            return next.get() != null;
        });
        FragmentActivity root = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(next.get().getComponent().getClassName()).asSubclass(Activity.class), next.get()).setup().get();
        CouponingListFragment list = findFragment(root.getSupportFragmentManager(), CouponingListFragment.class);
        assertNotNull(list);
        // Both titles must show before the first row is tapped; the response dialog then names the
        // Bus ticket coupon, so that is the row used.
        waitFor("the coupons are listed", () -> showsText(list.getView(), "Bus ticket for a day") && showsText(list.getView(), "Italian course, first lesson"));

        useFirstCoupon(list);
        waitFor("the response dialog shows", () -> ShadowDialog.getLatestDialog() instanceof CouponingResponseOverlayDialog);
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bus ticket for a day"));
        waitFor("the used coupon leaves the list", () -> !showsText(list.getView(), "Bus ticket for a day"));
        assertTrue(showsText(list.getView(), "Italian course, first lesson"));

        // The other coupon gets used elsewhere: the server refuses it a second time, the list drops it and shows the empty view
        Map<String, String> params = new HashMap<>();
        params.put("section_id", "502");
        params.put("coupon_id", "c2");
        params.put("user_id", "");
        // The POST uses the app's own base URL, so c2 is already redeemed on the server when the
        // list tries it.
        assertTrue(GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/redeemCoupon", params).is2XX());
        useFirstCoupon(list);
        // The refusal reaches the user as a toast, and the list then shows the no-coupons text
        // taken from Languages.
        waitFor("the refusal shows", () -> "This coupon was already used".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the empty view shows", () -> showsText(list.getView(), Languages.getNoCouponsAvailable()));
        assertTrue(!showsText(list.getView(), "Italian course, first lesson"));
    }
}
