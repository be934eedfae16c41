/*
 * Tests BaseStoreManagement with a counter store. reduce always adds one, and mapSideEffects picks
 * OtherEffect for OtherAction and ToastEffect for any other action; each effect shows a toast with
 * the count it is given. Dispatch completes asynchronously, so the tests poll the main looper
 * until both the count and a toast appear. The toast texts show that the effect sees the state
 * from before the reduction: "counted 0" while the count ends at 1.
 */
package com.obvizo.redux;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.coroutines.Continuation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A dispatched action runs its side effect (which shows a toast) and is reduced into the store's state; each kind of action keeps its own side effect. */
@RunWith(RobolectricTestRunner.class)
public class BaseStoreManagementTest {

    static class CountState extends ObservableData<CountState> {
        final int mCount;

        CountState(int count) {
            // Passes true so every state built here asks for change notification.
            super(true);
            mCount = count;
        }

        /**
         * Only the count is copied, and the constructor always sets notification on.
         */
        @Override public CountState clone() {
            return new CountState(mCount);
        }
    }

    static class ToastEffect extends BaseSideEffect<BaseActionStore, CountState> {
        @Override public Object run(BaseActionStore action, CountState state, Continuation<? super BaseActionStore> continuation) {
            displayToast(RuntimeEnvironment.getApplication(), "counted " + state.mCount);
            // The same action object that came in is returned.
            return action;
        }
    }

    static class OtherAction extends BaseActionStore { }

    static class OtherEffect extends BaseSideEffect<BaseActionStore, CountState> {
        @Override public Object run(BaseActionStore action, CountState state, Continuation<? super BaseActionStore> continuation) {
            displayToast(RuntimeEnvironment.getApplication(), "other " + state.mCount);
            return action;
        }
    }

    static class CountStore extends BaseStoreManagement<CountState, BaseStoreSelector> {
        @Override protected CountState reduce(CountState state, BaseActionStore action) {
            // The action is ignored: any action adds exactly one.
            return new CountState(state.mCount + 1);
        }

        @Override public String getStoreId() {
            return "count";
        }

        @Override protected BaseStoreSelector factorySelectorStore() {
            return new BaseStoreSelector() { };
        }

        @Override protected CountState initializeState() {
            return new CountState(0);
        }

        @Override protected BaseSideEffect<?, CountState> mapSideEffects(BaseActionStore action) {
            // A new effect instance is made for each action.
            return action instanceof OtherAction ? new OtherEffect() : new ToastEffect();
        }
    }

    @Test
    public void aDispatchedActionRunsItsSideEffectThenIsReduced() throws Exception {
        CountStore store = new CountStore();
        // Runs whatever is pending on the main looper before the first dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        store.dispatchAction(new BaseActionStore() { });
        long deadline = System.currentTimeMillis() + 10000;
        // The loop gives up after 10 seconds, and the assertions below then report what was
        // reached.
        while ((store.getStateData().mCount < 1 || ShadowToast.getTextOfLatestToast() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, store.getStateData().mCount);
        assertEquals("counted 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachKindOfActionRunsItsOwnSideEffect() throws Exception {
        CountStore store = new CountStore();
        shadowOf(Looper.getMainLooper()).idle();
        // An anonymous subclass is not an OtherAction, so it maps to ToastEffect.
        store.dispatchAction(new BaseActionStore() { });
        waitForCount(store, 1);
        store.dispatchAction(new OtherAction());
        // The first toast already exists, so this wait ends on the count reaching 2 alone.
        waitForCount(store, 2);
        // "other 1": the second effect saw the count left by the first reduction.
        assertEquals("other 1", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Does not assert on timeout, so the caller's assertions decide.
     */
    private static void waitForCount(CountStore store, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((store.getStateData().mCount < count || ShadowToast.getTextOfLatestToast() == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
