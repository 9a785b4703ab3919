/*
 * Shows the contact list with a filter tab strip built from ContactsFilter, a Material search view
 * whose typed text gives a second result list, and the actions of each contact's context menu.
 * onCreateView builds the views once and hands the same tree back on later calls, binding a
 * fragment-scoped view model that holds the current query, the cached and favorite contacts and
 * the LiveData observed from onViewCreated. Typing, tab changes, pull-to-refresh, closing search
 * and onResume all end in requestContacts, which picks a search, all-contacts or favorites request
 * from whether search is showing and which filter is set. A main-thread MessageHandler carries the
 * 700 ms search debounce and the 300 ms reload after resume, and an activity-scoped view model
 * mirrors the loading flag. Status changes and contact adds run on an io thread, and their
 * subscriptions sit in a CompositeDisposable that onDestroyView clears.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.tabs.TabLayout;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.LinearProgressIndicatorHelper;
import com.evrizo.mobile.android.ui.contacts.ContactsFilter;
import com.evrizo.mobile.android.ui.viewmodels.ContactsListFragmentViewModel;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

import unnamed.ContactPhotoSubscriber;
import unnamed.ArgumentChecker;
import unnamed.BaseFragment;
import unnamed.ChatNavAction;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.ConfirmClickListener;
import unnamed.ContactResultListener;
import unnamed.ContactSearchManager;
import unnamed.ContactsAdapter;
import unnamed.ContactsListObserver;
import unnamed.ContactsResultObserver;
import unnamed.DeleteConfirmListener;
import unnamed.DelayedRequest;
import unnamed.DialogCancelListener;
import unnamed.DiversionViewModel;
import unnamed.EmptyClickListener;
import unnamed.FilterStateObserver;
import unnamed.FooterTypePredicate;
import unnamed.FragmentHelper;
import unnamed.HeaderTypePredicate;
import unnamed.LegacyChatNavAction;
import unnamed.Logger2;
import unnamed.NavigationClickListener;
import unnamed.ResultListener;
import unnamed.SearchBackHandler;
import unnamed.SearchEnabledObserver;
import unnamed.SearchStateListener;
import unnamed.ShareHelper;
import unnamed.StatusUpdateSource;
import unnamed.TabSelectedListener;
import unnamed.TransferAware;
import unnamed.UiUtils;
import unnamed.ViewModelLookup;

/**
 * Serves as the refresh listener for both swipe containers, as the back handler that the host
 * queries through handleBackPressed, and as the call-transfer listener that onResume registers and
 * onPause removes.
 */
public class ContactsListFragmentRx extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchBackHandler, TransferAware {
    /**
     * Holds the subscriptions from setContactStatus and the add-contact action; onDestroyView
     * clears it, which disposes them but leaves the container able to take new ones for the next
     * view.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Fragment-scoped instance looked up in onCreateView; most methods read it without a null
     * check, so they rely on onCreateView having run first.
     */
    public ContactsListFragmentViewModel viewModel;
    /**
     * Activity-scoped view model, used here only to switch a shared loading flag on and off.
     */
    public DiversionViewModel activityViewModel;

    /**
     * Kept through onDestroyView unless the activity is changing configuration, so that
     * onCreateView can return the same view tree and skip all setup.
     */
    public View rootView;
    public SearchBar searchBar;
    public SearchView searchView;
    public EditText searchEditText;
    public RecyclerView contactsRecycler;
    public RecyclerView searchRecycler;
    public TextView emptyView;
    public TextView searchEmptyView;
    public ContactsAdapter contactsAdapter;
    public ContactsAdapter searchAdapter;
    /**
     * True only while setSearchText writes into searchEditText, so the TextWatcher ignores that
     * change and starts no search for it.
     */
    public boolean settingQuery = false;

    public TabLayout filterTabs;
    public LinearProgressIndicator progressBar;
    public SwipeRefreshLayout contactsSwipeRefresh;
    public SwipeRefreshLayout searchSwipeRefresh;
    public LinearProgressIndicator searchProgressBar;
    /**
     * Set only by onRefresh; hideLoading stops the swipe spinners only while it is true and then
     * resets it.
     */
    public boolean refreshRunning;

    /**
     * Whatever the permission result holds, contacts are reloaded for the current query with force
     * set; the launcher is registered in a field initializer because launchers must be registered
     * before the fragment is created.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> requestContacts(getQuery(), true));

    /**
     * True while the search view is opening or fully open; false while it hides, once it is
     * hidden, or before the views are bound.
     */
    public final boolean isSearchShowing() {
        return this.searchView != null
                && (this.searchView.getCurrentTransitionState()
                == SearchView.TransitionState.SHOWING
                || this.searchView.getCurrentTransitionState()
                == SearchView.TransitionState.SHOWN);
    }

    /**
     * Ids of visible rows; the scroll listener empties it when a drag starts and when scrolling
     * settles on the All filter.
     */
    public final LinkedHashSet visibleIds = new LinkedHashSet();
    /**
     * Any pending post of this runnable on messageHandler is removed on drag, on idle, in onPause
     * and in onDestroyView, so none outlives the visible list.
     */
    public final DelayedRequest requestRunnable = new DelayedRequest(this, 1);

