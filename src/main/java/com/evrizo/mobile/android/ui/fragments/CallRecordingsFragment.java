/*
 * Shows the device's call recordings in a list and adds a dashboard menu action that opens an
 * analytics or recording portal in a browser. onCreateView builds the data holder and adapter, and
 * those two share one recordings list. onResume subscribes a repeating recordings stream into that
 * list, and onPause disposes it. When the links feature flag is on, the portal URL comes from a
 * Volley request whose listeners talk back through RecordingsHandler on the main thread. When the
 * flag is off, the configured portal URL is opened directly.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRepeatWhen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiEndpoints;
import unnamed.BaseFragment3;
import unnamed.CallRecordingManager;
import unnamed.CallRecordingsSource;
import unnamed.ErrorListener;
import unnamed.GsonRequest;
import unnamed.RecordingFragmentRequestListener;
import unnamed.RecordingsListConsumer;
import unnamed.RecordingsRefresh;
import unnamed.ResponseListener;
import unnamed.RecordingsAdapter;
import unnamed.RecordingsDataHolder;
import unnamed.RecordingsSourceMapper;
import unnamed.RecordingsView;
import unnamed.ToolbarBinder;

/**
 * Implements RecordingsView so the adapter can call back into loadRecordings through its
 * recordingsView field.
 */
public class CallRecordingsFragment extends BaseFragment3 implements RecordingsView {

