/*
 * Drives the app screen by screen under Robolectric. run builds the launch intent from system
 * properties, then loops: it builds each activity the previous one started, waits for that
 * activity to start another, and prints and saves the screen through show. When a screen starts
 * nothing, the queued taps are tried one at a time until a new activity starts or no tap target is
 * shown. The screen counter n is shared by the outer and inner loops, so MAX_SCREENS caps every
 * printed screen of the run, not the screens of one activity. setUpPlayer needs the server
 * address, so it receives what TestServer.start returns.
 */
package com.obvizo.migrantes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part under Robolectric: starts the manifest's launcher activity with the intent given on the
 * command line (-Dlaunch.extras=key=value,... and -Dlaunch.uri=...), follows the activities the app starts, taps
 * what -Dlaunch.taps=text;id-name;... names once it shows, and for each screen prints its visible texts and saves a
 * PNG under target/screens/. The stand-in server starts first.
 * Run it with the README's run command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SessionRouting.class)
public class Launcher {

    /**
     * Counts both new activities and screens shown again after a tap, and also stops a chain of
     * activities that keep starting one another.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Budget in milliseconds for each waitForNextActivity call, read once from -Dlaunch.wait. A
     * screen that starts nothing and does not finish holds the run this long before it is shown.
     */
    private static final long SCREEN_WAIT_MS = Long.getLong("launch.wait", 15000);

    @BeforeClass
    public static void startServer() throws Exception {
        // The address printed is the obvizo.baseUrl property when set, otherwise the address of a
        // server started on stubs/server/data.
        System.out.println("stand-in server at " + TestServer.start());
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, so the intent already names a component for
        // the loop below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String extras = System.getProperty("launch.extras", "");
        // Each pair is split at its first '=', so "a=b=c" gives key "a" and value "b=c". Pairs
        // with no '=' or starting with it (eq <= 0) are skipped, including the empty string from
        // an unset property. Values are always put as strings.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        String uri = System.getProperty("launch.uri", "");
        // The launcher component is kept, so the same activity starts, now as ACTION_VIEW carrying
        // that data.
        if (!uri.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));

        // The phone binds the app's own media service and routes its controllers to the app's session
        SessionRouting.setUpPlayer(TestServer.start());

        Deque<String> taps = new ArrayDeque<>();
        // Taps are used front to back. Entries that are blank after trimming are dropped, so
        // "A;;B" queues two taps.
        for (String tap : System.getProperty("launch.taps", "").split(";")) if (!tap.trim().isEmpty()) taps.add(tap.trim());
        int n = 0;
        while (intent != null && n < MAX_SCREENS) {
            // An intent with no component, such as one for a web link, cannot be built here, so
            // the run ends on it.
            if (intent.getComponent() == null) {
                System.out.println("== leaves the app: " + intent);
                break;
            }
            Class<? extends Activity> cls = activityClass(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Waiting before show lets the screen load its content. If the activity already
            // started another one, this screen is still shown once before the next one is
            // followed.
            Intent next = waitForNextActivity(activity);
            show(activity, ++n);
            View tap;
            // Taps are only tried on a screen that started nothing. A tap whose target is not
            // shown yet ends this loop and stays queued for the next screen.
            while (next == null && n < MAX_SCREENS && (tap = tapTarget(activity, taps)) != null) {
                tap.performClick();
                next = waitForNextActivity(activity);
                // A tap that starts an activity does not show this screen again: the new activity
                // is shown in the next outer pass.
                if (next == null) show(activity, ++n);
            }
            // A null value ends the run. This happens when nothing was started, the activity
            // finished, or no tap matched.
            intent = next;
        }
    }

