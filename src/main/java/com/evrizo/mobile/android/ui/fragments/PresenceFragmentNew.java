/*
 * Shows the user's presence screen as one RecyclerView list whose rows come from
 * PresenceFragmentViewModel.buildShortcuts: a Presence row holding the activity spinner, profile,
 * caller ID and diversion views, plus header titles, shortcut rows and an add-new row.
 * loadShortcuts fetches shortcuts on an IO thread, rebuilds the row list on the main thread and
 * copies it into the adapter's list in place. Pull-to-refresh and connection callbacks start those
 * reloads. The activity and caller ID controllers are created lazily the first time the Presence
 * row is bound, so every lifecycle method null-checks them before use.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.rx.services.shortcuts.model.PresenceListViewType;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.viewmodels.PresenceFragmentViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;

import unnamed.ActivityExpireClickListener;
import unnamed.ActivityItem;
import unnamed.AnimatorEndListener;
import unnamed.BaseFragment3;
import unnamed.BitmapUtils;
import unnamed.CallerIdClickListener;
import unnamed.CallerIdViewController;
import unnamed.ClickThrottle;
import unnamed.ColorAnimatorUpdateListener;
import unnamed.ConnectionStateListener;
import unnamed.ContactInfoObserver;
import unnamed.DeleteCancelListener;
import unnamed.DiversionClickListener;
import unnamed.DiversionObserver;
import unnamed.DurationFormatter;
import unnamed.FragmentResultListenerAdd;
import unnamed.FragmentResultListenerDelete;
import unnamed.IntentBuilder;
import unnamed.Logger;
import unnamed.PresenceObserver;
import unnamed.ProfileClickListener;
import unnamed.RoleItem;
import unnamed.RoleViewDialogFragment;
import unnamed.ShortcutAddEditFragment;
import unnamed.ShortcutSource;
import unnamed.ShortcutsFetcher;
import unnamed.SpinnerItemSelectedListener;
import unnamed.ToolbarHelper;

/**
 * Acts as its own connection-state listener, swipe-refresh listener and controller host. It is
 * registered for connection events in onResume and removed in onStop.
 */
public class PresenceFragmentNew extends BaseFragment3 implements ConnectionStateListener, SwipeRefreshLayout.OnRefreshListener, PresenceFragmentController.PresenceHost {

    /**
     * Created once in onCreateView. Later loads mutate its list rather than installing a new
     * adapter, so the RecyclerView keeps this same instance.
     */
    public ShortcutAdapter adapter;

    public PresenceFragmentViewModel viewModel;
    public View rootView;
    public RecyclerView shortcutsRecyclerView = null;
    /**
     * Activities cache used only when binding shortcut rows. It is filled from UserConfigManager
     * on the first bind and read again only when it is null or empty, so later changes to the
     * activity list are not picked up while it holds entries.
     */
    public ArrayList<ActivityItem> cachedItems = null;
    /**
     * Points at the diversion row of the Presence item once that row is bound. Until then it is
     * null, which turns refreshDiversion and setDiversionEnabled into no-ops.
     */
    public View diversionView = null;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built lazily in onBindViewHolder. Before the Presence row is first bound, the connection,
     * refresh and resume handlers skip caller ID work.
     */
    public CallerIdViewController callerIdController = null;

    /**
     * Built lazily in onBindViewHolder. onResume registers its presence receiver only once it
     * exists, so the first resume before any bind registers nothing.
     */
    public PresenceFragmentController activityController = null;

    @Override
    public void onDisconnected() {

        Logger.log(Log.DEBUG, "PresenceFragmentNew", "onDisconnected()");

        // A lost connection reloads caller IDs and re-runs the diversion availability check.
        // Depending on that check, the diversion row is either re-fetched or dimmed.
        if (callerIdController != null) {
            callerIdController.loadCallerIds();
        }

        refreshDiversion();

    }

    @Override
    public void onRefresh() {

        // The broadcast and presence request need an attached activity and are skipped without
        // one. Shortcuts and caller IDs reload either way.
        if (getActivity() != null) {
            getActivity().sendBroadcast(IntentBuilder.forAction(getActivity(), "INTENT_UPDATE_PRESENCE").intent);
            PersonalPresenceManager.getInstance().requestPresence();
        }

        loadShortcuts();

        if (callerIdController != null) {
            callerIdController.loadCallerIds();
        }

        // The spinner is hidden by a fixed 2000 ms timer on the main thread, not when the loads
        // finish. It can therefore disappear before or after the data arrives.
        Runnable r =
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                };