    public RecordingsAdapter mAdapter;
    /**
     * Shared by the adapter and the Rx pipelines, so the list that the streams fill is the one the
     * adapter reads.
     */
    public RecordingsDataHolder mDataHolder;
    /**
     * Replaced in every onResume, because once a CompositeDisposable is disposed it immediately
     * disposes anything added to it.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public TextView mEmptyView;
    public View mRootView;


    /**
     * Handed to the Volley listeners so that their results reach this fragment on the main looper.
     */
    public final RecordingsHandler mHandler = new RecordingsHandler(this);

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation and reused, but the data holder,
        // adapter and empty view lookup are rebuilt on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.call_recordings_layout, container, false);
        }
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        FragmentActivity activity = getActivity();
        // A fresh, empty recordings list, with the activity as the context that
        // CallRecordingManager is later built from.
        RecordingsDataHolder dataHolder = new RecordingsDataHolder();
        dataHolder.recordings = new ArrayList<>();
        dataHolder.context = activity;
        mDataHolder = dataHolder;
        RecyclerView recyclerView = mRootView.findViewById(R.id.calls_recyclerview);
        RecordingsAdapter adapter = new RecordingsAdapter();
        adapter.mode = 1;
        adapter.inflater = LayoutInflater.from(getActivity());
        adapter.dataHolder = mDataHolder;
        adapter.recordingsView = this;
        adapter.items = new ArrayList<>();
        mAdapter = adapter;
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Shown until RecordingsListConsumer delivers data, so an empty screen is the starting
        // state.
        mEmptyView.setVisibility(View.VISIBLE);
        // MobileConfig is created lazily on first use; the same null check is repeated before each
        // read in this class.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        // With the links feature on, the list of link ids is requested as soon as the view is
        // built, and responses and errors are routed through mHandler.
        if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)){
            GsonRequest request = new GsonRequest<>(Request.Method.GET,
                    ApiEndpoints.INSTANCE.baseUri().toString(),
                    ExternalLinksIds.class,
                    new ResponseListener(mHandler),
                    new ErrorListener(mHandler, 5));
            EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
        }
        return mRootView;
    }

    /**
     * Holds the fragment only weakly, so a queued message or a pending request doesn't keep a
     * destroyed fragment alive; such messages are simply dropped.
     */
    public final class RecordingsHandler extends Handler {
        @NonNull
        public final WeakReference<CallRecordingsFragment> fragmentRef;

        public RecordingsHandler(@NonNull CallRecordingsFragment fragment) {
            // Bound to the main looper, so the menu invalidation and the activity launch below
            // always run on the UI thread, whatever thread posts the message.
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            final CallRecordingsFragment recordings = fragmentRef.get();
            if (recordings == null) {
                return;
            }
            // 1000 refreshes the options menu, 1001 opens the received link
            switch (msg.what) {
                case 1000:
                    if (recordings.getActivity() != null) {
                        recordings.getActivity().invalidateOptionsMenu();
                    }
                    break;
                case 1001:
                    // msg.obj is expected to carry an ExternalLink for this message code; a null
                    // link is ignored.
                    ExternalLink link = (ExternalLink) msg.obj;
                    if (link != null){
                        Uri locationUri = Uri.parse(link.getUrl());
                        // isAdded is checked because Fragment.startActivity throws
                        // IllegalStateException when the fragment is not attached to an activity.
                        if (locationUri != null && recordings.isAdded()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(locationUri);
                            recordings.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);
        // Registered against the view lifecycle with the RESUMED state, so the menu is present
        // only while the view is resumed and is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public final void onPrepareMenu(@NonNull Menu menu) {
                MenuItem item = menu.findItem(R.id.menu_dashboard);
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig mobileConfig = MobileConfig.instance;
                String clientBaseURI = mobileConfig.getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                String clientUCAnalyticsLink = mobileConfig.getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                String clientRecordingLink = mobileConfig.getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);
                // Visible when the links feature is on and either link is set, or when the
                // feature is off and the portal URL is set.
                item.setVisible(mobileConfig.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false) ?
                        (!TextUtils.isEmpty(clientUCAnalyticsLink) || !TextUtils.isEmpty(clientRecordingLink))
                        : !TextUtils.isEmpty(clientBaseURI));
            }

            @Override
            public final boolean onMenuItemSelected(@NonNull MenuItem item) {
                boolean handled = false;
                // Only the dashboard item is handled here; any other item returns false so other
                // menu handlers can process it.
                if(item.getItemId() == R.id.menu_dashboard){
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    MobileConfig mobileConfig = MobileConfig.instance;
                    final boolean featureLinkApi = mobileConfig.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false);
                    String clientBaseURI = mobileConfig.getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                    String clientUCAnalyticsLink = mobileConfig.getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                    String clientRecordingLink = mobileConfig.getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);
                    // With the feature on, the portal URL is not opened directly; a request to the
                    // API base URI plus the configured link path fetches an ExternalLink, and its
                    // listener forwards the result to mHandler to be opened.
                    if (featureLinkApi){
                        // The UC analytics link takes priority: for example, if both links are
                        // set, only the analytics path is requested. appendPath adds the value as
                        // one encoded path segment under the base URI.
                        if (!TextUtils.isEmpty(clientUCAnalyticsLink)) {
                            GsonRequest request = new GsonRequest<>(Request.Method.GET,
                                    ApiEndpoints.INSTANCE.baseUri().buildUpon().appendPath(clientUCAnalyticsLink).build().toString(),
                                    ExternalLink.class,
                                    new RecordingFragmentRequestListener(mHandler),
                                    new ErrorListener(null, 13));
                            EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
                        } else if (!TextUtils.isEmpty(clientRecordingLink)) {
                            GsonRequest request = new GsonRequest<>(Request.Method.GET,
                                    ApiEndpoints.INSTANCE.baseUri().buildUpon().appendPath(clientRecordingLink).build().toString(),
                                    ExternalLink.class,
                                    new RecordingFragmentRequestListener(mHandler),
                                    new ErrorListener(null, 13));
                            EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
                        }
                    }else {
                        // With the feature off, the configured portal URL is opened as is with
                        // ACTION_VIEW. An empty value does nothing, but the item still counts as
                        // handled.
                        if (!TextUtils.isEmpty(clientBaseURI)) {
                            Uri locationUri = Uri.parse(clientBaseURI);
                            if (locationUri != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(locationUri);
                                startActivity(intent);
                            }
                        }
                    }
                    handled = true;
                }
                return handled;
            }

            @Override
            public final void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.call_recording_fragment_menu, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The subscription repeats the recordings source whenever RecordingsRefresh signals,
        // reloading the list for as long as the fragment is resumed.
        mCompositeDisposable = new CompositeDisposable();
        // defaultIfEmpty re-emits the current shared list when the source completes with no items,
        // so the consumer always receives a list. observeOn moves delivery to the main thread
        // before RecordingsListConsumer touches the views.
        mCompositeDisposable.add(
                new ObservableRepeatWhen<>(
                        new ObservableCreate<>(new CallRecordingsSource(CallRecordingManager.getInstance(mDataHolder.context)))
                                .compose(new RecordingsSourceMapper(mDataHolder))
                                .defaultIfEmpty(mDataHolder.recordings),
                        new RecordingsRefresh())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RecordingsListConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION));

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        // Requests the link ids again on every resume, this time with no handler attached to
        // either listener.
        if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)){
            GsonRequest request = new GsonRequest<>(Request.Method.GET, ApiEndpoints.INSTANCE.baseUri().toString(), ExternalLinksIds.class, new ResponseListener(null), new ErrorListener(null, 5));
            EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the repeating reload and any one-shot load started through loadRecordings while
        // the fragment is not visible.
        mCompositeDisposable.dispose();
    }

    @Override
    public final void loadRecordings() {
        // Runs the same pipeline as onResume once, without the repeat, and is called through
        // RecordingsView. It is added to the current composite, so onPause cancels it as well.
        mCompositeDisposable.add(
                new ObservableCreate<>(new CallRecordingsSource(CallRecordingManager.getInstance(mDataHolder.context)))
                        .compose(new RecordingsSourceMapper(mDataHolder))
                        .defaultIfEmpty(mDataHolder.recordings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RecordingsListConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION));
    }
}
