package unnamed;

import java.util.concurrent.Callable;

/**
 * A load that EventBus runs: loadGroupsFromFile first on the main thread (show what is cached),
 * then call() off the main thread, then onResult on the main thread with call()'s result (null
 * when it failed).
 */
public abstract class AsyncLoader implements Callable<Object> {

    public void loadGroupsFromFile() {
    }

    public abstract void onResult(Object result);
}
