/*
 * Searches contacts as the user types in the toolbar search field and lists the results, with row
 * menus to call or transfer. Each query change builds two deferred sources, a search through
 * ContactSearchManager and a local search, and turns an error in either into an empty ContactsDTO.
 * It zips them with ContactsMerger, so the second list is appended to the first, and delivers the
 * result to the adapter on the main thread. The previous subscription is disposed before each new
 * one and in onDestroy.
 */
package com.evrizo.mobile.android.ui.voip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.BaseActivity;

import com.android.volley.RequestQueue;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.ContactSearchConfig;
import unnamed.ContactSearchEmitter;
import unnamed.ContactSearchManager;
import unnamed.ContactsAccumulator;
import unnamed.ContactsAdapter;
import unnamed.ContactsRepository;
import unnamed.LocalContactsSource;
import unnamed.UiUtils;
import unnamed.VolleyManager;
import unnamed.VoipSearchBinding;

public class VoipContactSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    public ContactsAdapter adapter;
    public VoipSearchBinding binding;
    public ContactSearchManager presenter;
    /**
     * Subscription of the latest search, captured in doOnSubscribe; null until the first search
     * starts.
     */
    private Disposable searchDisposable;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The night mode is chosen before any view of this screen is inflated.
        AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode());

        binding = (VoipSearchBinding) DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.voip_search, null, false, null);
        setContentView(binding.root);

        setInsets(binding.rootView);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ContactsAdapter(this);
        binding.recyclerView.setAdapter(adapter);

        new ContactSearchConfig();
        ContactsRepository repository = new ContactsRepository();

        RequestQueue queue = VolleyManager.getInstance(getApplicationContext()).getRequestQueue();

        // The presenter must exist before the first onQueryTextChange call below, because every
        // search emitter is built from it.
        presenter = new ContactSearchManager(repository, queue);

        MaterialToolbar toolbar = binding.toolbar;
        toolbar.removeAllViews();
        toolbar.setBackgroundResource(R.color.actionbar_color);
        toolbar.inflateMenu(R.menu.agent_select_menu);
        toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_navbar_search);
        // The first item of the inflated menu is expected to carry a SearchView as its action
        // view, and this activity receives its query changes.
        SearchView searchView = (SearchView) toolbar.getMenu().getItem(0).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.abc_search_hint));
        // Runs a search with an empty filter at start, so the list is filled before anything is
        // typed.
        onQueryTextChange("");

        super.onCreate(savedInstanceState);
    }

    /**
     * A result row's menu (its contact on the item's action view): call calls the contact, transfer hands the
     * call going on to it through the transfer manager.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        View actionView = item.getActionView();
        // The contact is read from the action view's tag; a missing action view or tag leaves it
        // null.
        ContactDTO contact = actionView != null ? (ContactDTO) actionView.getTag(R.id.TAG_VIEW_HOLDER) : null;
        // Without a contact or a preferred number neither action can run, so the item goes to the
        // default handling.
        if (contact == null || TextUtils.isEmpty(contact.getPreferredNumber())) {
            return super.onContextItemSelected(item);
        }
        if (item.getItemId() == R.id.context_menu_call_single_number) {
            EvrizoCallsManager.getInstance().callContact(contact.getPreferredNumber(), this, contact.getId(), contact);
        } else if (item.getItemId() == R.id.context_menu_transfer_single_number) {
            CallTransferManager.showTransferMenu(this, contact.getPreferredNumber(), contact.getDisplayName(), null, null);
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default action; searching already
        // happens on each text change.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newNumberFilter) {
        // Both sources are ObservableCreate, so their search work starts only on subscription,
        // which subscribeOn moves to the io scheduler.
        ContactSearchEmitter searchEmitter = new ContactSearchEmitter(presenter, newNumberFilter);
        ObservableCreate engineSource = new ObservableCreate<>(searchEmitter);
        EngineSearchFallback engineFallback = new EngineSearchFallback();
        // Replacing an engine error with an empty ContactsDTO keeps the zip alive, so local
        // results still show when the engine search fails.
        ObservableOnErrorReturn engineObservable = new ObservableOnErrorReturn<>(engineSource, engineFallback);
        ContactsAccumulator accumulator = new ContactsAccumulator();
        LocalContactsSource localSource = new LocalContactsSource(accumulator, newNumberFilter, this);
        ObservableCreate phoneSource = new ObservableCreate<>(localSource);
        PhoneSearchFallback phoneFallback = new PhoneSearchFallback();
        // Disposing the earlier search first means that when "12" is followed by "123", results
        // for "12" that arrive late never reach the adapter.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // Engine and phone results are searched in the background and merged into one list
        Observable.zip(engineObservable, new ObservableOnErrorReturn<>(phoneSource, phoneFallback), new ContactsMerger()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(d -> searchDisposable = (Disposable) d).subscribe(adapter);

        // True marks the change as handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished search from delivering results to the adapter after the screen is
        // gone.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroy();
    }
}