    // what 0: debounced search query in obj, what 1: reload contacts for the current query
    public final class MessageHandler extends Handler {
        /**
         * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
         * the message.
         */
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                final String text = (String) msg.obj;
                final ContactsListFragmentViewModel vm = ContactsListFragmentRx.this.viewModel;
                final String currentQuery = vm.currentQuery;
                // Skips the request when the debounced text equals the stored query; for example,
                // with "ab" stored, typing "abc" and deleting back to "ab" within 700 ms delivers
                // "ab" and causes no reload.
                if (!TextUtils.equals(text, currentQuery)) {
                    // Stored before the request so that onRefresh, the what-1 reload and status
                    // updates reuse the same query.
                    vm.currentQuery = text;
                    ContactsListFragmentRx.this.requestContacts(text, true);
                }
            } else if (msg.what == 1) {
                // Reloads with the view model's query; onResume sends this message only when that
                // query is empty.
                ContactsListFragmentRx.this.requestContacts(
                        ContactsListFragmentRx.this.viewModel.currentQuery, true);
            }
            super.handleMessage(msg);
        }
    }

    public final MessageHandler messageHandler = new MessageHandler();

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Bound to the view lifecycle, so the callback is removed with the view and added again
        // for each new view.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public final void handleOnBackPressed() {
                        if (!ContactsListFragmentRx.this.isSearchShowing()) {
                            // Disables itself before passing the press on, so the dispatcher skips
                            // this callback and runs the next one or the activity default; it is
                            // re-enabled afterwards for later presses.
                            setEnabled(false);
                            ContactsListFragmentRx.this.requireActivity()
                                    .getOnBackPressedDispatcher()
                                    .onBackPressed();
                            setEnabled(true);
                        } else {
                            // With search open, back closes the search instead of leaving the
                            // screen.
                            ContactsListFragmentRx.this.closeSearch();
                        }
                    }
                });

        // All four observers use the view lifecycle owner, so they detach in onDestroyView and are
        // added again when the reused view is set up.
        this.viewModel.filterState.observe(
                this.getViewLifecycleOwner(),
                new FilterStateObserver(this, 0));

        this.viewModel.contactsResult.observe(
                this.getViewLifecycleOwner(),
                new ContactsResultObserver(this, 0));

        this.viewModel.loadingState.observe(
                this.getViewLifecycleOwner(),
                new ContactsListObserver(this));

        this.viewModel.searchEnabled.observe(
                this.getViewLifecycleOwner(),
                new SearchEnabledObserver(this, 2));
    }

    @Override
    public final boolean handleBackPressed() {
        // Closes search only when the query is empty; with text present it returns false and
        // leaves the press to the caller.
        if (isSearchShowing() && TextUtils.isEmpty(getQuery())) {
            closeSearch();
            return true;
        }
        return false;
    }

    @Override
    public final void onTransferModeChanged(boolean active) {
        // Search is enabled exactly while a call transfer is active; onResume seeds the same
        // value.
        this.viewModel.searchEnabled.setValue(active);
    }

    /**
     * Writes into the search field only when the text differs, treating null as empty, and raises
     * settingQuery so the TextWatcher ignores the change; does nothing before the views are bound.
     */
    public final void setSearchText(String text) {
        EditText editText = this.searchEditText;
        if (editText != null) {
            if (text == null) {
                text = "";
            }
            if (!TextUtils.equals(editText.getText(), text)) {
                this.settingQuery = true;
                this.searchEditText.setText(text);
                EditText current = this.searchEditText;
                // Puts the cursor after the new text; for example "anna" places it at 4.
                current.setSelection(current.getText() == null ? 0 : this.searchEditText.getText().length());
                this.settingQuery = false;
            }
        }
    }

    /**
     * Ends search: drops the pending debounce, cancels the view-model search, empties the query,
     * the field, the bar and the search view, hides the search view and shows the main list again.
     * It then shows cached data for the current filter at once and asks the view model for fresh
     * data.
     */
    public final void closeSearch() {
        Handler handler = this.messageHandler;
        // Removing the pending what-0 message stops a debounced query from running a search after
        // search has been closed.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        this.viewModel.cancelSearch();
        // Emptied so that later reloads from onResume, onRefresh and the handler carry no search
        // text.
        this.viewModel.currentQuery = "";
        setSearchText("");
        SearchBar bar = this.searchBar;
        if (bar != null) {
            bar.clearText();
        }
        SearchView view = this.searchView;
        if (view != null) {
            view.clearText();
            this.searchView.hide();
        }
        if (this.contactsRecycler != null) {
            this.contactsRecycler.setVisibility(View.VISIBLE);
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        ContactsFilter filter = getFilter();
        ContactsListFragmentViewModel model = this.viewModel;
        ContactsDTO dto = null;
        // On the All filter, a copy of cachedContacts is shown when it holds at least one entry,
        // otherwise the progress bar is shown; all contacts are requested in both cases.
        if (filter == ContactsFilter.ALL) {
            ContactsDTO allContacts = model.cachedContacts;
            if (allContacts != null) {
                Collection<ContactDTO> contacts = allContacts.getContact();
                if (contacts != null && !contacts.isEmpty()) {
                    dto = ContactsListFragmentViewModel.copyContacts(allContacts);
                }
            }
            if (dto != null) {
                this.contactsAdapter.onNext(dto);
                updateEmptyState(this.contactsRecycler, this.emptyView, dto, getString(R.string.search_contacts));
                hideLoading();
            } else {
                // Nothing cached to show, so the bar stays visible until hideLoading runs.
                LinearProgressIndicatorHelper.applyVisibility(this.progressBar, true);
            }
            this.viewModel.requestAllContacts();
            // Returns so the All filter never falls into the favorites path below.
            return;
        }
        // Any other filter uses favoriteContacts; unlike the All path, no progress bar is shown
        // when it is empty.
        ContactsDTO favoriteContacts = model.favoriteContacts;
        Collection<ContactDTO> contacts = favoriteContacts.getContact();
        if (contacts != null && !contacts.isEmpty()) {
            dto = ContactsListFragmentViewModel.copyContacts(favoriteContacts);
        }
        if (dto != null) {
            this.contactsAdapter.onNext(dto);
            updateEmptyState(this.contactsRecycler, this.emptyView, dto, getString(R.string.search_contacts));
            hideLoading();
        }
        // An empty query with force set asks for the full favorites list.
        this.viewModel.requestFavoritesContacts("", true);
    }

    /**
     * Falls back to ALL when the view model or its filter value is not set yet, so callers never
     * receive null.
     */
    public final ContactsFilter getFilter() {
        ContactsListFragmentViewModel vm = this.viewModel;
        ContactsFilter filter = vm == null ? null : (ContactsFilter) vm.filterState.getValue();
        return filter == null ? ContactsFilter.ALL : filter;
    }

    /**
     * The tab index equals the filter's ordinal because onCreateView adds tabs at ordinal
     * positions; when that tab is already selected it returns without selecting, so the tab
     * listener is not fired again.
     */
    public final void selectTab(ContactsFilter filter) {
        if (filterTabs == null) {
            return;
        }
        if (filter == null) {
            filter = ContactsFilter.ALL;
        }
        final TabLayout.Tab selectedTab = this.filterTabs.getTabAt(filter.ordinal());
        if (selectedTab != null) {
            TabLayout parent = selectedTab.parent;
            if (parent != null) {
                int selectedTabPosition = parent.getSelectedTabPosition();
                // A value of -1 means no tab is selected yet.
                if (selectedTabPosition != -1 && selectedTabPosition == selectedTab.getPosition()) {
                    return;
                }
                TabLayout currentParent = selectedTab.parent;
                if (currentParent != null) {
                    currentParent.selectTab(selectedTab);
                    return;
                }
                // Reports a tab without a TabLayout through ArgumentChecker instead of selecting
                // it.
                ArgumentChecker.fail("Tab not attached to a TabLayout");
                return;
            }
            ArgumentChecker.fail("Tab not attached to a TabLayout");
        }
    }

    /**
     * Navigates only while the current destination is this fragment, so a repeated tap during a
     * transition or a late callback after leaving does nothing; the typed query is saved into the
     * view model first.
     */
    public final void navigateTo(final NavDirections navDirections, NavOptions options) {
        NavController navController = NavHostFragment.findNavController(this);
        if (navController.getCurrentDestination() == null
                || navController.getCurrentDestination().getId() != R.id.contactsListFragment) {
            return;
        }
        this.viewModel.currentQuery = this.getQuery();
        FragmentHelper.prepareNavigation(this);
        navController.navigate(navDirections, options);
    }

    /**
     * Returns the live search text while the views exist, else the view model's stored query, so
     * it still answers after the views are released.
     */
    public final String getQuery() {
        if (this.searchEditText != null) {
            final Editable text = this.searchEditText.getText();
            return text == null ? "" : text.toString();
        }
        return this.viewModel.currentQuery;
    }

    /**
     * Mirrors the flag into the activity view model and shows or hides only the search progress
     * bar; the main progressBar is handled separately.
     */
    public final void setLoadingState(final boolean isLoading) {
        if (activityViewModel != null) {
            activityViewModel.setLoading(isLoading);
        }
        LinearProgressIndicatorHelper.applyVisibility(this.searchProgressBar, isLoading);
    }

    /**
     * Ends every loading indicator: the main bar, both swipe spinners when a refresh is running,
     * and the shared loading flag.
     */
    public final void hideLoading() {
        LinearProgressIndicatorHelper.applyVisibility(progressBar, false);
        // Only a refresh that onRefresh runs is ended: a pull's spinner still moving to its place
        // would stop, and SwipeRefreshLayout would then never call onRefresh.
        if (contactsSwipeRefresh != null && refreshRunning) {
            contactsSwipeRefresh.setRefreshing(false);
        }
        if (searchSwipeRefresh != null && refreshRunning) {
            searchSwipeRefresh.setRefreshing(false);
        }
        // Reset so that a later hideLoading stops no spinner until onRefresh sets the flag again.
        refreshRunning = false;
        setLoadingState(false);
    }

    /**
     * Always shows the list and shows emptyText only when no rows remain after removing those
     * matched by HeaderTypePredicate and FooterTypePredicate; for example a DTO with one header
     * and one footer counts 0. Does nothing when either view is missing, and needs a non-null
     * contact list.
     */
    public static void updateEmptyState(RecyclerView recyclerView,
            TextView textView,
            ContactsDTO contactsDTO,
            final String emptyText) {
        if (recyclerView == null || textView == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        long n = contactsDTO.getContact().stream()
                .filter(new HeaderTypePredicate(0).negate())
                .filter(new FooterTypePredicate(0).negate())
                .count();
        if (n == 0L) {
            textView.setText(emptyText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the result count before the null check, so contactsDTO and its list must be non-null
     * even after the views are gone.
     */
    public final void updateSearchEmptyView(final ContactsDTO contactsDTO, final String query) {
        Logger2.log(Log.DEBUG, "ContactsListFragmentRx",
                "updateSearchEmptyView: " + contactsDTO.getContact().size()
                        + " results for query '" + query + "'");

        if (this.searchEmptyView == null) {
            return;
        }

        // The empty text carries the query through the search_no_result format string.
        updateEmptyState(this.searchRecycler, this.searchEmptyView, contactsDTO,
                getString(R.string.search_no_result, query));
    }

    /**
     * OK passes the contact and the target status to ConfirmClickListener, while cancel only
     * dismisses; requireActivity throws when the fragment is not attached.
     */
    public final void showStatusConfirmDialog(final ContactDTO contactDTO, final String title,
            final String description, final ContactStatus contactStatus) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title);
        builder.setMessage(description);
        builder.setPositiveButton(getString(R.string.button_ok),
                new ConfirmClickListener(this, contactDTO, contactStatus));
        builder.setNegativeButton(getString(R.string.button_cancel), new DialogCancelListener());
        builder.show();
    }

    /**
     * Picks the load by mode: with search showing, an empty query clears the search results and
     * shows the prompt, while a non-empty one runs a favorites search; with search hidden, any
     * running search is cancelled and the filter chooses all contacts or favorites. A null query
     * becomes empty.
     */
    public final void requestContacts(final String rawQuery, final boolean force) {
        final String query = rawQuery == null ? "" : rawQuery;
        Logger2.log(Log.DEBUG, "ContactsListFragmentRx", "requestContacts: " + query + " force=" + force);
        if (this.isSearchShowing()) {
            if (TextUtils.isEmpty(query)) {
                // An empty query with search open makes no request, so loading ends here and the
                // result list is hidden behind the prompt text.
                this.hideLoading();
                this.viewModel.cancelSearch();
                if (this.searchRecycler != null) {
                    this.searchRecycler.setVisibility(View.GONE);
                }
                if (this.searchEmptyView != null) {
                    this.searchEmptyView.setText(R.string.search_contacts);
                    this.searchEmptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            // Turns search progress on; hideLoading or setLoadingState(false) turns it off again.
            this.setLoadingState(true);
            // Search always goes through requestFavoritesContacts with the typed query, whatever
            // tab is selected.
            this.viewModel.requestFavoritesContacts(query, force);
            return;
        }
        // Cancels any search still running before the main-list request.
        this.viewModel.cancelSearch();
        if (this.getFilter() == ContactsFilter.ALL) {
            // The all-contacts request takes neither the query nor the force flag.
            this.viewModel.requestAllContacts();
        } else {
            this.viewModel.requestFavoritesContacts(query, force);
        }
    }

    /**
     * Sends the status change through StatusUpdateSource on an io thread and handles callbacks on
     * the main thread; on completion it refreshes that one contact and, on the Favorites tab only,
     * reloads the list for the current query.
     */
    public final void setContactStatus(final String contactId, final ContactStatus contactStatus) {
        ContactSearchManager manager = ContactSearchManager.getInstance(this.getActivity());
        new ObservableCreate<>(new StatusUpdateSource(manager, contactStatus, contactId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(final Object result) {
                        Logger2.log(Log.DEBUG, "ContactsListFragmentRx",
                                "setContactStatus onNext:" + (JSONObject) result);
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // Errors are only logged: the list is not refreshed, because onComplete
                        // does not run after onError.
                        Logger2.errorDetail("ContactsListFragmentRx", "setContactStatus error",
                                Log.getStackTraceString(t));
                    }

                    @Override
                    public void onComplete() {
                        viewModel.refreshSingleContact(contactId);
                        if (getFilter() != ContactsFilter.FAVORITES) {
                            return;
                        }
                        requestContacts(viewModel.currentQuery, true);
                    }

                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        // Tracked so that clearing disposables in onDestroyView stops these
                        // callbacks from reaching a released view.
                        disposables.add(disposable);
                    }
                });
    }

    @Override
    public final void onRefresh() {
        // Set first so that hideLoading, wherever it is called, stops the spinner of this refresh.
        this.refreshRunning = true;
        // Search or Favorites reloads the current query with force set; ALL forces a full reload
        // and ends the spinner at once without waiting for data.
        if (this.isSearchShowing()
                || this.getFilter() == ContactsFilter.FAVORITES) {
            this.requestContacts(this.viewModel.currentQuery, true);
        } else if (this.getFilter() == ContactsFilter.ALL) {
            this.viewModel.forceRefreshAllContacts();
            this.hideLoading();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the keyboard from resizing this layout; onDestroyView restores
        // ADJUST_RESIZE.
        if (this.requireActivity().getWindow() != null) {
            this.requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // With a kept view tree, no setup runs again: views, listeners and adapters from the first
        // call stay in place.
        if (this.rootView != null) {
            // endViewTransition releases the view from a parent that still holds it for an exit
            // animation, so it can be attached again; alpha and animation are reset because an
            // interrupted exit can leave them changed.
            if (this.rootView.getParent() != null) {
                ((ViewGroup) this.rootView.getParent()).endViewTransition(this.rootView);
            }
            this.rootView.setAlpha(1.0f);
            this.rootView.clearAnimation();
            return this.rootView;
        }
        this.rootView = inflater.inflate(R.layout.contact_list_rx, container, false);
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory = getDefaultViewModelProviderFactory();
        CreationExtras defaultViewModelCreationExtras = getDefaultViewModelCreationExtras();
        // Each getClass() call throws NullPointerException at once if its value is null.
        viewModelStore.getClass();
        defaultViewModelProviderFactory.getClass();
        defaultViewModelCreationExtras.getClass();
        ViewModelLookup lookup = new ViewModelLookup(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras);
        ClassRefs factory = ClassRefs.factory;
        ClassRef viewModelRef = factory.classRef(ContactsListFragmentViewModel.class);
        String key = viewModelRef.canonicalName();
        if ((key != null)) {
            // The key follows ViewModelProvider's default key form, the prefix followed by the
            // canonical class name.
            viewModel = (ContactsListFragmentViewModel) lookup.get(viewModelRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + key);
            FragmentActivity activity = requireActivity();
            activity.getClass();
            // The same lookup against the activity's store, so activityViewModel is the instance
            // the activity holds.
            ViewModelStore viewModelStore2 = activity.getViewModelStore();
            ViewModelProvider.Factory defaultViewModelProviderFactory2 = activity.getDefaultViewModelProviderFactory();
            CreationExtras defaultViewModelCreationExtras2 = activity.getDefaultViewModelCreationExtras();
            viewModelStore2.getClass();
            defaultViewModelProviderFactory2.getClass();
            defaultViewModelCreationExtras2.getClass();
            ViewModelLookup lookup2 = new ViewModelLookup(viewModelStore2, defaultViewModelProviderFactory2, defaultViewModelCreationExtras2);
            ClassRef diversionViewModelRef = factory.classRef(DiversionViewModel.class);
            String diversionKey = diversionViewModelRef.canonicalName();
            if (diversionKey != null) {
                activityViewModel = (DiversionViewModel) lookup2.get(diversionViewModelRef, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + diversionKey);
                contactsSwipeRefresh = (SwipeRefreshLayout) this.rootView
                        .findViewById(R.id.swipe_container);
                // Both containers report to onRefresh, which chooses the action from the search
                // and filter state.
                this.contactsSwipeRefresh.setOnRefreshListener(this);
                searchSwipeRefresh = (SwipeRefreshLayout) this.rootView
                        .findViewById(R.id.search_swipe_container);
                this.searchSwipeRefresh.setOnRefreshListener(this);
                this.searchBar = this.rootView.findViewById(R.id.contacts_search_bar);
                this.searchView = this.rootView.findViewById(R.id.contacts_search_view);
                this.searchProgressBar = this.rootView
                        .findViewById(R.id.contacts_search_progress_bar);
                this.progressBar = this.rootView.findViewById(R.id.contacts_progress_bar);
                final SearchView searchView = this.searchView;
                final SearchBar searchBar = this.searchBar;
                final NavigationClickListener navigationClickListener = new NavigationClickListener(this, 1);
                searchView.getClass();
                searchBar.getClass();
                // Links the search view to the bar, so tapping the bar opens the full search view.
                searchView.setupWithSearchBar(searchBar);
                searchView.setStatusBarSpacerEnabled(false);
                UiUtils.tintNavigationIcon(searchView);
                // The toolbar's navigation icon is handled by NavigationClickListener.
                searchView.getToolbar().setNavigationOnClickListener(navigationClickListener);
                this.searchBar.inflateMenu(R.menu.contacts_menu);
                // Menu item clicks on the bar go to ContactResultListener.
                this.searchBar.setOnMenuItemClickListener(new ContactResultListener(this, 1));
                this.searchEditText = this.searchView.getEditText();
                this.searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start,
                            final int count,
                            final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start,
                            final int before,
                            final int count) {
                    }

                    @Override
                    public void afterTextChanged(final Editable editable) {
                        final String s = (editable == null) ? "" : editable.toString();
                        final Handler messageHandler = ContactsListFragmentRx.this.messageHandler;
                        // Skips changes written by setSearchText.
                        if (settingQuery) {
                            return;
                        }
                        // Emptying the field reloads at once without debounce and drops any
                        // pending query.
                        if (TextUtils.isEmpty((CharSequence) s)) {
                            if (messageHandler.hasMessages(0)) {
                                messageHandler.removeMessages(0);
                            }
                            ContactsListFragmentRx.this.viewModel.cancelSearch();
                            ContactsListFragmentRx.this.viewModel.currentQuery = "";
                            ContactsListFragmentRx.this.requestContacts("", true);
                            return;
                        }
                        // Each change replaces the pending what-0 message, so only text left
                        // unchanged for 700 ms is searched; typing "j", "o", "e" 200 ms apart
                        // sends one search for "joe" 700 ms after the last key.
                        final Message obtain = Message.obtain();
                        obtain.what = 0;
                        obtain.obj = s;
                        if (messageHandler.hasMessages(0)) {
                            messageHandler.removeMessages(0);
                        }
                        messageHandler.sendMessageDelayed(obtain, 700L);
                    }
                });
                // Puts the stored query into the new field; settingQuery keeps this from starting
                // a search.
                this.setSearchText(viewModel.currentQuery);
                final SearchView searchView2 = this.searchView;
                final SearchStateListener searchStateListener = new SearchStateListener(this);
                // SearchStateListener is told of each search view transition.
                searchView2.addTransitionListener(searchStateListener);
                this.filterTabs = this.rootView
                        .findViewById(R.id.contacts_filter_tabs);
                if (this.filterTabs != null) {
                    // Tabs are created only when the layout has none, one per ContactsFilter entry
                    // at its ordinal, and only the first one added is selected as it is added.
                    if (this.filterTabs.getTabCount() == 0) {
                        for (final ContactsFilter contactsFilter : ContactsFilter.getEntries()) {
                            final TabLayout filterTabs = this.filterTabs;
                            final TabLayout.Tab tab = filterTabs.newTab();
                            tab.setText(contactsFilter.getTitleResId());
                            filterTabs.addTab(tab, contactsFilter.ordinal(),
                                    filterTabs.getTabCount() == 0);
                        }
                    }
                    // Earlier listeners are removed first so that only one TabSelectedListener is
                    // attached.
                    this.filterTabs.clearOnTabSelectedListeners();
                    this.filterTabs.addOnTabSelectedListener(new TabSelectedListener(this));
                    // Shows the view model's filter; selectTab does nothing when that tab is
                    // already selected, such as ALL right after the first tab was selected on
                    // creation.
                    this.selectTab(this.getFilter());
                }
                this.contactsRecycler = (RecyclerView) this.rootView
                        .findViewById(R.id.contacts_recyclerview);
                this.searchRecycler = (RecyclerView) this.rootView
                        .findViewById(R.id.search_results_recyclerview);
                this.emptyView = (TextView) this.rootView
                        .findViewById(R.id.empty_view);
                this.searchEmptyView = (TextView) this.rootView
                        .findViewById(R.id.search_empty_view);
                // Separate adapters for the main list and the search results, each given this
                // fragment.
                this.contactsAdapter = new ContactsAdapter(this.getContext(), this);
                this.searchAdapter = new ContactsAdapter(this.getContext(), this);
                this.contactsRecycler.setAdapter(this.contactsAdapter);
                this.searchRecycler.setAdapter(this.searchAdapter);
                this.contactsRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
                this.searchRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
                this.contactsRecycler.setItemAnimator(new DefaultItemAnimator());
                this.searchRecycler.setItemAnimator(new DefaultItemAnimator());
                // Change animations are turned off so rows updated in place do not crossfade.
                if (this.contactsRecycler.getItemAnimator() != null) {
                    ((SimpleItemAnimator) this.contactsRecycler.getItemAnimator())
                            .setSupportsChangeAnimations(false);
                }
                if (this.searchRecycler.getItemAnimator() != null) {
                    ((SimpleItemAnimator) this.searchRecycler.getItemAnimator())
                            .setSupportsChangeAnimations(false);
                }
                // Long presses on either list open context menus that onContextItemSelected
                // handles.
                this.registerForContextMenu((View) this.contactsRecycler);
                this.registerForContextMenu((View) this.searchRecycler);
                this.emptyView.setOnClickListener(new EmptyClickListener(this, 1));
                this.contactsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                        final Set visibleIds = ContactsListFragmentRx.this.visibleIds;
                        final DelayedRequest requestRunnable = ContactsListFragmentRx.this.requestRunnable;
                        final Handler messageHandler = ContactsListFragmentRx.this.messageHandler;
                        // State 1 is SCROLL_STATE_DRAGGING: pending detail work is dropped while
                        // the user drags.
                        if (newState == 1) {
                            messageHandler.removeCallbacks(requestRunnable);
                            visibleIds.clear();
                            return;
                        }
                        // State 0 is SCROLL_STATE_IDLE; details for visible rows are fetched only
                        // on the All filter.
                        if (newState == 0 && ContactsListFragmentRx.this.getFilter() == ContactsFilter.ALL) {
                            messageHandler.removeCallbacks(requestRunnable);
                            visibleIds.clear();
                            if (ContactsListFragmentRx.this.contactsRecycler != null) {
                                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ContactsListFragmentRx.this.contactsRecycler.getLayoutManager();
                                if (linearLayoutManager != null) {
                                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                                    final int last = linearLayoutManager.findLastVisibleItemPosition();
                                    // Both positions are -1 when nothing is visible, for example
                                    // with an empty list.
                                    if (first >= 0 && last >= 0) {
                                        final ArrayList<String> contacts = new ArrayList<String>();
                                        // Collects the effective ids of rows first to last,
                                        // skipping positions past the adapter list, header and
                                        // footer rows and empty ids; for example visible positions
                                        // 3 to 6 with a header at 3 send the ids from 4, 5 and 6.
                                        while (first <= last) {
                                            final ArrayList items = ContactsListFragmentRx.this.contactsAdapter.items;
                                            ContactDTO contactDTO;
                                            if (first >= 0 && (first < items.size())) {
                                                contactDTO = (ContactDTO) items.get(first);
                                            } else {
                                                contactDTO = null;
                                            }
                                            if (contactDTO != null) {
                                                final String type = contactDTO.getType();
                                                if (!"header".equals(type) &&
                                                        !"footer".equals(type)) {
                                                    final String effectiveId = contactDTO.getEffectiveId();
                                                    if (!TextUtils.isEmpty((CharSequence) effectiveId)) {
                                                        contacts.add(effectiveId);
                                                    }
                                                }
                                            }
                                            ++first;
                                        }
                                        if (!contacts.isEmpty()) {
                                            // Only a non-empty id list is sent to the view model.
                                            ContactsListFragmentRx.this.viewModel.fetchDetailForVisibleContacts(contacts);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                return this.rootView;
            } else {
                // Reports that the view model class has no canonical name and returns no view.
                ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
                return null;
            }
        } else {
            ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
            return null;
        }
    }

    @Override
    public final void onDestroyView() {
        // Stops pending detail work and Rx callbacks, restores ADJUST_RESIZE, and releases view
        // references only when the activity is changing configuration; otherwise the views stay
        // for onCreateView to reuse.
        super.onDestroyView();
        this.messageHandler.removeCallbacks(this.requestRunnable);
        this.disposables.clear();
        if (this.requireActivity().getWindow() != null) {
            this.requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Not changing configuration: rootView and the other views stay set for the next
        // onCreateView.
        if (!this.requireActivity().isChangingConfigurations()) {
            return;
        }
        this.rootView = null;
        this.searchBar = null;
        this.searchView = null;
        this.searchEditText = null;
        this.searchProgressBar = null;
        this.progressBar = null;
        this.contactsRecycler = null;
        this.searchRecycler = null;
        this.emptyView = null;
        this.searchEmptyView = null;
        this.searchSwipeRefresh = null;
        this.viewModel.localSearcher = null;
    }

    @Override
    public final void onPause() {
        // Cancels the pending resume reload and detail work, stops transfer events, and hides both
        // progress indicators so none stays visible while paused.
        this.messageHandler.removeMessages(1);
        this.messageHandler.removeCallbacks(this.requestRunnable);
        CallTransferManager.removeListener(this);
        this.setLoadingState(false);
        LinearProgressIndicatorHelper.applyVisibility(this.progressBar, false);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The status bar colour depends on whether search is open.
        if (this.isSearchShowing()) {
            this.resetStatusBarColor();
        } else {
            this.setStatusBarColor(this.requireContext().getColor(R.color.view_background_color));
        }
        this.setLoadingState(false);
        CallTransferManager.addListener(this);
        final ContactsListFragmentViewModel viewModel = this.viewModel;
        // The listener was removed in onPause, so the current transfer state is read directly
        // instead.
        final boolean transferActive = CallTransferManager.isTransferActive();
        viewModel.searchEnabled.setValue(transferActive);
        // Creates the shared MobileConfig on first use.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // Loads only when a user name is set; the bar is shown only while the list is empty.
        if (MobileConfig.instance.hasValue(MobileConfig.Keys.UserName)) {
            if (this.contactsAdapter.items.size() == 0) {
                LinearProgressIndicatorHelper.applyVisibility(this.progressBar, true);
            }
            // With a stored query the list stays as it is; with none, a what-1 message reloads
            // after 300 ms, replacing any earlier pending one.
            if (TextUtils.isEmpty((CharSequence) this.viewModel.currentQuery)) {
                this.messageHandler.removeMessages(1);
                this.messageHandler.sendEmptyMessageDelayed(1, 300L);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The status bar colour set in onResume is reset when the fragment stops.
        this.resetStatusBarColor();
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem menuItem) {
        // Takes the contact from the menu item's action view tag and dispatches on the item id;
        // items with no contact go to the superclass, and a matched branch that does nothing falls
        // through to return true.
        final View actionView = menuItem.getActionView();
        final ContactDTO contactDTO;
        if (actionView != null) {
            contactDTO = (ContactDTO) menuItem.getActionView().getTag(R.id.TAG_VIEW_HOLDER);
        } else {
            contactDTO = null;
        }
        if (contactDTO == null) {
            Logger2.log(Log.DEBUG, "ContactsListFragmentRx",
                    "Context menu item selected with no contact info, ignoring. itemId=" + menuItem.getItemId());
            return super.onContextItemSelected(menuItem);
        }
        // Call items use the number from the item's intent extras, else the preferred number; only
        // the preferred-number path closes the context menu.
        if (menuItem.getItemId() == R.id.context_menu_call_single_number
                || menuItem.getItemId() == R.id.context_menu_call_multiple_numbers) {
            String number;
            if (menuItem.getIntent() != null && menuItem.getIntent().getExtras() != null) {
                number = menuItem.getIntent().getExtras().getString("number");
            } else {
                number = null;
            }
            if (!TextUtils.isEmpty((CharSequence) number)) {
                EvrizoCallsManager.getInstance().callContact(number, this.getActivity(), contactDTO.getId(), contactDTO);
                return true;
            }
            if (!TextUtils.isEmpty((CharSequence) contactDTO.getPreferredNumber())) {
                EvrizoCallsManager.getInstance().callContact(contactDTO.getPreferredNumber(), this.getActivity(), contactDTO.getId(), contactDTO);
                this.requireActivity().closeContextMenu();
            }
        } else {
            if (menuItem.getItemId() == R.id.context_menu_add) {
                // Local contacts open the add/edit dialog with their lookup key; other types are
                // added through ContactPhotoSubscriber on an io thread, with a toast only on
                // failure.
                if (contactDTO.getTypeEnum() == ContactType.LOCAL) {
                    final AddEditPrivateContact fragment = new AddEditPrivateContact();
                    Bundle args = new Bundle();
                    args.putString("lookup", contactDTO.getLookup());
                    fragment.setArguments(args);
                    fragment.show(this.getParentFragmentManager(), "add");
                    return true;
                } else {
                    ContactSearchManager manager = ContactSearchManager.getInstance(EvrizoApplication.appHelper.getInstance());
                    new ObservableCreate<>(new ContactPhotoSubscriber(manager, contactDTO))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(final Disposable disposable) {
                                    disposables.add(disposable);
                                }

                                @Override
                                public void onNext(final Object result) {
                                }

                                @Override
                                public void onError(final Throwable t) {
                                    EvrizoAlertsManager instance = EvrizoAlertsManager
                                            .getInstance();
                                    // The failure text gets an empty format argument.
                                    String string = EvrizoApplication.appHelper.getInstance().getString(R.string.toast_contact_add_failed, "");
                                    instance.showToastAlert(0, string);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                    return true;
                }
            }
            if (menuItem.getItemId() == R.id.context_menu_chat) {
                // With chat enabled, the room is started asynchronously with loading shown;
                // success navigates to the chat, filling in the contact when the room has none,
                // and failure only clears loading.
                if (EvrizoChatsManager.isChatEnabled()) {
                    if (contactDTO.getId() != null) {
                        ContactsListFragmentViewModel model = this.viewModel;
                        String id = contactDTO.getId();
                        ResultListener<RoomDataWrapper> chatRoomCallback = new ResultListener<RoomDataWrapper>() {
                            @Override
                            public final void onFailure() {
                                activityViewModel.setLoading(false);
                            }

                            @Override
                            public final void onSuccess(final RoomDataWrapper roomDataWrapper) {
                                if (roomDataWrapper.getContactInfo() == null) {
                                    roomDataWrapper.setContactInfo(contactDTO);
                                }
                                final ChatNavAction chatNavAction = new ChatNavAction(roomDataWrapper);
                                final NavOptions defaultOptions = FragmentHelper.defaultOptions();
                                ContactsListFragmentRx.this.navigateTo(chatNavAction, defaultOptions);
                                activityViewModel.setLoading(false);
                            }
                        };
                        activityViewModel.setLoading(true);
                        new EvrizoChatsManager().startMatrixChat(id, chatRoomCallback);
                        return true;
                    }
                } else {
                    // Without chat, the legacy chat is opened from the contact's id and display
                    // name.
                    Logger2.log(Log.DEBUG, "ContactsListFragmentRx",
                            "Collaboration not initialized, so starting legacy Chat");
                    if (contactDTO.getId() != null) {
                        final String id = contactDTO.getId();
                        final String displayName = contactDTO.getDisplayName();
                        id.getClass();
                        navigateTo(new LegacyChatNavAction(id, displayName), FragmentHelper.defaultOptions());
                        return true;
                    }
                }
            } else if (menuItem.getItemId() == R.id.context_menu_email) {
                try {
                    // An email app is opened with a mailto address; if no app handles it, an error
                    // toast is shown.
                    if (!TextUtils.isEmpty((CharSequence) contactDTO.getEmail())) {
                        final Intent intent = new Intent("android.intent.action.SENDTO");
                        intent.setData(Uri.fromParts("mailto", contactDTO.getEmail(), null));
                        this.startActivity(intent);
                        return true;
                    }
                } catch (final ActivityNotFoundException e) {
                    Logger2.error("ContactsListFragmentRx", Log.getStackTraceString(e));
                    EvrizoAlertsManager.getInstance().showToastAlert(1, "Could not find an email application");
                    return true;
                }
            } else {
                // Removal asks for confirmation and passes both the contact id and the entry id to
                // DeleteConfirmListener.
                if (menuItem.getItemId() == R.id.context_menu_remove) {
                    final String contactId = contactDTO.getId();
                    final String contactEntryId = contactDTO.getContactEntryId();
                    final Context context = this.getContext();
                    String message = this.getString(R.string.delete_contact_confirmation_message);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.button_ok,
                            new DeleteConfirmListener(this, contactId, contactEntryId));
                    builder.setNegativeButton(R.string.button_cancel, new DialogCancelListener());
                    builder.setTitle(R.string.delete_contact);
                    builder.create().show();
                    return true;
                }
                if (menuItem.getItemId() == R.id.context_menu_share) {
                    final Bitmap bitmap = (Bitmap) menuItem.getActionView().getTag(R.id.TAG_VIEW_HOLDER_3);
                    final FragmentActivity activity = this.getActivity();
                    // Created once with the current activity, then reused by later shares.
                    if (ShareHelper.instance == null) {
                        ShareHelper.instance = new ShareHelper(activity);
                    }
                    ShareHelper.instance.share(contactDTO, bitmap);
                    return true;
                }
                if (menuItem.getItemId() != R.id.context_menu_sms_multiple_numbers && menuItem.getItemId() != R.id.context_menu_sms_single_number) {
                    if (menuItem.getItemId() != R.id.context_menu_transfer_multiple_numbers && menuItem.getItemId() != R.id.context_menu_transfer_single_number) {
                        // Id 102 asks to confirm moving the contact back to CONTACT status, titled
                        // by whether it is a favorite; 103 and 104 set FAVORITE and VIP at once;
                        // 105 asks to confirm BLOCKED.
                        if (menuItem.getItemId() == 102) {
                            String title;
                            if (ContactStatus.FAVORITE.name().equals(contactDTO.getContactStatus())) {
                                title = getString(R.string.remove_from_favorites);
                            } else {
                                title = getString(R.string.remove_from_vip);
                            }
                            showStatusConfirmDialog(contactDTO, title, getString(R.string.un_favorite_contact_confirmation_message), ContactStatus.CONTACT);
                            return true;
                        }
                        if (menuItem.getItemId() == 103) {
                            setContactStatus(contactDTO.getId(), ContactStatus.FAVORITE);
                            return true;
                        }
                        if (menuItem.getItemId() == 104) {
                            setContactStatus(contactDTO.getId(), ContactStatus.VIP);
                            return true;
                        }
                        if (menuItem.getItemId() == 105) {
                            showStatusConfirmDialog(contactDTO, this.getString(R.string.block_contact, contactDTO.getDisplayName()), this.getString(R.string.block_and_unfavorite_contact_confirmation_message), ContactStatus.BLOCKED);
                            return true;
                        }
                        return super.onContextItemSelected(menuItem);
                    } else {
                        // The intent action "blindTransfer" starts a blind transfer to the
                        // preferred number; otherwise an attended transfer uses the preferred
                        // number or the number from the item's extras.
                        if (menuItem.getIntent() != null && !TextUtils.isEmpty(menuItem.getIntent().getAction())
                                && menuItem.getIntent().getAction().equals("blindTransfer")) {
                            if (!TextUtils.isEmpty((CharSequence) contactDTO.getPreferredNumber())) {
                                CallTransferManager.transfer((AppCompatActivity) this.getActivity(), contactDTO.getPreferredNumber(), MobileConfig.TransferTypes.BLIND_TRANSFER, new TransferListener());
                            }
                        } else {
                            String number = "";
                            String name = "";
                            if (!TextUtils.isEmpty((CharSequence) contactDTO.getPreferredNumber())) {
                                number = contactDTO.getPreferredNumber();
                                name = contactDTO.getDisplayName();
                            } else if (menuItem.getIntent() != null && menuItem.getIntent().getExtras() != null) {
                                number = menuItem.getIntent().getStringExtra("number");
                                name = menuItem.getIntent().getStringExtra("name");
                            }
                            if (!TextUtils.isEmpty((CharSequence) number)) {
                                CallTransferManager.transfer((AppCompatActivity) this.getActivity(), number, MobileConfig.TransferTypes.ATTENDED_TRANSFER, new TransferListener());
                            }
                        }
                        // The context menu is closed and true returned only while an activity is
                        // attached.
                        if (this.getActivity() != null) {
                            this.getActivity().closeContextMenu();
                            return true;
                        }
                    }
                } else if (menuItem.getIntent() != null && menuItem.getIntent().getExtras() != null
                        && menuItem.getIntent().getExtras().containsKey("number")) {
                    // SMS opens a messaging app with the number extra; a missing app is logged
                    // only.
                    try {
                        final Intent smsIntent = new Intent("android.intent.action.SENDTO");
                        smsIntent.setData(Uri.fromParts("smsto", menuItem.getIntent().getExtras().getString("number"), null));
                        this.startActivity(smsIntent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        Logger2.error("ContactsListFragmentRx", Log.getStackTraceString(e));
                        return true;
                    }
                }
            }
        }
        // Reached when a matched branch did nothing, such as a call item with no number anywhere
        // or a transfer without an activity.
        return true;
    }

}
