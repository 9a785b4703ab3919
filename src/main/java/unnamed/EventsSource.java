/*
 * Backs an Observable of the user's events list. Each subscription builds a new EventsListSource
 * over the repository's manager and lets it emit into that subscriber's emitter.
 */
package unnamed;

import com.evrizo.mobile.android.rx.services.events.EventsRepository;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** The meetings of one collaboration room (binder): the user's events list, filtered by EventsObserver. */
public final class EventsSource implements ObservableOnSubscribe<EventsList> {
    public final EventsRepository repository;
    public final String binderId;
    public final String baseUrl;

    public EventsSource(EventsRepository repository, String binderId, String baseUrl) {
        this.repository = repository;
        this.binderId = binderId;
        this.baseUrl = baseUrl;
    }

    @Override
    public void subscribe(ObservableEmitter<EventsList> emitter) {
        // A fresh source for each subscription, so subscribers share no state here.
        new EventsListSource(repository.manager).subscribe(emitter);
    }
}
