package unnamed;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

/** The call recordings list is loaded again 5 s after each load completed, while the screen is resumed. */
public final class RecordingsRefresh implements Function<Observable<Object>, ObservableSource<?>> {
    @Override
    public ObservableSource<?> apply(Observable<Object> completions) {
        return completions.delay(5, TimeUnit.SECONDS);
    }
}
