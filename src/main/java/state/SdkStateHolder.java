/*
 * The analytics part's shared state: whether it is suspended, ready to send, and inside a session.
 */
package state;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkStateHolder {

    public final AtomicBoolean suspended = new AtomicBoolean(false);
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public final AtomicBoolean sessionStarted = new AtomicBoolean(false);

    public static class InstanceHolder {
        public static final SdkStateHolder INSTANCE = new SdkStateHolder();
    }
}
