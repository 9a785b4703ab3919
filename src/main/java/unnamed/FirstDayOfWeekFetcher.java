package unnamed;

import com.evrizo.mobile.android.rx.services.events.EventsManager;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class FirstDayOfWeekFetcher implements ObservableOnSubscribe<Object> {
    public final EventsManager owner;

    public FirstDayOfWeekFetcher(EventsManager retryPolicyFactory) {
        this.owner = retryPolicyFactory;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        // Each subscription enqueues a new request to baseUri/firstDayOfWeek. Both listeners
        // finish the same emitter.
        String url = EventsManager.Endpoints.baseUri().buildUpon().appendPath("firstDayOfWeek").build().toString();
        this.owner.requestQueue.add(new ApiRequest(0, url, new FirstDayOfWeekResponseListener(emitter), new FirstDayOfWeekErrorListener(emitter)));
    }
}
