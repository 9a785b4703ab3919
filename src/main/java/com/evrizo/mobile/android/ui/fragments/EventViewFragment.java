/*
 * Shows a swipe-refreshable list of events in a fragment, backed by a view model whose LiveData
 * delivers new lists. onCreateView gets the view model, wires the list, the empty view and the
 * refresh layout, then observes the LiveData; each delivery is diffed against the local events
 * list, which the adapter also holds, and then copied into it. A load starts on view creation, on
 * pull-to-refresh and on a create-event fragment result. With a binder id the load runs through an
 * Rx source on the io scheduler and goes to an observer built with the view model; without one the
 * view model loads unfiltered.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.CreateEventFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.engine.sdk.async.AsyncTransaction;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.EventsRepository;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;

import unnamed.ArgumentChecker;
import unnamed.BaseFragment3;
import unnamed.EventAdapter;
import unnamed.EventCopier;
import unnamed.EventDiffCallback;
import unnamed.EventsObserver;
import unnamed.EventsSource;
import unnamed.EventsViewModel;
import unnamed.ToolbarHelper;

public class EventViewFragment extends BaseFragment3 implements SwipeRefreshLayout.OnRefreshListener {

    public EventAdapter adapter;
    public String binderId;
    public EventsViewModel viewModel;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter and changed in place by the LiveData observer, so it must stay the
     * same instance.
     */
    public final ArrayList<EventView> events = new ArrayList<>();
    /**
     * Each entry is cancelled with cancel(true) when the fragment pauses.
     */
    public final ArrayList<AsyncTransaction> pendingTransactions = new ArrayList<>();

    @Override
    public void onRefresh() {
        // The spinner set here is cleared by the LiveData observer when the next list arrives.
        loadEvents();
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conferencing_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_view_fragment,container,false);
        // Builds the provider from this fragment's own store, so the view model outlives view
        // recreation within the fragment.
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        ViewModelProvider viewModelProvider = new ViewModelProvider(viewModelStore, factory, extras);
        KClass<EventsViewModel> modelClass = Reflection.getOrCreateKotlinClass(EventsViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        // A null qualified name means a local or anonymous class; the method then returns no view.
        if (qualifiedName == null) {
            ArgumentChecker.illegalArgument("Local and anonymous classes can not be ViewModels");
            return null;
        }
        // The key uses the same prefix the library applies for class-based lookups, so it resolves
        // to the same instance as those calls in this store.
        viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName),
                modelClass);
        // The view model keeps references to the activity and this fragment.
        viewModel.activity = getActivity();
        viewModel.eventFragment = this;
        if (getArguments() != null) {
            // A missing argument leaves binderId null, which later selects unfiltered loading.
            binderId = getArguments().getString("binderId");
        }
        recyclerView = view.findViewById(R.id.event_view_recyclerview);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        adapter = new EventAdapter(viewModel,events);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Shown until a non-empty list is delivered.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);

        EventsViewModel model = viewModel;
        // Only the first view on this view model creates the LiveData, and starts an unfiltered
        // load when no binder is set. A view
        // recreated on the same view model keeps the events it already has.
        if (model.events == null) {
            model.events = new MutableLiveData<>();
            if (TextUtils.isEmpty(binderId)) {
                model.loadEvents(null);
            }
        }

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        model.events.observe(getViewLifecycleOwner(), newEventsObject -> {
            ArrayList<EventView> newEvents = (ArrayList<EventView>) newEventsObject;

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            // The diff needs the old contents, so it runs before the list is cleared. For example,
            // old [A, B] and new [A, B, C] dispatch a single insertion at position 2.
            DiffUtil.DiffResult diffResult =
                    DiffUtil.calculateDiff(new EventDiffCallback(events,newEvents));

            diffResult.dispatchUpdatesTo(adapter);
            events.clear();
            if (newEvents != null) {
                events.addAll(newEvents);
            } else {
                // With a null delivery the list is left empty, and a full refresh makes the
                // adapter drop all rows.
                adapter.notifyDataSetChanged();
            }

            // Toggles the placeholder from the list size after the copy.
            if (events.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        });
        // Runs on every view creation, so a recreated view refreshes its list as well.
        loadEvents();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_add_conference) {
            // A null event opens the dialog with no event in its arguments, for creating a new
            // one.
            showEventDialog(null, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        for (AsyncTransaction pendingTransaction : pendingTransactions) {
            // Passes true to each pending transaction on pause.
            pendingTransaction.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        // Tied to the view lifecycle; when the dialog posts a result under this key, the list
        // reloads.
        fragmentManager.setFragmentResultListener("req_code_create_event",
                getViewLifecycleOwner(),
                (requestKey, result) -> loadEvents());
    }


    public void loadEvents() {
        // An empty or null binder id means an unfiltered load through the view model.
        if (TextUtils.isEmpty(binderId)) {
            viewModel.loadEvents(null);
        } else {
            String id = binderId;
            EvrizoApplication application = EvrizoApplication.instance;
            EventsRepository repository = EventsRepository.getInstance(EvrizoApplication.Companion.getContext());
            // Creates the config singleton on first use.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // Falls back to an empty address when no server address is configured.
            String baseUrl = config.getString(MobileConfig.Keys.ServerAddress, "");
            Observable observable = new ObservableCreate<>(new EventsSource(repository, id, baseUrl));
            Scheduler scheduler = Schedulers.io();
            // Both subscription and delivery use the io scheduler, so the observer runs off the
            // main thread.
            observable.subscribeOn(scheduler).observeOn(scheduler).subscribe(new EventsObserver(viewModel, id));
        }
    }

    public void showEventDialog(Event event, boolean isOnGoingMeet) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        CreateEventFragment createEventDialogFragment = new CreateEventFragment();
        Bundle bundle = new Bundle();
        // isOnGoingMeet is stored only when an event is given.
        if (event != null) {
            Event ev = (Event) EventCopier.copy(event);
            bundle.putParcelable("event_object", ev);
            bundle.putBoolean("isOnGoingMeet",isOnGoingMeet);
        }
        // The binder id is passed only when set, so the dialog gets the same scope as this list.
        if (!TextUtils.isEmpty(binderId)) {
            bundle.putString("binderId", binderId);
        }
        createEventDialogFragment.setArguments(bundle);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Commits through a new transaction under the tag "create_event".
        createEventDialogFragment.show(ft, "create_event");
    }
}