    /** Prints the screen's visible texts, the last toast and the music player's state, and saves its PNG */
    private static void show(Activity activity, int n) throws Exception {
        // Zero-padding keeps the files in screen order, e.g. screen 3 of an activity named
        // MainActivity gives "03-MainActivity".
        String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        for (String text : visibleTexts(activity.getWindow().getDecorView())) System.out.println("   " + text);
        // ShadowToast keeps the latest toast of the whole test, so one toast can be printed again
        // under later screens.
        if (ShadowToast.getLatestToast() != null) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        // The player line appears only once the LiveData holds a state with a playing sound id.
        PlayerState player = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();
        if (player != null && player.getPlayingSoundId() != null) System.out.println("   player: " + player.getStatus() + " " + player.getPlayingSoundId());
        // The path is relative to the working directory. mkdirs leaves an existing directory as it
        // is.
        File screens = new File("target/screens");
        screens.mkdirs();
        save(activity.getWindow().getDecorView(), new File(screens, name + ".png"));
        scrollAndSave(activity, screens, name);
    }

    /** The (clickable parent of the) view showing the next tap's text or having it as its id name, if shown */
    private static View tapTarget(Activity activity, Deque<String> taps) {
        // An empty queue means no tap, which ends the inner loop in run.
        if (taps.isEmpty()) return null;
        View root = activity.getWindow().getDecorView();
        // getIdentifier returns 0 when no id resource has that name, so a tap such as "News" that
        // is not an id can only match by text.
        int id = activity.getResources().getIdentifier(taps.peek(), "id", activity.getPackageName());
        // Text is tried first, and AppScreens.findText needs a shown view with exactly that text.
        // The id lookup is only the fallback.
        View view = AppScreens.findText(root, taps.peek());
        if (view == null && id != 0) view = root.findViewById(id);
        // peek rather than poll leaves an unmatched tap queued for a later screen.
        if (view == null || !view.isShown()) return null;
        // The tap is only consumed once its target is found, and the climb to a clickable ancestor
        // stops at the root.
        System.out.println("   tap: " + taps.poll());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // fail throws, so the null return is never reached.
            fail(name + " is not built yet (see build-list.txt)");
            return null;
        }
    }

    /** Runs the main looper until the activity starts another one, finishes, or the wait is over. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + SCREEN_WAIT_MS;
        while (System.currentTimeMillis() < deadline) {
            // Idling first delivers the work posted so far before the started intents are checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Activities started through the application context are recorded on the application's
            // shadow, so it is checked after the activity's own.
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            // A finishing activity that started nothing returns at once instead of waiting out the
            // budget.
            if (activity.isFinishing()) return null;
            // The sleep gives background threads time between looper passes.
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE prunes its whole subtree. TextViews with empty text are
        // skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** With -Dlaunch.scrolls=N, scrolls the screen's list N times by three quarters of its height and saves each part (name-sK.png). */
    private static void scrollAndSave(Activity activity, File screens, String name) throws Exception {
        // The first list found depth-first is used. With no such list, no scroll images are saved.
        RecyclerView list = findList(activity.getWindow().getDecorView());
        // The property is read on every pass. The loop stops after N steps or once the list cannot
        // move further down. For example, an 800-pixel list moves 600 pixels per step.
        for (int k = 1; list != null && k <= Integer.getInteger("launch.scrolls", 0) && list.canScrollVertically(1); k++) {
            list.scrollBy(0, list.getHeight() * 3 / 4);
            // 20 passes of idle and 50 ms sleep give each scroll about a second to bind and draw
            // its new cells.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("== " + name + " scrolled " + k);
            // Only the list's texts are printed here, not the whole screen's.
            for (String text : visibleTexts(list)) System.out.println("   " + text);
            save(activity.getWindow().getDecorView(), new File(screens, name + "-s" + k + ".png"));
        }
    }

    private static RecyclerView findList(View view) {
        // Only a list that can still scroll down qualifies, so a short list that is fully shown is
        // passed over.
        if (view instanceof RecyclerView && view.canScrollVertically(1)) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void save(View root, File file) throws Exception {
        // A root not laid out yet has zero size, and then no file or "saved" line is written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        // The class's NATIVE graphics mode makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
