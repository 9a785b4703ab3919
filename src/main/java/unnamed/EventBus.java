/*
 * Runs an AsyncLoader in three steps: loadGroupsFromFile on the main thread, call() on one shared
 * background thread, then onResult with call's value back on the main thread. The single-thread
 * executor runs queued loads one at a time, in the order they reach it.
 */
package unnamed;

import com.evrizo.mobile.android.EvrizoApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted loads (see AsyncLoader) one after another on a background thread. */
public final class EventBus {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventBus() {
    }

    public static void post(AsyncLoader loader) {
        EvrizoApplication.runOnMainThread(() -> {
            loader.loadGroupsFromFile();
            executor.execute(() -> {
                Object result;
                try {
                    result = loader.call();
                } catch (Exception e) {
                    Logger2.error("EventBus", "load failed", e);
                    result = null;
                }
                // An effectively final copy, so the lambda can capture it.
                final Object loaded = result;
                EvrizoApplication.runOnMainThread(() -> loader.onResult(loaded));
            });
        });
    }
}
