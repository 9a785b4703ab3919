/*
 * Loads the event list on an IO thread and turns each event into its next occurrence. It can keep
 * only the events of one binder id, then sorts them and publishes them, with date header items,
 * through the events LiveData. eventFragment must be set before a load delivers results, because
 * both outcomes touch its pendingTransactions, and navigation finds its NavController through it
 * as well. All subscriptions go into one CompositeDisposable, which is cleared when the view model
 * is cleared.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;
import com.evrizo.mobile.android.ui.fragments.EventViewFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class EventsViewModel extends AndroidViewModel {

    /**
     * Must be set before loadEvents delivers or navigateToEventDetails runs; both dereference it
     * with no null check.
     */
    public EventViewFragment eventFragment;

    public FragmentActivity activity;

    // Created by the first view of the list (EventViewFragment), which then starts the first load.
    public MutableLiveData<ArrayList<EventView>> events;

    /**
     * Collects every load subscription so that onCleared can dispose of all of them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    public EventsViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // clear() disposes the running loads but leaves the container able to take new ones, so a
        // load still running at this point never posts a result.
        disposables.clear();
        super.onCleared();
    }

    /**
     * A null or empty belrazoBinderId shows every event; otherwise only events whose next
     * occurrence carries an equal binder id are kept. Each call starts a new, independent
     * subscription.
     */
    public final void loadEvents(String belrazoBinderId) {
        EventsListSource dataSource =
                new EventsListSource(
                        RetryPolicyFactory.getInstance(EvrizoApplication.Companion.getAppContext())
                );

        // Subscribing and delivery both run on the IO scheduler, so onNext runs off the main
        // thread and results reach the LiveData through postValue.
        new ObservableCreate<>(dataSource).subscribeOn(Schedulers.io()).observeOn(
                Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object object) {
                        EventsList eventsList = (EventsList) object;
                        // The fragment is removed on success and on error alike, so its pending
                        // entry goes away however the load ends.
                        eventFragment.pendingTransactions.remove(eventFragment);
                        if (TextUtils.isEmpty(belrazoBinderId)) {
                            postEvents(EventsViewModel.this, eventsList);
                            return;
                        }
                        ArrayList<EventView> events = new ArrayList<>();
                        EventView event;
                        for (Event e : eventsList.getEvents()) {
                            // Events with no next occurrence come back null and are dropped; since
                            // belrazoBinderId is non-empty here, an occurrence with a null binder
                            // id never matches.
                            event = EventsUtil.findNextOccurrence(e);
                            if (event != null && TextUtils.equals(
                                    event.getBelrazoBinderId(), belrazoBinderId
                            )) {
                                events.add(event);
                            }
                        }
                        // Sorting before grouping keeps the events of one day next to each other,
                        // which groupEventsByDate needs to give each day a single header.
                        events.sort(new EventViewComparator());
                        EventsViewModel.this.events.postValue(groupEventsByDate(events));
                    }

                    @Override
                    public void onError(Throwable e) {
                        eventFragment.pendingTransactions.remove(eventFragment);
                        Logger2.error("EventViewViewModel", "getEventsList onError() : " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Follows the same steps as the filtered path in loadEvents but without the binder filter:
     * drop null occurrences, sort, group, then post.
     */
    public static void postEvents(EventsViewModel eventsViewModel,
                                             EventsList eventsList) {
        ArrayList<EventView> events = new ArrayList<>();
        for (Event e : eventsList.getEvents()) {
            EventView ev = EventsUtil.findNextOccurrence(e);
            if (ev != null) {
                events.add(ev);
            }
        }

        events.sort(new EventViewComparator());

        eventsViewModel.events.postValue(groupEventsByDate(events));
    }

    /**
     * Walks the list and inserts a header EventView, holding only a title, before the first event
     * of each distinct date text; later events with the same text follow with no new header. An
     * event today is keyed by the localized today string instead of its weekday date. Empty input
     * returns an empty list.
     */
    public static ArrayList groupEventsByDate(ArrayList<EventView> eventViews) {
        String date;

        HashSet<String> datesSet = new HashSet<>();
        ArrayList<EventView> groupedEventViews = new ArrayList<>();

        for (EventView eventView : eventViews) {
            if (DateUtils.isToday(eventView.getStartDate().getTime())) {
                date = EvrizoApplication.Companion.getAppContext().getString(R.string.today).toUpperCase(Locale.getDefault());
            } else {
                // Header text: "<weekday> <dd> <month>, <year>"
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(eventView.getStartDate());
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                // getMonths is indexed from 0 like Calendar.MONTH, while getWeekdays leaves index
                // 0 empty and takes Calendar's 1-based DAY_OF_WEEK directly.
                String month = DateFormatSymbols.getInstance().getMonths()[calendar.get(Calendar.MONTH)];
                String weekday = DateFormatSymbols.getInstance().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
                // Pads the day to two digits: day 7 gives "07", and day 15 stays "15".
                String dayText = (day < 10 ? "0" : "") + day;
                date = new StringBuilder().append(weekday).append(" ")
                                .append(dayText).append(" ").append(month).append(", ").append(year).toString()
                        .toUpperCase(Locale.getDefault());
            }
            // The set makes the repeat check cheap, and adding the header before the event places
            // it directly above that day's first event.
            if (!datesSet.contains(date)) {
                EventView dateItem = new EventView();
                dateItem.setTitle(date);
                groupedEventViews.add(dateItem);
                datesSet.add(date);
            }
            groupedEventViews.add(eventView);
        }

        return groupedEventViews;
    }

    public final void navigateToEventDetails(EventView eventView) {
        NavController navController = NavHostFragment.findNavController(eventFragment);
        // Works only while the meetings list is the current destination; if there is no
        // destination, or an earlier navigation already left the list, the call does nothing.
        if (navController.getCurrentDestination() == null
                || navController.getCurrentDestination().getId()
                != R.id.meetingsFragment) {
            return;
        }
        NavOptions animOptions =
                FragmentHelper.defaultOptions();
        Bundle bundle = new Bundle();
        // The check is made on the class, not on the instance, so every call takes the same
        // branch; if the class is neither, the problem is reported and navigation is skipped.
        if (Parcelable.class.isAssignableFrom(EventView.class)) {
            bundle.putParcelable("eventViewObj", eventView);
        } else if (Serializable.class.isAssignableFrom(EventView.class)) {
            bundle.putSerializable("eventViewObj", (Serializable) eventView);
        } else {
            ClassCheck.reportUnsupportedType(EventView.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            return;
        }

        navController.navigate(R.id.action_meetings_list_to_eventDetailsFragment, bundle, animOptions);

    }


    /**
     * True when date is in the past or at most ten minutes ahead. Example: a start 5 minutes ahead
     * minus 10 minutes is 5 minutes ago, which is <= now, so the result is true; a start 15
     * minutes ahead gives 5 minutes from now, so false.
     */
    public final boolean isRecent(Date date) {
        int TEN_MINUTES_MILLIS = 10 * 60 * 1000;
        return date.getTime() - TEN_MINUTES_MILLIS <= System.currentTimeMillis();
    }
}
