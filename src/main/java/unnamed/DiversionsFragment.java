/*
 * Lists the user's activities that have a diversion number, with swipe to refresh, and lets the
 * user add, edit or delete diversions. Every resume and every swipe loads the diversion mappings
 * through DiversionRepository on an I/O thread. On the main thread the result is written into the
 * activities held by the shared UserConfigManager, and a fresh DiversionAdapter is built from
 * them. Row taps and the add button open DiversionAddEditFragment, delete goes through a
 * confirmation dialog, and saved or deleted diversions come back as fragment results. The loading
 * flag lives in an activity-scoped DiversionViewModel, and pending loads are cleared on pause.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMapping;
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMappings;
import com.evrizo.mobile.android.evrizo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public class DiversionsFragment extends BaseFragment3 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView; the adapter constructor and the load callbacks read it, so both must
     * only run once the view exists.
     */
    public DiversionsBinding binding;
    public DiversionAdapter adapter;
    public DiversionViewModel viewModel;
    /**
     * Holds the subscriptions made by loadDiversions so onPause can drop any load still in flight.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * A new adapter is built whenever the data changes, because the constructor itself filters the
     * list and updates the empty view and add button.
     */
    public final class DiversionAdapter extends RecyclerView.Adapter {
        public final ArrayList<ActivityItem> items;

        /**
         * The row view itself takes taps and long presses; the ActivityItem it shows is read back
         * from the tag set in onBindViewHolder, so a recycled holder always acts on its current
         * row.
         */
        public final class DiversionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            public final DiversionRowBinding binding;

            public DiversionViewHolder(DiversionRowBinding rowBinding) {
                super(rowBinding.root);
                this.binding = rowBinding;
                final View root = rowBinding.root;
                root.setOnClickListener(this);
                root.setOnLongClickListener(this);
            }

            @Override
            public final void onClick(final View view) {
                // A tap opens the add/edit dialog for this row's activity, passed under the
                // user_activity_model key.
                final DiversionAddEditFragment activityDiversionDialog = new DiversionAddEditFragment();
                final Bundle arguments = new Bundle();
                arguments.putParcelable("user_activity_model", (ActivityItem) this.itemView.getTag());
                activityDiversionDialog.setArguments(arguments);
                final FragmentManager supportFragmentManager = DiversionsFragment.this.requireActivity().getSupportFragmentManager();
                activityDiversionDialog.show(supportFragmentManager.beginTransaction(), "addEditFragment");
            }

            @Override
            public final boolean onLongClick(final View view) {
                // The popup is anchored at the activity name; edit repeats the tap action and
                // delete starts the confirmation.
                final PopupMenu popupMenu = new PopupMenu(DiversionsFragment.this.getActivity(), this.binding.activityName);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(final MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.item_edit) {
                            final DiversionAddEditFragment activityDiversionDialog = new DiversionAddEditFragment();
                            final Bundle arguments = new Bundle();
                            arguments.putParcelable("user_activity_model", (ActivityItem) DiversionViewHolder.this.itemView.getTag());
                            activityDiversionDialog.setArguments(arguments);
                            final FragmentManager supportFragmentManager = DiversionsFragment.this.requireActivity().getSupportFragmentManager();
                            activityDiversionDialog.show(supportFragmentManager.beginTransaction(), "addEditFragment");

                        } else {
                            // Any other menu item is left unhandled by returning false.
                            if (menuItem.getItemId() != R.id.item_delete) {
                                return false;
                            }
                            final ActivityItem activityItemToDelete = (ActivityItem) DiversionViewHolder.this.itemView.getTag();
                            // The loading state is switched on as soon as delete is picked, before
                            // the user answers the confirmation.
                            DiversionsFragment.this.setLoading(true);
                            DiversionsFragment.this.confirmDelete(activityItemToDelete);
                        }
                        return true;
                    }
                });
                popupMenu.inflate(R.menu.presence_shortcut_menu);
                popupMenu.show();
                popupMenu.setOnDismissListener(new PopupDismissListener());
                return true;
            }
        }

        /**
         * The list passed in is changed in place and kept as items. The add button is enabled only
         * on a tablet with at least one activity removed. For example, five activities with two
         * lacking a diversion give three rows and, on a tablet, an enabled button; on a phone the
         * button is always disabled and dimmed.
         */
        public DiversionAdapter(final ArrayList<ActivityItem> list) {
            // Only activities with a diversion are listed; adding stays possible while some have none.
            final ArrayList<ActivityItem> withoutDiversion = new ArrayList<>();
            boolean isEnabled = false;
            // Candidates are collected first and removed in a second pass, since removing by index
            // inside this loop would shift later entries and skip the one after each removal.
            for (int i = 0; i < list.size(); ++i) {
                final ActivityItem e = list.get(i);
                if (!e.hasDiversion()) {
                    withoutDiversion.add(e);
                }
            }
            for (int j = 0; j < withoutDiversion.size(); ++j) {
                list.remove(withoutDiversion.get(j));
            }
            int n;
            // n is 1 when at least one activity still has no diversion, that is when there is
            // something left to add a diversion for.
            if (withoutDiversion.size() != 0) {
                n = 1;
            } else {
                n = 0;
            }
            this.items = list;
            // INVISIBLE hides the empty message but keeps its space in the layout.
            if (list.size() == 0) {
                binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                binding.emptyView.setVisibility(View.INVISIBLE);
            }
            // The activity's options menu is invalidated so it is rebuilt for the new list;
            // getActivity is null when the fragment is detached, hence the check.
            if (DiversionsFragment.this.getActivity() != null) {
                DiversionsFragment.this.getActivity().invalidateOptionsMenu();
            }
            if (CursorUtils.isTablet(DiversionsFragment.this.getActivity()) && n != 0) {
                isEnabled = true;
            }
            binding.addButton.setEnabled(isEnabled);
            final FloatingActionButton addButton = binding.addButton;
            int imageAlpha;
            // Full opacity when enabled and about half when disabled, so a disabled button also
            // looks dimmed.
            if (isEnabled) {
                imageAlpha = 255;
            } else {
                imageAlpha = 128;
            }
            addButton.setImageAlpha(imageAlpha);
        }

        @Override
        public final int getItemCount() {
            final ArrayList<ActivityItem> items = this.items;
            int size;
            // A null list counts as no rows.
            if (items == null) {
                size = 0;
            } else {
                size = items.size();
            }
            return size;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            final DiversionViewHolder diversionViewHolder = (DiversionViewHolder) viewHolder;
            final ActivityItem activityItem = this.items.get(position);
            final DiversionRowBinding binding = diversionViewHolder.binding;
            final TextView activityName = binding.activityName;
            final TextView diversionNumber = binding.diversionNumber;
            final CircleImageView presenceIcon = binding.presenceIcon;
            activityName.setText(activityItem.getName());
            // Green presence icon for an available activity, red otherwise.
            if (activityItem.isAvailable()) {
                presenceIcon.setImageResource(R.drawable.ic_presence_green);
            } else if (!activityItem.isAvailable()) {
                presenceIcon.setImageResource(R.drawable.ic_presence_red);
            }
            // Since the constructor keeps only activities with a diversion, the number is normally
            // shown; INVISIBLE keeps the row height unchanged in the other case.
            if (activityItem.hasDiversion()) {
                diversionNumber.setText(activityItem.getDiversionNumber());
                diversionNumber.setVisibility(View.VISIBLE);
            } else {
                diversionNumber.setVisibility(View.INVISIBLE);
            }
            // The tag is what the click handlers read, so it must be refreshed on every bind.
            diversionViewHolder.itemView.setTag(activityItem);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            // Inflated without a parent, so the layout params of the XML root are not applied.
            final View inflate = LayoutInflater.from(DiversionsFragment.this.getActivity()).inflate(R.layout.activity_diversion_row, null, false);
            // Each required child is looked up in turn and id tracks the one being checked, so a
            // failure names the first missing view; diversion_icon and list_divider are only
            // checked, not kept.
            int id = R.id.activity_name;
            final TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.activity_name);
            if (textView != null) {
                id = R.id.diversion_icon;
                if ((ImageView) ViewBindings.findChildViewById(inflate, R.id.diversion_icon) != null) {
                    id = R.id.diversion_number;
                    final TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.diversion_number);
                    if (textView2 != null) {
                        id = R.id.list_divider;
                        if (ViewBindings.findChildViewById(inflate, R.id.list_divider) != null) {
                            id = R.id.presence_icon;
                            final CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(inflate, R.id.presence_icon);
                            if (circleImageView != null) {
                                return new DiversionViewHolder(new DiversionRowBinding((ConstraintLayout) inflate, textView, textView2, circleImageView));
                            }
                        }
                    }
                }
            }
            // Reached only when one of the lookups above found nothing.
            Errors.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
            return null;
        }
    }

    // Clears all diversion numbers, applies the given mappings and rebuilds the list.
    public static void applyDiversionMappings(DiversionsFragment fragment, List list) {
        // UserConfigManager is created on first use, and the check repeats before each access
        // below.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        // Clearing every number first means an activity whose mapping is gone loses its number; if
        // A and B had numbers and the mappings now hold only B, A ends up cleared and only B is
        // listed.
        for (ActivityItem activityItem : UserConfigManager.instance.getActivityItems()) {
            activityItem.setDiversionNumber(null);
        }
        for (DiversionMapping mapping : (List<DiversionMapping>) list) {
            // An IllegalActivityIdException is caught per mapping, so one unknown activity id
            // skips only that mapping and the rest are still applied.
            try {
                if (UserConfigManager.instance == null) {
                    UserConfigManager.instance = new UserConfigManager();
                }
                UserConfigManager.instance.findActivity(mapping.activityId).setDiversionNumber(mapping.phoneNumber);
            } catch (IllegalActivityIdException e) {
                e.printStackTrace();
            }
        }
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        ArrayList<ActivityItem> activityItems = UserConfigManager.instance.getActivityItems();
        // A new adapter re-runs the filtering and button state; it is stored on the fragment
        // before being set on the list.
        DiversionAdapter newAdapter = fragment.adapter = fragment.new DiversionAdapter(activityItems);
        fragment.binding.recyclerView.setAdapter(newAdapter);
        fragment.adapter.notifyDataSetChanged();
    }

    public final void confirmDelete(final ActivityItem activityItem) {
        // Nothing is shown when the fragment is detached or no item is given; OK hands the
        // fragment and the item to ConfirmDeleteListener.
        if (this.getActivity() != null && activityItem != null) {
            final String string = this.getString(R.string.delete_confirmation);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setMessage(string);
            builder.setPositiveButton(this.getString(R.string.button_ok), new ConfirmDeleteListener(this, activityItem));
            builder.setNegativeButton(this.getString(R.string.button_cancel), new CancelDeleteListener());
            builder.show();
        }
    }

    public final void loadDiversions() {
        final EvrizoApplication instance = EvrizoApplication.instance;
        // Mappings load on an I/O thread and the callbacks run on the main thread, where the views
        // may be touched. Success and failure both stop the swipe spinner and the loading state;
        // success also applies the list and refreshes the options menu.
        DiversionRepository.getInstance(EvrizoApplication.AppHelper.getInstance()).loadMappings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AvatarObserver() {
            @Override
            public final void onComplete() {
            }

            @Override
            public final void onError(final Throwable t) {
                DiversionsFragment.this.binding.swipeContainer.setRefreshing(false);
                DiversionsFragment.this.setLoading(false);
            }

            @Override
            public final void onNext(final Object o) {
                final DiversionMappings diversionMappings = (DiversionMappings) o;
                DiversionsFragment.this.binding.swipeContainer.setRefreshing(false);
                DiversionsFragment.applyDiversionMappings(DiversionsFragment.this, diversionMappings.diversionMappingList);
                if (DiversionsFragment.this.getActivity() != null) {
                    DiversionsFragment.this.getActivity().invalidateOptionsMenu();
                }
                DiversionsFragment.this.setLoading(false);
            }

            @Override
            public final void onSubscribe(final Disposable disposable) {
                // Registering the subscription lets onPause drop it, so a late result does not
                // reach the fragment while it is paused.
                DiversionsFragment.this.loadDisposables.add(disposable);
            }
        });
    }

    @Override
    public final void onRefresh() {
        this.loadDiversions();
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.activtiy_diversions, viewGroup, false);
        int id = R.id.activity_diversion_empty;
        // Same pattern as the row: id records the child being checked so a failure names it.
        final TextView emptyView = (TextView) ViewBindings.findChildViewById(inflate, R.id.activity_diversion_empty);
        if (emptyView != null) {
            id = R.id.activity_diversions_recyclerview;
            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.activity_diversions_recyclerview);
            if (recyclerView != null) {
                id = R.id.add_button;
                final FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(inflate, R.id.add_button);
                if (floatingActionButton != null) {
                    final RelativeLayout relativeLayout = (RelativeLayout) inflate;
                    id = R.id.swipe_container;
                    final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(inflate, R.id.swipe_container);
                    if (swipeRefreshLayout != null) {
                        this.binding = new DiversionsBinding(relativeLayout, emptyView, recyclerView, floatingActionButton, swipeRefreshLayout);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
                        if (UserConfigManager.instance == null) {
                            UserConfigManager.instance = new UserConfigManager();
                        }
                        // The first adapter uses the activities as UserConfigManager currently
                        // holds them, until the load started in onResume replaces it.
                        this.adapter = new DiversionAdapter(UserConfigManager.instance.getActivityItems());
                        this.binding.recyclerView.setAdapter(this.adapter);
                        this.binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
                        this.binding.swipeContainer.setOnRefreshListener(this);
                        // 1 is SwipeRefreshLayout.DEFAULT, the normal spinner size.
                        this.binding.swipeContainer.setSize(1);
                        this.binding.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(final View view) {
                                // Unlike the row actions, the add button opens the dialog without
                                // arguments.
                                final DiversionAddEditFragment activityDiversionDialog = new DiversionAddEditFragment();
                                final FragmentManager supportFragmentManager = DiversionsFragment.this.requireActivity().getSupportFragmentManager();
                                activityDiversionDialog.show(supportFragmentManager.beginTransaction(), "addEditFragment");
                            }
                        });
                        // The view model comes from the activity's store, so it is shared with the
                        // activity and outlives this fragment's view; the key is the one
                        // ViewModelProvider uses by default for a class.
                        final FragmentActivity activity = this.requireActivity();
                        final ViewModelStore viewModelStore = activity.getViewModelStore();
                        final ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                        final CreationExtras creationExtras = activity.getDefaultViewModelCreationExtras();
                        final ViewModelProvider provider = new ViewModelProvider(viewModelStore, factory, creationExtras);
                        final KClass<DiversionViewModel> modelClass = Reflection.getOrCreateKotlinClass(DiversionViewModel.class);
                        final String qualifiedName = modelClass.getQualifiedName();
                        // A null qualified name means a local or anonymous class, which cannot be
                        // a view model.
                        if (qualifiedName != null) {
                            this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);
                            return this.binding.root;
                        }
                        Errors.fail("Local and anonymous classes can not be ViewModels");
                        return null;
                    }
                }
            }
        }
        Errors.fail("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to the screen shows the loading state and reloads the mappings.
        this.setLoading(true);
        this.loadDiversions();
    }

    @Override
    public final void onPause() {
        // clear disposes pending loads but, unlike dispose, keeps the container usable for the
        // next onResume.
        this.loadDisposables.clear();
        super.onPause();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The listeners are set on the activity's fragment manager, the same one the add/edit
        // dialog is shown on. They are tied to the view lifecycle, so they stop when the view is
        // destroyed.
        final FragmentManager supportFragmentManager = this.requireActivity().getSupportFragmentManager();
        supportFragmentManager.setFragmentResultListener("add_or_update_diversion_request_key", this.getViewLifecycleOwner(), new DiversionSavedListener(this, 0));
        supportFragmentManager.setFragmentResultListener("delete_diversion_request_key", this.getViewLifecycleOwner(), new DiversionDeletedListener(this, 0));
    }

    public final void setLoading(final boolean loading) {
        // Skipped when detached; viewModel is only set at the end of onCreateView, so this must
        // not run before then.
        if (this.getActivity() != null) {
            this.viewModel.setLoading(loading);
        }
    }
}
