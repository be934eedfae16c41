/*
 * Tests ObserverStateChanges. The one-argument onChanged reaches the two-argument one with the
 * state passed before (null the first time), unless the new state's notify flag is false.
 */
package com.obvizo.redux;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ObserverStateChangesTest {

    static class CounterState extends ObservableData<CounterState> {
        int count;

        CounterState(int count, boolean shouldNotify) {
            super(shouldNotify);
            this.count = count;
        }

        @Override
        public CounterState clone() {
            return new CounterState(count, getShouldNotifyChanges());
        }
    }

    @Test
    public void observerGetsPreviousAndCurrentStateUnlessTheStateAsksForSilence() {
        List<int[]> seen = new ArrayList<>();
        ObserverStateChanges<CounterState> observer = new ObserverStateChanges<CounterState>() {
            @Override
            public void onChanged(CounterState previous, CounterState current) {
                seen.add(new int[]{previous == null ? -1 : previous.count, current.count});
            }
        };
        // Traced: state 1 gives (null→-1, 1) and state 2 gives (1, 2). State 3 has notification
        // off, so seen keeps two entries.
        observer.onChanged(new CounterState(1, true));
        observer.onChanged(new CounterState(2, true));
        observer.onChanged(new CounterState(3, false));

        assertEquals(2, seen.size());
        assertEquals(-1, seen.get(0)[0]);
        assertEquals(1, seen.get(0)[1]);
        assertEquals(1, seen.get(1)[0]);
        assertEquals(2, seen.get(1)[1]);
    }
}
