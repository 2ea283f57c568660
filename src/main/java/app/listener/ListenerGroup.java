/*
 * Fans one cancel() out to every registered Cancellable, and keeps one shared instance behind
 * getInstance() so components can register themselves when they are built.
 */
package app.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerGroup implements Cancellable {

    public List<Cancellable> listeners = new ArrayList<>();

    public static class ListenerHolder {
        public static final ListenerGroup INSTANCE = new ListenerGroup();
    }

    public ListenerGroup() {

    }

    public static ListenerGroup getInstance() {
        return ListenerHolder.INSTANCE;
    }

    public void addListener(Cancellable listener) {
        listeners.add(listener);
    }

    @Override
    public void cancel() {
        for (Cancellable listener : listeners) {
            // Null entries are skipped, since addListener stores whatever it is given.
            if (listener != null) {
                listener.cancel();
            }
        }
    }
}
