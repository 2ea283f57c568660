/*
 * Checks that ListenerGroup.cancel calls each added listener and passes over a null entry: two
 * counting listeners around a null give a count of 2.
 */
package app.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerGroupTest {

    @Test
    public void cancelReachesEveryListenerAndPassesOverNull() {
        int[] cancelled = new int[1];
        ListenerGroup group = new ListenerGroup();
        group.addListener(() -> cancelled[0]++);
        group.addListener(null);
        group.addListener(() -> cancelled[0]++);

        group.cancel();

        assertEquals(2, cancelled[0]);
    }
}