        EvrizoApplication.AppHelper.runOnMainThreadDelayed(r, 2000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The shared config manager is created on demand and then reloaded. The background color
        // is read again from resources so it follows the new configuration, and
        // notifyDataSetChanged rebinds every row with the reloaded values.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        UserConfigManager mgr = UserConfigManager.instance;
        mgr.reloadConfiguration();
        if (rootView != null) {
            rootView.setBackgroundColor(requireContext().getColor(R.color.menu_color));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnected() {

        Logger.log(Log.DEBUG, "PresenceFragmentNew", "onConnected()");

        // Unlike onDisconnected, this reloads shortcuts and caller IDs but leaves the diversion
        // row untouched.
        loadShortcuts();

        if (callerIdController != null) {
            callerIdController.loadCallerIds();
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {

        // The note dialog is opened with the isNote flag, a localized label and the current
        // presence text as its starting value. It is shown on the activity's fragment manager, not
        // the child manager.
        if (item.getItemId() == R.id.profile_item_note) {

            EditProfileItemDialogFragment newFragment = new EditProfileItemDialogFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("isNote", true);
            bundle.putString("label", getString(R.string.detail_note_tile));
            bundle.putString("value", viewModel.getPresenceText());
            newFragment.setArguments(bundle);

            androidx.fragment.app.FragmentManager fm = requireActivity().getSupportFragmentManager();
            newFragment.show(fm.beginTransaction(), "editProfileItemDialogFragment");
            return true;
        }

        if (item.getItemId() == R.id.profile_item_role) {

            RoleViewDialogFragment newFragment = new RoleViewDialogFragment();
            Bundle bundle = new Bundle();

            // roleId stays empty when there is no contact info or no presence. An empty or null id
            // skips the lookup, so the dialog receives a default RoleItem.
            String roleId = "";

            ContactInfoWithImage data = viewModel.contactInfo.getValue();
            if (data != null) {
                if (data.getContactDTO().getPresence() != null) {

                    PresenceDTO presenceDTO = data.getContactDTO().getPresence();
                    if (presenceDTO != null) {
                        roleId = presenceDTO.getRole();
                    } else {
                        roleId = null;
                    }

                }

            }

            RoleItem roleItem = new RoleItem();

            if (roleId != null && roleId.length() != 0) {

                // An id that UserConfigManager rejects with IllegalRoleIdException also falls back
                // to an empty RoleItem, so the role dialog always opens.
                try {
                    if (UserConfigManager.instance == null) {
                        UserConfigManager.instance = new UserConfigManager();
                    }
                    roleItem = UserConfigManager.instance.getRole(roleId);

                } catch (IllegalRoleIdException e) {
                    roleItem = new RoleItem();
                }

            }

            bundle.putParcelable("role", roleItem);

            newFragment.setArguments(bundle);

            androidx.fragment.app.FragmentManager fm = requireActivity().getSupportFragmentManager();
            newFragment.show(fm.beginTransaction(), "roleViewDialogFragment");

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Serves the profile layout registered in onBindViewHolder. The note and role items are
        // hidden when their feature flags are false; both flags default to true when the key is
        // absent.
        MenuInflater inflater = new MenuInflater(rootView.getContext());
        inflater.inflate(R.menu.profile_menu, menu);

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceNote, true)) {
            menu.findItem(R.id.profile_item_note).setVisible(false);
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceRole, true)) {
            menu.findItem(R.id.profile_item_role).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with MyMaterialTheme layered over the activity's theme, so the list is styled
        // by that theme whatever the host activity uses.
        final ContextThemeWrapper ctx = new ContextThemeWrapper(getActivity(), R.style.MyMaterialTheme);
        LayoutInflater themedInflater = inflater.cloneInContext(ctx);

        rootView = themedInflater.inflate(R.layout.presence_menu_new, container, false);
        // The ViewModel is scoped to this fragment's own store. It survives configuration changes
        // and holds the cursor data and contact info observed during binding.
        viewModel = new ViewModelProvider(getViewModelStore(),
                getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras()).get(PresenceFragmentViewModel.class);

        shortcutsRecyclerView = rootView.findViewById(R.id.shortcuts_recyclerview);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        // Until the first fetch completes, the list is whatever buildShortcuts produces from no
        // fetched shortcuts.
        ArrayList<ShortcutDTO> shortcuts = viewModel.buildShortcuts(null);
        adapter = new ShortcutAdapter(shortcuts);
        shortcutsRecyclerView.setAdapter(adapter);

        // Must run after setAdapter, because updateEmptyView does nothing while the RecyclerView
        // has no adapter.
        updateEmptyView(rootView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        shortcutsRecyclerView.setLayoutManager(layoutManager);
        shortcutsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        EvrizoApplication.AppHelper.getInstance().addConnectionStateListener(this);

        if (activityController != null) {

            // Unregistering first means repeated onResume calls never register the receiver twice.
            // The IllegalArgumentException that Android throws for a receiver that is not
            // registered is swallowed.
            try {
                EvrizoApplication.AppHelper.getInstance().unregisterReceiver(activityController.presenceReceiver);
            } catch (IllegalArgumentException e) {
            }
            // Registered on the application context as not exported, so broadcasts from other apps
            // are not delivered to it. It is unregistered again in onStop.
            ContextCompat.registerReceiver(
                    EvrizoApplication.AppHelper.getInstance(),
                    activityController.presenceReceiver,
                    new IntentFilter("PRESENCE_SYNC_STATE"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
            );

        }

        // Caller IDs are reloaded on every resume and the row's visibility is recomputed.
        if (callerIdController != null) {
            callerIdController.loadCallerIds();
            callerIdController.updateVisibility();
        }

    }

    @Override
    public void onStop() {

        super.onStop();

        // Mirrors onResume: the receiver and the connection listener are both removed here, so no
        // callbacks reach the fragment while it is stopped.
        if (activityController != null) {
            try {
                EvrizoApplication.AppHelper.getInstance().unregisterReceiver(activityController.presenceReceiver);
            } catch (IllegalArgumentException e) {
            }
        }

        EvrizoApplication.AppHelper.getInstance().removeConnectionStateListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The result listeners are tied to the view lifecycle and are removed when the view is
        // destroyed. Each one gets this fragment and the integer it is constructed with.
        ToolbarHelper.setupToolbar(this, view.findViewById(R.id.toolbar));
        androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
        fm.setFragmentResultListener("custom_activity_scenario_req_key", getViewLifecycleOwner(), new FragmentResultListenerDelete(this, 4));
        fm.setFragmentResultListener("create_shortcut_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 10));
        fm.setFragmentResultListener("update_shortcut_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 11));
        fm.setFragmentResultListener("caller_id_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 3));
        fm.setFragmentResultListener("diversion_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 9));
    }

    /**
     * Shows the empty placeholder when the activity feature is on and the list has at most one
     * row. For example, a count of 1 shows it and a count of 2 hides it. With the feature off it
     * is always hidden.
     */
    public void updateEmptyView(final View rootView) {

        if (shortcutsRecyclerView.getAdapter() != null) {

            int minItems = 1;

            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true) &&
                    (shortcutsRecyclerView.getAdapter().getItemCount() <= minItems)) {
                rootView.findViewById(R.id.shortcuts_empty).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.shortcuts_empty).setVisibility(View.GONE);
            }

        }

    }

    /**
     * A new fetcher is built on every call and wrapped as the emission source of an Observable.
     * The work runs on the IO scheduler and results are delivered on the main thread, so onNext
     * may touch views.
     */
    public void loadShortcuts() {

        ShortcutsFetcher loader = new ShortcutsFetcher(ShortcutSource.getInstance(EvrizoApplication.AppHelper.getInstance()));

        Observer<Object> fetchContinuation = new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object data) {

                // The emitted value is expected to be a ShortcutsDTO whose presence shortcut list
                // is an ArrayList; any other type fails the cast.
                ShortcutsDTO shortcutsDTO = (ShortcutsDTO) data;
                ArrayList<ShortcutDTO> newShortcuts = (ArrayList<ShortcutDTO>) shortcutsDTO.getPresenceShortcut();

                ShortcutAdapter adapter = PresenceFragmentNew.this.adapter;

                // The fetched shortcuts are passed through buildShortcuts so the fixed rows are
                // composed around them, as in onCreateView.
                ArrayList<ShortcutDTO> finalShortcuts = viewModel.buildShortcuts(newShortcuts);

                // The adapter's list is final, so it is cleared and refilled in place. The full
                // notifyDataSetChanged then rebinds every row, including the Presence row and its
                // controllers.
                ArrayList<ShortcutDTO> currentList = adapter.shortcuts;

                if (currentList.size() > 0) {
                    currentList.clear();
                }

                currentList.addAll(finalShortcuts);
                PresenceFragmentNew.this.adapter.notifyDataSetChanged();

                updateEmptyView(rootView);

                // The logged count is the raw fetched size, not the size of the composed list.
                Logger.print("PresenceFragmentNew", "onSuccess shortcuts : " + shortcutsDTO.getPresenceShortcut().size());

            }

            @Override
            public void onError(Throwable ex) {
                Logger.print("PresenceFragmentNew", "onFailure shortcuts");
                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_fetch_shortcut, Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete() {
            }
        };

        new ObservableCreate<>(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fetchContinuation);

    }

    public void refreshDiversion() {

        // Returns until the Presence row has been bound and has set diversionView.
        if (diversionView == null) {
            return;
        }

        TextView primaryDiversionText = diversionView.findViewById(R.id.primary_diversion_text);
        TextView secondaryDiversionText = diversionView.findViewById(R.id.secondary_diversion_text);
        ImageView primaryDiversionBadge = diversionView.findViewById(R.id.primary_diversion_badge);
        ImageView secondaryDiversionBadge = diversionView.findViewById(R.id.secondary_diversion_badge);
        ProgressBar progressBar = diversionView.findViewById(R.id.diversion_progress_bar);

        // When diversion is available, the row is enabled with its progress bar visible and the
        // fetched number is observed. The DiversionObserver receives the progress bar and the two
        // text and badge pairs, and is removed with the view lifecycle.
        if (CursorUtils.isDiversionAvailable(EvrizoApplication.AppHelper.getInstance())) {

            progressBar.setVisibility(View.VISIBLE);
            setDiversionEnabled(true);

            viewModel.fetchActiveDiversionNumber().observe(getViewLifecycleOwner(), new DiversionObserver(this, progressBar, primaryDiversionText, primaryDiversionBadge, secondaryDiversionText, secondaryDiversionBadge));

        } else {
            setDiversionEnabled(false);
        }
    }

    /**
     * Enabled means full opacity and clickable; disabled means half opacity and not clickable.
     * Nothing happens before the row is bound.
     */
    public void setDiversionEnabled(boolean enabled) {
        if (diversionView != null) {
            if (enabled) {
                diversionView.setAlpha(1f);
                diversionView.setClickable(true);
            } else {
                diversionView.setAlpha(0.5f);
                diversionView.setClickable(false);
            }
        }
    }


    /**
     * Non-static inner class, so binding can reach the fragment's ViewModel, controllers and
     * caches. One holder class serves all four row types.
     */
    public final class ShortcutAdapter extends RecyclerView.Adapter {

        /**
         * The same list instance that loadShortcuts clears and refills.
         */
        public final ArrayList<ShortcutDTO> shortcuts;

        public ShortcutAdapter(ArrayList<ShortcutDTO> shortcuts) {
            this.shortcuts = shortcuts;

        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return (shortcuts == null) ? 0 : shortcuts.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Each row type maps to its own constant's ordinal, and onCreateViewHolder and
            // ShortcutViewHolder compare against those ordinals. Any type not listed falls back to
            // the Shortcut ordinal.
            switch (shortcuts.get(position).getViewType()) {
                case Presence:
                    return PresenceListViewType.Presence.ordinal();
                case Shortcut:
                    return PresenceListViewType.Shortcut.ordinal();
                case HeaderTitle:
                    return PresenceListViewType.HeaderTitle.ordinal();
                case AddNewShortcut:
                    return PresenceListViewType.AddNewShortcut.ordinal();
            }
            return PresenceListViewType.Shortcut.ordinal();
        }

        // View holders

        // create a new view holder
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v;

            // The layout is chosen by view type; any unrecognized type gets the plain shortcut
            // row.
            if (viewType == PresenceListViewType.Presence.ordinal()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_menu_presence_layout, parent, false);
            } else if (viewType == PresenceListViewType.HeaderTitle.ordinal()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_title_header_layout, parent, false);
            } else if (viewType == PresenceListViewType.AddNewShortcut.ordinal()) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_shortcut_row, parent, false);
                ImageButton btn = v.findViewById(R.id.add_new_shortcut_button);

                // The plus icon is one of two drawables, chosen by whether the menu text color is
                // dark.
                int normalColor = getContext().getColor(R.color.menu_text_color);

                if (BitmapUtils.isDarkColor(normalColor)) {
                    btn.setImageResource(R.drawable.ic_shortcut_plus_b);
                } else {
                    btn.setImageResource(R.drawable.ic_shortcut_plus_w);
                }

            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.presence_shortcut_row, parent, false);
            }

            return new ShortcutViewHolder(viewType, v);
        }

