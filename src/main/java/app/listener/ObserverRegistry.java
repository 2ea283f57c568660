/*
 * The shared list of observers told the result of each in-app message fetch.
 */
package app.listener;

import io.adbrix.sdk.component.IObserver;
import io.adbrix.sdk.domain.model.Empty;
import io.adbrix.sdk.domain.model.Result;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistry {

    public final List<IObserver<Result<Empty>>> observers = new ArrayList<>();

    public static class InstanceHolder {
        public static final ObserverRegistry INSTANCE = new ObserverRegistry();
    }
}
