/*
 * Shows one calendar event, passed in as the eventViewObj argument, in a data-bound layout backed
 * by a fragment-scoped view model. Edit and delete menu items are visible only when the user
 * address from MobileConfig equals the event's organiser id. Edit opens CreateEventFragment as a
 * dialog. When a fragment result later arrives under req_code_create_event, the returned event is
 * mapped to an EventView and replaces the one shown. Delete asks for confirmation and passes the
 * choice to MeetingDeleteConfirmListener.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import unnamed.CreateEventFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.io.Serializable;
import java.util.Date;

import unnamed.ViewModelLookup;
import unnamed.LogHelper;
import unnamed.ArgumentChecker;
import unnamed.ToolbarBinder;
import unnamed.BaseFragment;
import unnamed.ClassCheck;
import unnamed.MeetingDeleteConfirmListener;
import unnamed.DialogCancelListener;
import unnamed.EventsUtil;
import unnamed.EventDetailsArgs;
import unnamed.ClassRef;
import unnamed.EventDetailsBinding;
import unnamed.EventDetailsViewModel;
import unnamed.EventCopier;

public class EventDetailsFragment extends BaseFragment {

    /**
     * Looked up in this fragment's own store, given the current activity, and bound into the
     * layout.
     */
    public EventDetailsViewModel viewModel;

    /**
     * Event on screen; set from the arguments, replaced after an edit result, and null when there
     * were no arguments.
     */
    public EventView eventView;

    public EventDetailsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu callbacks below are invoked only after this opt-in.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.event_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Gets the view model from this fragment's store under the default key, then reads
     * eventViewObj from the arguments. The binding receives the model and event only when an event
     * was found; otherwise the layout is returned unbound.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventDetailsArgs args = null;
        binding = EventDetailsBinding.inflate(inflater, container);
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        ViewModelLookup lookup = new ViewModelLookup(viewModelStore, factory, extras);
        ClassRef classRef = new ClassRef(EventDetailsViewModel.class);
        String qualifiedName = classRef.qualifiedName();
        if (qualifiedName != null) {
            viewModel = (EventDetailsViewModel) lookup.get(classRef,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
            viewModel.activity = getActivity();

            if (getArguments() != null) {
                Bundle arguments = getArguments();
                // The bundle needs a class loader that knows the argument classes before the
                // stored EventView can be rebuilt.
                arguments.setClassLoader(EventDetailsArgs.class.getClassLoader());
                if (arguments.containsKey("eventViewObj")) {
                    // The check is on the class, not the value, so it gives the same answer on
                    // every call.
                    if (!Parcelable.class.isAssignableFrom(EventView.class)
                            && !Serializable.class.isAssignableFrom(EventView.class)) {
                        ClassCheck.fail(EventView.class.getName()
                                .concat(" must implement Parcelable or Serializable or must be an Enum."));
                    } else {
                        args = new EventDetailsArgs((EventView) arguments.get("eventViewObj"));
                    }
                } else {
                    ArgumentChecker.fail("Required argument \"eventViewObj\" is missing and does not have an android:defaultValue");
                }
                eventView = args.eventView;
            }
            if (eventView != null) {
                binding.setViewModel(viewModel);
                LogHelper.log(Log.DEBUG, "EventDetailsFragment : ", eventView.getTitle());
                binding.setEventView(eventView);
                binding.executePendingBindings();
            }
            return binding.root;
        }
        ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            CreateEventFragment fragment = new CreateEventFragment();
            Bundle args = new Bundle();
            Event event = (Event) EventCopier.copy(eventView.getEventObject());
            // E.g. a start at 10:00 gives true from 9:50 onward, including any time after the
            // start.
            Date startDate = eventView.getStartDate();
            // the meeting counts as ongoing from ten minutes before its start
            args.putBoolean("isOnGoingMeet", startDate.getTime() - 600000L <= System.currentTimeMillis());
            args.putParcelable("event_object", event);
            fragment.setArguments(args);
            fragment.show(requireActivity().getSupportFragmentManager(), "edit_event");
            return true;
        } else if (item.getItemId() == R.id.delete) {
            String message = getString(R.string.delete_confirmation);
            // Recurring events use the delete-all text with a question mark instead of the plain
            // confirmation.
            if (eventView.getRecurringType() != RecurringType.NONE) {
                message = (getString(R.string.schedule_item_menu_delete_all) + "?");
            }
            new AlertDialog.Builder(requireContext())
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.button_ok), new MeetingDeleteConfirmListener(this))
                    .setNegativeButton(getString(R.string.button_cancel), new DialogCancelListener())
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        boolean isOrganiser;
        // Runs before the menu is shown; without an event both items are hidden.
        // MobileConfig.instance is created on first use, and equals is called on the user address,
        // so that address must be non-null.
        if (eventView != null) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            isOrganiser = MobileConfig.instance.getUserAddress().equals(eventView.getOrganiserId());
        } else {
            isOrganiser = false;
        }
        menu.findItem(R.id.edit).setVisible(isOrganiser);
        menu.findItem(R.id.delete).setVisible(isOrganiser);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        if(eventView != null) {
            toolbar.setTitle(eventView.getTitle());
        }

        // Registered on the activity's fragment manager, where the edit dialog was shown, and tied
        // to the view lifecycle so it stops with this view.
        requireActivity().getSupportFragmentManager().setFragmentResultListener("req_code_create_event", getViewLifecycleOwner(), (requestKey, bundle) -> {
            // The edited meeting replaces the shown one; one that cannot be mapped keeps the view as it is.
            EventView edited = EventsUtil.findNextOccurrence((Event) bundle.getParcelable("event_object"));
            if (edited != null) {
                eventView = edited;
                toolbar.setTitle(edited.getTitle());
                binding.setEventView(edited);
                binding.executePendingBindings();
            }
        });
    }
}