        // Called by RecyclerView to display the data at the specified position.
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
            // A null list or a null entry binds nothing and leaves the recycled views as they
            // were.
            ShortcutDTO item = (shortcuts == null) ? null : shortcuts.get(position);
            if (item != null) {
                switch (item.getViewType()) {
                    case Presence:
                        View itemView = viewHolder.itemView;

                        // The controller is created on the first Presence bind with the child
                        // fragment manager and reused afterwards. Its view references are pointed
                        // at the current row on every bind.
                        if (activityController == null) {
                            FragmentManager fragmentManager = PresenceFragmentNew.this.getChildFragmentManager();
                            activityController = new PresenceFragmentController(PresenceFragmentNew.this, fragmentManager);
                        }

                        // Activity row
                        PresenceFragmentController controller = activityController;
                        View activityLayout = itemView.findViewById(R.id.activity_view_layout);
                        View activityTitle = itemView.findViewById(R.id.activity_layout_title);
                        controller.currentFragment = PresenceFragmentNew.this;
                        ImageButton expireButton = activityLayout.findViewById(R.id.activity_expire_button);
                        controller.progressBar = activityLayout.findViewById(R.id.progress_bar);
                        controller.viewsBound = true;
                        controller.activitySpinner = activityLayout.findViewById(R.id.activity_spinner);

                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        // With the activity feature off, both the layout and its title are hidden
                        // and spinner setup is skipped entirely.
                        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)) {
                            activityLayout.setVisibility(View.GONE);
                            activityTitle.setVisibility(View.GONE);
                        } else {
                            activityLayout.setVisibility(View.VISIBLE);
                            activityTitle.setVisibility(View.VISIBLE);
                            FragmentActivity activity = controller.currentFragment.getActivity();
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            // A fresh spinner adapter is built from the current activities on
                            // every bind.
                            ArrayList<ActivityItem> activities = UserConfigManager.instance.getActivities();
                            ArrayAdapter spinnerAdapter = controller.new ActivitySpinnerAdapter(activity, activities);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            controller.activitySpinner.setAdapter(spinnerAdapter);

                            // Preselect the current activity, or the first entry if it is not listed
                            ActivityItem selected = controller.selectedActivity;
                            if (selected != null) {
                                String selectedId = selected.getId();
                                int selection = 0;
                                for (int j = 0; j < spinnerAdapter.getCount(); j++) {
                                    ActivityItem candidate = (ActivityItem) spinnerAdapter.getItem(j);
                                    if (candidate != null && selectedId.equals(candidate.getId())) {
                                        selection = j;
                                        break;
                                    }
                                }
                                controller.activitySpinner.setSelection(selection);
                            }
                            controller.activitySpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(controller));
                            expireButton.setOnClickListener(new ActivityExpireClickListener(controller));
                        }

                        // The presence cursor LiveData is created and fetched only once. Later
                        // binds reuse it.
                        if (viewModel.getCursorData() == null) {
                            viewModel.setCursorData(new MutableLiveData<>());
                            viewModel.fetchPresenceData();
                        }
                        // Removing this fragment's observers before observing again keeps exactly
                        // one PresenceObserver, however often the row is rebound. The owner is the
                        // fragment, not its view lifecycle.
                        viewModel.getCursorData().removeObservers(PresenceFragmentNew.this);
                        viewModel.getCursorData().observe(PresenceFragmentNew.this, new PresenceObserver(PresenceFragmentNew.this));

                        // Profile row
                        View profileLayout = itemView.findViewById(R.id.user_profile_layout);
                        TextView nameView = itemView.findViewById(R.id.detail_header_name);
                        TextView noteView = itemView.findViewById(R.id.detail_header_field1);
                        ImageView photoView = itemView.findViewById(R.id.detail_header_photo);

                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        // The display name comes from config, with an empty string when unset.
                        nameView.setText(MobileConfig.instance.getString(MobileConfig.Keys.UserDisplayName, ""));

                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        boolean noteEnabled = MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceNote, true);

                        // The note shows only when it is non-empty and the note feature is on;
                        // otherwise it is hidden.
                        if (!TextUtils.isEmpty(viewModel.getPresenceText()) && noteEnabled) {
                            noteView.setText(viewModel.getPresenceText());
                            noteView.setVisibility(View.VISIBLE);
                        } else {
                            noteView.setVisibility(View.GONE);
                        }

                        // Falls back to the bundled avatar when the ViewModel holds no contact
                        // image.
                        if (viewModel.getContactImage() != null) {
                            photoView.setImageBitmap(viewModel.getContactImage());
                        } else {
                            photoView.setImageDrawable(photoView.getContext().getDrawable(R.drawable.ic_avatar));
                        }

                        // Registering the profile layout is what routes long presses to
                        // onCreateContextMenu and onContextItemSelected.
                        registerForContextMenu(profileLayout);
                        profileLayout.setOnClickListener(new ProfileClickListener(PresenceFragmentNew.this, 3));
                        // Same remove-then-observe pattern, so one ContactInfoObserver updates the
                        // current note and photo views.
                        viewModel.contactInfo.removeObservers(PresenceFragmentNew.this);
                        viewModel.contactInfo.observe(PresenceFragmentNew.this, new ContactInfoObserver(PresenceFragmentNew.this, noteView, photoView));

                        // Caller ID row
                        View callerIdLayout = itemView.findViewById(R.id.caller_id_layout);

                        // Created on first bind like the activity controller; its container,
                        // fragment, view and progress bar fields are re-pointed at this row each
                        // time.
                        if (callerIdController == null) {
                            FragmentManager fragmentManager = PresenceFragmentNew.this.getChildFragmentManager();
                            callerIdController = new CallerIdViewController(fragmentManager);
                        }

                        CallerIdViewController screen = callerIdController;
                        screen.containerView = callerIdLayout;
                        screen.fragment = PresenceFragmentNew.this;
                        screen.callerIdView = callerIdLayout.findViewById(R.id.callerid_view);
                        screen.loadingIndicator = screen.callerIdView.findViewById(R.id.callerid_progress_bar);
                        screen.callerIdView.setOnClickListener(new CallerIdClickListener(screen));

                        // Diversion row
                        diversionView = itemView.findViewById(R.id.diversion_view);
                        diversionView.setOnClickListener(new DiversionClickListener(PresenceFragmentNew.this, 1));
                        refreshDiversion();
                        callerIdController.updateVisibility();

                        break;

                    // Header category title
                    case HeaderTitle:
                        viewHolder.titleView.setText(item.getName());
                        break;
                    case Shortcut:
                        String name = item.getName();

                        // Shortcuts without a name show the localized unnamed label.
                        if (TextUtils.isEmpty(name)) {
                            name = getString(R.string.unnamed_shortcut);
                        }

                        TextView title = viewHolder.titleView;
                        CircleImageView avatarView = viewHolder.avatarView;
                        TextView activityView = viewHolder.activityNameView;
                        ImageView warning = viewHolder.warningView;
                        ImageView iconView = viewHolder.iconView;

                        title.setText(name);

                        // Looks up a drawable named by the shortcut's image id in the app package.
                        // getIdentifier returns 0 when no match is found, which selects the
                        // generic icon.
                        int iconResId = getResources().getIdentifier(item.getImageId(), "drawable", EvrizoApplication.AppHelper.getInstance().getPackageName());

                        if (iconResId > 0) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageResource(iconResId);
                        } else {
                            iconView.setImageResource(R.drawable.ic_shortcut_unknown);
                        }

                        // The activity name is taken from the cached entry whose id matches the
                        // shortcut's activity id. No match leaves it null, which becomes an empty
                        // string below.
                        String activityName = null;
                        String activityTag = shortcuts.get(position).getActivityId();

                        String duration = "";

                        if (cachedItems == null || cachedItems.isEmpty()) {
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            cachedItems = new ArrayList<>(UserConfigManager.instance.getActivities());
                        }

                        if (!cachedItems.isEmpty()) {

                            for (int i = 0; i < cachedItems.size(); i++) {
                                ActivityItem tmpItem = cachedItems.get(i);
                                if (activityTag.equals(tmpItem.getId())) {
                                    activityName = tmpItem.getName();

                                    break;
                                }
                            }
                        }

                        // check if warning is to be shown and set the visibility accordingly
                        try {
                            // The warning is shown when the current config has no activity for the
                            // shortcut's id or rejects that id with IllegalActivityIdException.
                            // INVISIBLE keeps its space in the layout.
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            if (UserConfigManager.instance.findActivity(shortcuts.get(position).getActivityId()) != null)
                                warning.setVisibility(View.INVISIBLE);
                            else
                                warning.setVisibility(View.VISIBLE);
                        } catch (IllegalActivityIdException e) {
                            warning.setVisibility(View.VISIBLE);
                        }

                        if (TextUtils.isEmpty(activityName)) {
                            activityName = "";
                        }

                        // Calculate the used duration
                        switch (item.getDurationType()) {
                            case Minutes:

                                int totalDurationMins = (int) item.getDurationMinutes();

                                final int m = (totalDurationMins % 60);
                                final int h = (totalDurationMins / 60) % 24;
                                final int d = (totalDurationMins / 1440) % 7;
                                // Weeks are not capped. For example, 10170 minutes gives w=1 and
                                // d=7%7=0, so only the week is shown.
                                final int w = (totalDurationMins / 1440) / 7;

                                if (w > 0) {
                                    duration = DurationFormatter.format(w, "~", "w");

                                    if (d > 0) {
                                        duration += " " + d + "d";
                                    }
                                } else if (d > 0) {
                                    duration = DurationFormatter.format(d, "~", "d");
                                    if (h > 0) {
                                        duration += " " + h + "h";
                                    }
                                } else if (h > 0) {
                                    duration = DurationFormatter.format(h, "~", "h");
                                    if (m > 0) {
                                        duration += " " + m + "m";
                                    }
                                } else {
                                    if (m > 0) {
                                        duration = DurationFormatter.format(m, "~", "m");
                                    }
                                }

                                break;

                            case NoEndTime:
                                break;

                            case UntilNextWorkingDay:
                                duration = getResources().getString(R.string.until_next_workday);

                                break;
                        }

                        // Calculate availability
                        boolean availability = item.getAvailability() != ShortcutAvailability.DoNotDisturb;

                        // Activity name and duration are joined by one space, so with both empty
                        // the text is a single space.
                        activityView.setText(activityName + " " + duration);
                        avatarView.setVisibility(View.VISIBLE);

                        if (availability) {
                            avatarView.setImageResource(R.drawable.ic_presence_green);
                        } else {
                            avatarView.setImageResource(R.drawable.ic_presence_red);
                        }

                        activityView.setCompoundDrawablePadding(10);

                        // onClick and the long-press menu read the bound DTO back from this tag
                        // for editing and deleting.
                        viewHolder.itemView.setTag(item);

                        break;
                }
            }
        }

        // View holder class
        public final class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            /**
             * Set only for Shortcut rows; header rows set titleView alone, and every other field
             * stays null for other types.
             */
            public TextView activityNameView;
            public TextView titleView;
            public ImageView iconView;
            public CircleImageView avatarView;
            public ImageView warningView;

            public ShortcutViewHolder(int type, View v) {
                super(v);

                if (type == PresenceListViewType.Shortcut.ordinal()) {
                    iconView = v.findViewById(R.id.shortcut_icon);
                    titleView = v.findViewById(R.id.shortcut_title);
                    activityNameView = v.findViewById(R.id.shortcut_activity_name);
                    avatarView = v.findViewById(R.id.image1);
                    warningView = v.findViewById(R.id.shortcut_warning);
                } else if (type == PresenceListViewType.HeaderTitle.ordinal()) {

                    titleView = v.findViewById(R.id.shortcuts_textview);
                }

                // Only shortcut and add-new rows react to clicks here; Presence and header rows
                // get no holder listeners.
                if (type == PresenceListViewType.Shortcut.ordinal() || type == PresenceListViewType.AddNewShortcut.ordinal()) {
                    v.setOnClickListener(this);
                    v.setOnLongClickListener(this);
                }

            }

            @Override
            public void onClick(View v) {

                PresenceFragmentNew fragment = getPresenceFragment();
                // NO_POSITION means the holder no longer maps to a row in the adapter, so the
                // click is ignored.
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ShortcutDTO shortcut = (shortcuts == null) ? null : shortcuts.get(adapterPosition);

                if (shortcut != null) {
                    // A shortcut whose activity still exists in config is applied as the new
                    // presence. If no activity matches, a warning is shown and the editor opens
                    // for it instead.
                    if (shortcut.getViewType() != PresenceListViewType.AddNewShortcut) {

                        String shActivity = shortcut.getActivityId();
                        if (UserConfigManager.instance == null) {
                            UserConfigManager.instance = new UserConfigManager();
                        }
                        ArrayList<ActivityItem> availableActivities = UserConfigManager.instance.getActivities();

                        for (int i = 0; i < availableActivities.size(); i++) {

                            String activityTag = availableActivities.get(i).getId();

                            if (shActivity.equals(activityTag)) {

                                String durationMins = null;
                                boolean untilNextWorkingDay = false;
                                boolean noEnd = false;
                                boolean durationInMins = false;

                                // Minutes sends the formatted minute count; NoEndTime sends never;
                                // UntilNextWorkingDay sends nextworkingday. Any other type sends
                                // null with all three flags false.
                                switch (shortcut.getDurationType()) {
                                    case Minutes:
                                        durationMins = CursorUtils.formatMinutes((int) shortcut.getDurationMinutes());

                                        durationInMins = true;

                                        break;

                                    case NoEndTime:
                                        durationMins = "never";
                                        noEnd = true;

                                        break;

                                    case UntilNextWorkingDay:
                                        durationMins = "nextworkingday";
                                        untilNextWorkingDay = true;

                                        break;

                                    default:
                                        break;
                                }

                                boolean availability = shortcut.getAvailability() != ShortcutAvailability.DoNotDisturb;

                                boolean divert = false;

                                // divert is true only for the diversion mode declared first in its
                                // enum.
                                if (shortcut.getDiversionMode().ordinal() == 0) {
                                    divert = true;
                                }

                                FragmentActivity ctx = getActivity();

                                // pendingReason is assigned only after updatePresence returns, so
                                // only code that reads it later sees the new value.
                                fragment.activityController.updatePresence(
                                        (AppCompatActivity) ctx,
                                        shortcut.getActivityId(),
                                        durationInMins,
                                        untilNextWorkingDay,
                                        noEnd,
                                        durationMins,
                                        availability,
                                        divert
                                );

                                switch (shortcut.getDiversionMode()) {

                                    // An empty string, null and a phone number are three distinct
                                    // pending values for clear, leave unchanged and set.
                                    case ClearDiversion:
                                        fragment.activityController.pendingReason = "";
                                        break;

                                    case DoNotChangeDiversion:
                                        fragment.activityController.pendingReason = null;
                                        break;

                                    case SetDiversion:
                                        fragment.activityController.pendingReason = shortcut.getDiversionPhoneNumber();
                                        break;
                                }

                                return;

                            }
                        }

                        // No matching activity was found: after the alert, the editor opens
                        // prefilled with the shortcut DTO stored in the row tag.
                        EvrizoAlertsManager.getInstance().showAlert(1, fragment.getString(R.string.shortcut_warning_message));
                        ShortcutAddEditFragment shortcutAddEditFragment = new ShortcutAddEditFragment();

                        Bundle args = new Bundle();
                        args.putParcelable("shortcut", (Parcelable) itemView.getTag());
                        shortcutAddEditFragment.setArguments(args);

                        FragmentManager fm = fragment.getChildFragmentManager();
                        shortcutAddEditFragment.show(fm.beginTransaction(), "addeditfragment");

                    } else {

                        // The timestamp is static and shared, so a second tap within 1000 ms is
                        // ignored. For example, taps at 0 ms and 400 ms open one dialog, while a
                        // tap at 1000 ms opens another.
                        if ((SystemClock.elapsedRealtime() - ClickThrottle.lastClickTime) >= 1000) {

                            ClickThrottle.lastClickTime = SystemClock.elapsedRealtime();
                            DialogFragment newFragment = new ShortcutAddEditFragment();

                            FragmentManager fm = fragment.getChildFragmentManager();
                            newFragment.show(fm.beginTransaction(), "addeditfragment");
                        }

                    }
                }
            }

            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press in every case, including stale positions
                // and non-shortcut rows.
                int adapterPosition = getAbsoluteAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return true;
                }
                ShortcutDTO shortcut = (shortcuts == null) ? null : shortcuts.get(adapterPosition);

                // Only shortcut rows get the edit and delete popup.
                if (shortcut != null && shortcut.getViewType() == PresenceListViewType.Shortcut) {
                    final PopupMenu popupMenu = new PopupMenu(getPresenceFragment().getActivity(), v);

                    popupMenu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    ShortcutViewHolder viewHolder = ShortcutViewHolder.this;
                                    ShortcutAdapter shortcutsAdapter = viewHolder.getShortcutAdapter();

                                    if (item.getItemId() == R.id.item_edit) {

                                        DialogFragment newFragment = new ShortcutAddEditFragment();

                                        Bundle args = new Bundle();
                                        // Edit opens the same add/edit dialog as a tap, seeded
                                        // with the DTO from the row tag.
                                        args.putParcelable("shortcut", (Parcelable) viewHolder.itemView.getTag());
                                        newFragment.setArguments(args);

                                        FragmentManager fm = shortcutsAdapter.getPresenceFragment().getChildFragmentManager();

                                        newFragment.show(fm.beginTransaction(), "addeditfragment");

                                        return true;

                                    } else if (item.getItemId() == R.id.item_delete) {
                                        // Delete asks for confirmation first. The message quotes
                                        // the shortcut name, or uses the unnamed label when the
                                        // name is empty, and the positive button passes the
                                        // fragment and DTO to ShortcutDeleteClickListener.
                                        ShortcutDTO shortcutDTO = (ShortcutDTO) viewHolder.itemView.getTag();

                                        if (shortcutDTO != null) {
                                            PresenceFragmentNew presenceFragment = shortcutsAdapter.getPresenceFragment();
                                            String message = presenceFragment.getString(R.string.delete_shortcut) + " \"" + shortcutDTO.getName() + "\"?";

                                            if (TextUtils.isEmpty(shortcutDTO.getName())) {
                                                message = presenceFragment.getString(R.string.delete_ok_button) + " " +
                                                        presenceFragment.getString(R.string.unnamed_shortcut) + "?";
                                            }

                                            // Building alert
                                            AlertDialog.Builder builder = new AlertDialog.Builder(presenceFragment.getActivity());
                                            builder.setMessage(message);

                                            builder.setPositiveButton(R.string.delete_ok_button, new ShortcutDeleteClickListener(presenceFragment, shortcutDTO));
                                            builder.setOnCancelListener(new DeleteCancelListener());

                                            AlertDialog dialog = builder.create();
                                            dialog.show();

                                        }

                                        return true;
                                    }

                                    return false;
                                }
                            });

                    popupMenu.inflate(R.menu.presence_shortcut_menu);
                    popupMenu.show();
                    // The row stays highlighted while the popup is open. On dismiss the highlight
                    // fades to transparent over 200 ms, interpolated through ArgbEvaluator.
                    v.setBackgroundColor(EvrizoApplication.AppHelper.getInstance().getColor(R.color.slide_menu_left_selected));

                    popupMenu.setOnDismissListener(
                            new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {

                                    // Fade the highlighted row back to transparent
                                    final int originalColor = EvrizoApplication.AppHelper.getInstance().getColor(R.color.slide_menu_left_selected);
                                    final int endColor = EvrizoApplication.AppHelper.getInstance().getColor(android.R.color.transparent);

                                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, endColor);
                                    colorAnimation.addUpdateListener(new ColorAnimatorUpdateListener(v));
                                    colorAnimation.addListener(new AnimatorEndListener(v));
                                    colorAnimation.setDuration(200);
                                    colorAnimation.start();
                                }
                            });
                }

                return true;
            }

            /**
             * Lets the anonymous menu listener reach the enclosing adapter instance.
             */
            private ShortcutAdapter getShortcutAdapter() {
                return ShortcutAdapter.this;
            }
        }

        /**
         * Lets the holder and menu listeners reach the enclosing fragment through the adapter.
         */
        private PresenceFragmentNew getPresenceFragment() {
            return PresenceFragmentNew.this;
        }
    }


}
