/*
 * Turns each EventsList emission into the meetings list of one room. Every event is reduced to its
 * next occurrence, which is kept only if it belongs to binderId. The kept meetings are sorted by
 * start, grouped by date and posted to the view model's events. Errors are only logged, so the
 * list keeps its last value.
 */
package unnamed;

import android.text.TextUtils;

import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;
import com.evrizo.mobile.android.ui.adapter.EventView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/** Shows the next occurrences of the meetings of one room (binder), grouped by date. */
public final class EventsObserver implements Observer<EventsList> {
    public final EventsViewModel viewModel;
    public final String binderId;

    public EventsObserver(EventsViewModel viewModel, String binderId) {
        this.viewModel = viewModel;
        this.binderId = binderId;
    }

    @Override
    public void onNext(EventsList eventsList) {
        ArrayList<EventView> events = new ArrayList<>();
        for (Event e : eventsList.getEvents()) {
            EventView event = EventsUtil.findNextOccurrence(e);
            // A null next occurrence is dropped; TextUtils.equals also matches when both binder
            // ids are null.
            if (event != null && TextUtils.equals(event.getBelrazoBinderId(), binderId)) {
                events.add(event);
            }
        }
        events.sort(new EventViewComparator());
        viewModel.events.postValue(EventsViewModel.groupEventsByDate(events));
    }

    @Override
    public void onError(Throwable e) {
        Logger2.error("EventViewFragment", "room events onError() : " + e.getMessage());
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
