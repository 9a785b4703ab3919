/*
 * Shows the communication history list: all entries, missed calls or the voice tab, or voicemail
 * only in voicemail mode. It also handles actions on the rows. onCreate picks the mode and the
 * starting filterType (19 all, 20 missed, 21 voice). onCreateView builds the list, adapter and
 * tabs once and keeps rootView for reuse. onResume registers the view model's content observer,
 * creates the CallLogController and starts a load, and onPause undoes that. Items reach
 * updateItems from CallLogViewModel's LiveData and are diffed against logItems, and
 * loadInitialItems2 requests older pages when the last row attaches.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.chat.MatrixConfigManager;
import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.permissions.BluetoothPermissionRequester;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.evrizo.R;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseFragment3;
import unnamed.CallLogController;
import unnamed.CommunicationHistoryHelper;
import unnamed.ComHistListAdapter;
import unnamed.LegacyChatNavAction;
import unnamed.ContactDetailArgs;
import unnamed.DiversionViewModel;
import unnamed.FragmentHelper;
import unnamed.ToolbarBinder;
import unnamed.Logger2;
import unnamed.LogEntry;
import unnamed.NumberDetailArgs;
import unnamed.PermissionCallbacks;
import unnamed.StringFormatter;
import unnamed.VoicemailArgs;
import unnamed.ChatNavAction;
import unnamed.MenuFilter;
import unnamed.MenuSurfaces;
import unnamed.ResultListener;
import unnamed.ItemsDiffCallback;
import unnamed.SwipeCallback;
import unnamed.CallLogViewModel;

import com.evrizo.mobile.android.contacts.core.ContactFetcher;
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService;

public class ComHistListFragment extends BaseFragment3
        implements SwipeRefreshLayout.OnRefreshListener, PermissionCallbacks {

    /**
     * Created in onResume and given to the adapter as its player. onPause releases it and sets it
     * to null, so code that can run between pause and resume checks it for null first.
     */
    public CallLogController callLogHelper;

    /**
     * The loading flag is set true by refreshViewModel and by starting a Matrix chat. It goes back
     * to false when updateItems receives items or the chat call reports its result.
     */
    public DiversionViewModel loadingViewModel;

    /**
     * Current filter: 19 is the all tab, 20 missed calls, 21 the voice tab and the only filter in
     * voicemail mode. It is set in onCreate and on tab selection, copied into the view model, and
     * picks what loadInitialItems2 fetches and what Delete removes.
     */
    public int filterType = 19;

    /**
     * Text of the selected filter, passed to the delete dialog as its label. It stays empty until
     * a tab is selected or voicemail mode sets it in onCreateView.
     */
    public String filterLabel = "";

    public RecyclerView recyclerView = null;

    public androidx.recyclerview.widget.LinearLayoutManager layoutManager = null;

    public View emptyView = null;

    /**
     * Usable window width in pixels, without the left and right system bar insets, computed at the
     * end of onCreateView.
     */
    public int screenWidth = 0;

    public TabLayout tabLayout;

    public View rootView;

    public ComHistListAdapter adapter;

    /**
     * Read from the "voicemail" argument in onCreate, which defaults to true when the key is
     * missing. It stays false when the fragment has no arguments bundle at all.
     */
    public boolean voicemailMode = false;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built lazily by the first permission request that finds an attached activity, then reused by
     * later requests.
     */
    public BluetoothPermissionRequester permissionHelper;

    public TextView headerText;

    /**
     * Registered in onViewCreated with both the local broadcast manager and the context. onDestroy
     * unregisters it from both.
     */
    public final BroadcastReceiver voicemailReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("voicemail")) {
                // The extras are read but not passed on.
                intent.getExtras();
            }
        }
    };

    /**
     * Fragment-scoped model that holds the items LiveData, the content observer, the filter, the
     * mode and the arguments used for loading.
     */
    public CallLogViewModel viewModel;

    /**
     * The same list object is handed to the adapter in onCreateView, so updateItems refills it in
     * place instead of assigning a new list.
     */
    public final ArrayList<LogEntry> logItems = new ArrayList<>();

    /**
     * Set when the last row attaches and a further page is requested. The next non-empty
     * updateItems then keeps the last visible row in view instead of the first, and clears the
     * flag.
     */
    public boolean pendingScroll = false;

    /**
     * Handed to the adapter. Any activity result, whether OK or cancelled, triggers an update of
     * the recording and voicemail entries.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        getActivity();
        CommunicationHistoryHelper.updateLogOfType(CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(), CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());
    });

    /**
     * Default row listener; onAttach replaces it when the host context implements LogItemListener.
     * A row without a contactId opens number detail at once. A row with one first fetches the
     * contact on an io thread and opens contact detail on the main thread.
     */
    public LogItemListener itemListener = item -> {
        if (TextUtils.isEmpty(item.contactId)) {
            navigate(NavHostFragment.findNavController(this), new NumberDetailArgs(item.number, item.name), FragmentHelper.defaultOptions());
        } else {
            String contactId = item.contactId;
            ContactInfoApiService service = dagger.hilt.EntryPoints.get(EvrizoApplication.Companion.getInstance(),
                    ContactInfoApiService.ServiceProvider.class).contactInfoApiService();
            ContactFetcher fetcher = new ContactFetcher(service, contactId, false);
            Observable.create(fetcher)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public final void onComplete() {
                        }

                        @Override
                        public final void onError(Throwable e) {
                            // A failed fetch is only logged; no screen is opened.
                            Logger2.error("ComHistListFragment", "Error loading contact: " + Log.getStackTraceString(e));
                        }

                        @Override
                        public final void onNext(Object obj) {
                            // Left before the contact arrived: there is no view to navigate from.
                            if (getView() == null) {
                                return;
                            }
                            ContactInfoWithImage contactInfo = (ContactInfoWithImage) obj;
                            Uri imgUri = null;
                            // When the contact has a bitmap, it is saved as "profile_<id>.png" and
                            // its Uri is passed to contact detail; otherwise imgUri stays null.
                            if (contactInfo.getBitmap() != null) {
                                imgUri = unnamed.ImageUtils.saveImage(EvrizoApplication.Companion.getInstance(),
                                        contactInfo.getBitmap(), "profile_" + contactInfo.getContactDTO().getId() + ".png");
                            }
                            String id = contactInfo.getContactDTO().getId();
                            ContactDTO contact = contactInfo.getContactDTO();
                            navigate(NavHostFragment.findNavController(ComHistListFragment.this), new ContactDetailArgs(id, contact, imgUri, item.name), FragmentHelper.defaultOptions());
                        }

                        @Override
                        public final void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
                        }
                    });
        }
    };

    /**
     * Swipe to refresh clears the adapter's name cache, resets the playback selection and asks for
     * a log update. The update uses the voicemail type in voicemail mode and an empty type string
     * otherwise. Two seconds later the spinner stops and the next page is requested, whether or
     * not the update has finished.
     */
    @Override
    public final void onRefresh() {
        HashMap<String, String> hashMap = adapter.displayNameCache;
        if (hashMap != null) {
            hashMap.clear();
        }

        final String logType = voicemailMode ? CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name() : "";

        CallLogController callLogController = callLogHelper;
        if (callLogController != null) {
            // The active item id is kept only while the controller reports it is active. The
            // active position is reset either way.
            if (!callLogController.isActive()) {
                callLogHelper.activeItemId = "";
            }
            callLogHelper.activePosition = -1;
        }

        CommunicationHistoryHelper.updateLog(getActivity(), logType, true);

        EvrizoApplication.Companion.runOnMainThreadDelayed(() -> {
            swipeRefreshLayout.setRefreshing(false);
            loadInitialItems2();
        }, 2000);
    }

    /**
     * Needs an activity that is an AppCompatActivity to build the requester. With no activity and
     * no earlier requester, nothing is requested.
     */
    @Override
    public final void requestPermission() {
        if (getActivity() != null && permissionHelper == null) {
            permissionHelper = new BluetoothPermissionRequester(
                    getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "call_log_items");
        }
        if (permissionHelper != null) {
            permissionHelper.requestBluetoothConnectPermission();
        }
    }

    /**
     * Behaves exactly like requestPermission: reuses or builds the same requester and asks again
     * for the Bluetooth connect permission.
     */
    @Override
    public final void requestPermissionAgain() {
        if (getActivity() != null && permissionHelper == null) {
            permissionHelper = new BluetoothPermissionRequester(
                    getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "call_log_items");
        }
        if (permissionHelper != null) {
            permissionHelper.requestBluetoothConnectPermission();
        }
    }

    /**
     * onAttach runs before onCreateView, so the adapter created there receives whichever listener
     * is in place at that point.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LogItemListener) {
            itemListener = (LogItemListener) context;
        }
    }

    /**
     * Handles the row context menu. The menu item's intent extras carry the row, which is rebuilt
     * into a LogEntry. Ids 101 dial, 102 open chat, 104 show details, 105 delete after
     * confirmation, 106 add or edit the contact, and 107 transfer a call; other ids go to the
     * superclass. An id 107 intent with neither transfer action leaves the switch and still
     * returns true.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Needs the menu item to carry an intent with extras; every field below is read from that
        // bundle.
        Bundle data = item.getIntent().getExtras();

        LogEntry logItem = new LogEntry();
        logItem.contactId = data.getString("contactId");
        logItem.id = data.getString("id");
        String type = data.getString("type");
        // type holds a LOG_TYPES constant name. valueOf throws IllegalArgumentException for any
        // other name, and a missing type leaves null.
        logItem.type = type != null ? CommunicationHistoryProvider.LOG_TYPES.valueOf(type) : null;
        logItem.callItemId = data.getString("callItemId");
        logItem.click2CallUri = data.getString("click2CallUri");
        logItem.seen = data.getBoolean("isSeen");
        logItem.name = data.getString("name");
        logItem.number = data.getString("number");
        logItem.presenceActId = data.getString("presenceActId");
        logItem.inCall = data.getBoolean("inCall");
        logItem.isPresenceAvailable = data.getBoolean("isPresenceAvailable");
        logItem.startTime = data.getString("startTime");
        logItem.url = data.getString("url");
        logItem.capChat = data.getBoolean("capChat");
        logItem.capSms = data.getBoolean("capSms");
        logItem.capCollaboration = data.getBoolean("capCollaboration");
        logItem.capPartialCollaboration = data.getBoolean("capPartialCollaboration");
        logItem.licenseCollaboration = data.getBoolean("licenseCollaboration");
        logItem.isPlayed = data.getBoolean("isPlayed");
        logItem.lookup = data.getString("lookup");

        ContactDTO contactDTO;
        // The typed getParcelableExtra overload exists from API 33; older versions use the untyped
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contactDTO = item.getIntent().getParcelableExtra("contactDTO", ContactDTO.class);
        } else {
            contactDTO = item.getIntent().getParcelableExtra("contactDTO");
        }

        if (item.getItemId() == 101) {
            EvrizoCallsManager.getInstance().dialNumber(logItem.number, getActivity(), logItem.contactId, null, logItem.name);
            return true;
        }

        // With chat enabled, a Matrix chat starts only when there is a current session and a
        // contactId; otherwise the method just returns true. With chat disabled, the legacy chat
        // screen opens instead.
        if (item.getItemId() == 102) {
            if (EvrizoChatsManager.Companion.isChatEnabled()) {
                if (MatrixConfigManager.INSTANCE.getCurrentSession() != null && logItem.contactId != null) {
                    loadingViewModel.setLoading(true);
                    String contactId = logItem.contactId;
                    final ContactDTO finalContactDTO = contactDTO;
                    new EvrizoChatsManager().startMatrixChat(contactId, new ResultListener<RoomDataWrapper>() {
                        @Override
                        public final void onFailure() {
                            loadingViewModel.setLoading(false);
                        }

                        @Override
                        public final void onSuccess(RoomDataWrapper roomData) {
                            // The menu's contactDTO fills in the room's contact only when the room
                            // came back without one.
                            if (roomData.getContactInfo() == null && finalContactDTO != null) {
                                roomData.setContactInfo(finalContactDTO);
                            }
                            navigate(NavHostFragment.findNavController(ComHistListFragment.this), new ChatNavAction(roomData), FragmentHelper.defaultOptions());
                            loadingViewModel.setLoading(false);
                        }
                    });
                }
                return true;
            }
            navigate(NavHostFragment.findNavController(this),
                    new LegacyChatNavAction(logItem.contactId, logItem.name),
                    FragmentHelper.defaultOptions());
            return true;
        }

        switch (item.getItemId()) {
            case 105: // Delete item
                String itemId = logItem.id;
                String callItemId = logItem.callItemId;

                int titleRes = R.string.delete_log_item_dialog_title;
                int messageRes = R.string.delete_log_item_dialog_text;

                if (voicemailMode) {
                    messageRes = R.string.message_will_be_permanently_deleted_confirmation;
                    titleRes = R.string.delete_message;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(messageRes);
                builder.setTitle(titleRes);
                builder.setPositiveButton(R.string.delete_ok_button, (dialog, which) -> {
                    // The deleted row's position comes from the "position" extra. When it is
                    // missing, position stays -1 and the active position is left as it is.
                    int position = -1;
                    if (item.getIntent() != null && item.getIntent().hasExtra("position")) {
                        position = item.getIntent().getIntExtra("position", -1);
                    }

                    if (position > -1) {
                        CallLogController controller = callLogHelper;
                        int p = controller.activePosition;
                        // Keeps the playing row selected when a row above it is deleted: active 5
                        // with row 2 deleted gives 4. Deleting the active row itself or a row
                        // below it leaves the value unchanged.
                        if (p > position) {
                            controller.activePosition = p - 1;
                        }
                    }

                    // An empty or "0" callItemId deletes by item id alone; otherwise both ids are
                    // passed.
                    if (TextUtils.isEmpty(callItemId) || "0".equals(callItemId)) {
                        CommunicationHistoryHelper.deleteItems(getActivity(), itemId);
                    } else {
                        CommunicationHistoryHelper.deleteItems(getActivity(), itemId, callItemId);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
                builder.create().show();
                return true;

            case 107: // Call/Transfer
                // The "android.intent.action.CALL" action starts a transfer to the "prefNumber"
                // extra with TransferResultCallback reporting the outcome. The "blindTransfer"
                // action shows the VoIP blind transfer dialog instead.
                if (item.getIntent() != null && TextUtils.equals(item.getIntent().getAction(), "android.intent.action.CALL")) {
                    CallTransferManager.startTransfer((AppCompatActivity) getActivity(),
                            item.getIntent().getStringExtra("prefNumber"),
                            logItem.name,
                            new TransferResultCallback());
                    return true;
                }
                if (item.getIntent() != null && item.getIntent().getAction().equals("blindTransfer")) {
                    CallTransferManager.showVoipBlindTransferDialog(item.getIntent().getStringExtra("prefNumber"),
                            item.getIntent().getStringExtra("name"),
                            getContext());
                    return true;
                }
                break;

            case 104: // View Details
                itemListener.onLogItemAction(logItem);
                return true;

            case 106: // Add/Edit Contact
                // The dialog receives the menu intent's extras as its arguments and is shown on
                // the parent fragment manager.
                AddEditPrivateContact addEditFragment = new AddEditPrivateContact();
                addEditFragment.setArguments(item.getIntent().getExtras());
                FragmentManager parentFragmentManager = getParentFragmentManager();
                addEditFragment.show(parentFragmentManager, "addeditprivatecontactfragment");
                return true;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Sets voicemailMode from the arguments, then filterType to 21 in voicemail mode and 19
     * otherwise. The bundle's class loader is set to the one that loaded VoicemailArgs before any
     * value is read from it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            arguments.setClassLoader(VoicemailArgs.class.getClassLoader());
            // Voicemail mode is the default when the argument is absent.
            boolean voicemail = arguments.containsKey("voicemail") ? arguments.getBoolean("voicemail") : true;
            voicemailMode = new VoicemailArgs(voicemail).voicemail;
        }

        if (voicemailMode) {
            filterType = 21;
            return;
        }
        filterType = 19;
    }

    /**
     * Runs again after each invalidateOptionsMenu in updateItems, so Delete's visibility follows
     * the empty view.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_history_menu, menu);
        MenuItem deleteItem = menu.findItem(R.id.delete);
        // Delete is hidden while the empty view is visible. This needs
        // onCreateView to have set emptyView.
        if (emptyView.getVisibility() == View.VISIBLE) {
            deleteItem.setVisible(false);
        } else {
            deleteItem.setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The view is built only once and kept in rootView. Later calls clear logItems and the name
     * cache, observe the items LiveData again with the new view lifecycle owner, and return the
     * same view. Because logItems is cleared without notifying the adapter, the next updateItems
     * diff treats every incoming row as an insertion.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<LogEntry> items = logItems;
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).endViewTransition(rootView);
            }
            if (viewModel != null) {
                items.clear();
                HashMap<String, String> hashMap = adapter.displayNameCache;
                if (hashMap != null) {
                    hashMap.clear();
                }
                CallLogViewModel vm = viewModel;
                if (vm.items == null) {
                    vm.items = new MutableLiveData<>();
                }
                // The observer is tied to the new view lifecycle, and LiveData drops the previous
                // view's observer when that lifecycle is destroyed.
                vm.items.observe(getViewLifecycleOwner(), this::updateItems);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.contact_history, container, false);

        // The list view model is scoped to this fragment. The loading view model is scoped to
        // the activity, so its loading flag is shared with the host.
        viewModel = new ViewModelProvider(this).get(CallLogViewModel.class);
        loadingViewModel = new ViewModelProvider(requireActivity()).get(DiversionViewModel.class);

        // The view model gets the arguments, mode and filter so its queries match this fragment.
        viewModel.arguments = getArguments();
        CallLogViewModel vm = viewModel;
        vm.voicemailMode = voicemailMode;
        vm.filterType = filterType;

        recyclerView = rootView.findViewById(R.id.call_log_recyclerview);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        emptyView = rootView.findViewById(R.id.empty);
        headerText = rootView.findViewById(R.id.HeaderText);

        Context adapterContext = getContext();
        // The adapter shares logItems and receives the itemListener chosen by onAttach. It also
        // gets the result launcher and this fragment.
        ComHistListAdapter listAdapter = new ComHistListAdapter();
        listAdapter.pendingDeletions = new HashMap<>();
        listAdapter.removedItem = null;
        listAdapter.focusPending = true;
        listAdapter.items = items;
        listAdapter.context = adapterContext;
        listAdapter.fragment = this;
        listAdapter.activityResultLauncher = resultLauncher;
        adapter = listAdapter;
        listAdapter.callbacks = itemListener;
        (listAdapter.recyclerView = recyclerView).setAdapter(listAdapter);

        getActivity();
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSize(1);

        // The tab order must match the filterType mapping in onTabSelected and onResume: index 0
        // is 19, 1 is 20 and 2 is 21.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.filter_all));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.filter_missed_calls));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.filter_voice));

        CallLogViewModel vm2 = viewModel;
        if (vm2.items == null) {
            vm2.items = new MutableLiveData<>();
        }
        vm2.items.observe(getViewLifecycleOwner(), this::updateItems);

        // The starting tab is selected before the listener is added, so this selection does not
        // trigger a reload.
        if (filterType == 19) {
            tabLayout.selectTab(tabLayout.getTabAt(0));
        } else if (filterType == 20) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
        } else if (filterType == 21) {
            tabLayout.selectTab(tabLayout.getTabAt(2));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }

            // Stops playback and clears the selection. It then sets the empty text, label and
            // filterType for the tab, copies the filter to the view model and reloads. A position
            // outside 0 to 2 keeps the old filter but still reloads.
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                CallLogController controller = callLogHelper;
                if (controller != null) {
                    controller.stop();
                    callLogHelper.activeItemId = "";
                    callLogHelper.activePosition = -1;
                }

                int position = tab.getPosition();
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            if (voicemailMode) {
                                headerText.setText(R.string.log_empty_voicemail);
                            } else {
                                headerText.setText(R.string.log_empty_inbox);
                            }
                            filterLabel = getResources().getString(R.string.filter_voice);
                            filterType = 21;
                        }
                    } else {
                        headerText.setText(R.string.log_empty_missed_calls);
                        filterLabel = getResources().getString(R.string.filter_missed_calls);
                        filterType = 20;
                    }
                } else {
                    headerText.setText(R.string.log_empty_all);
                    filterLabel = getResources().getString(R.string.filter_all);
                    filterType = 19;
                }

                viewModel.filterType = filterType;
                refreshViewModel();
                loadInitialItems2();
            }
        });

        // Voicemail mode shows no tabs and uses the voicemail empty text and icon.
        if (voicemailMode) {
            tabLayout.setVisibility(View.GONE);
            headerText.setText(R.string.log_empty_voicemail);
            filterLabel = getResources().getString(R.string.filter_voice);
            ((ImageView) rootView.findViewById(R.id.EmptyListIcon)).setImageResource(R.drawable.ic_background_voicemail);
        }

        // Reaching the last row loads the next older page, and the update after it keeps the
        // position instead of jumping to the top.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public final void onChildViewAttachedToWindow(View view) {
                // With an empty logItems the target index is -1, which no attached child has, so
                // no page is requested.
                if (recyclerView.getChildAdapterPosition(view) == logItems.size() - 1) {
                    pendingScroll = true;
                    loadInitialItems2();
                }
            }

            @Override
            public final void onChildViewDetachedFromWindow(View view) {
            }
        });

        // Attach the swipe helper to the list.
        new ItemTouchHelper(new SwipeCallback(this)).attachToRecyclerView(recyclerView);

        // screenWidth is the window width minus the left and right system bar insets: a 1080 pixel
        // window with insets of 0 and 63 gives 1017. Before API 30 the decor view's root insets
        // are used, or the full display width when those are not yet available.
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            int displayMetricsWidth = 0;

            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                    android.graphics.Insets systemBars = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    screenWidth = metrics.getBounds().width() - systemBars.left - systemBars.right;
                } else {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView == null || decorView.getRootWindowInsets() == null) {
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        screenWidth = dm.widthPixels;
                    } else {
                        androidx.core.graphics.Insets insets = WindowInsetsCompat.toWindowInsetsCompat(decorView.getRootWindowInsets(), decorView)
                                .getInsetsIgnoringVisibility(519);
                        displayMetricsWidth = activity.getResources().getDisplayMetrics().widthPixels;
                        screenWidth = displayMetricsWidth - insets.left - insets.right;
                    }
                }
            }
        }

        return rootView;
    }

    /**
     * Marks entries read up to the latest item id: across all types outside voicemail mode, and
     * voicemail only in it. It then unregisters the receiver from both places it was registered.
     * Unregistering from the context throws IllegalArgumentException when the receiver is not
     * registered there, and that is ignored.
     */
    @Override
    public final void onDestroy() {
        if (!voicemailMode) {
            String untilId = CommunicationHistoryHelper.getLatestItemId(EvrizoApplication.Companion.getInstance(), null);
            CommunicationHistoryHelper.markRead(EvrizoApplication.Companion.getInstance(), untilId);
        } else {
            String untilId = CommunicationHistoryHelper.getLatestItemId(EvrizoApplication.Companion.getInstance(),
                    CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());
            CommunicationHistoryHelper.markRead(EvrizoApplication.Companion.getInstance(), untilId);
        }

        if (getActivity() != null && voicemailReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(voicemailReceiver);
            try {
                getActivity().unregisterReceiver(voicemailReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        super.onDestroy();
    }

    /**
     * For Delete, chooses the entry types from the current filter and passes them, with the label,
     * filter and mode, to DeleteLogDialogFragment. The method returns the superclass result even
     * when Delete was handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            String[] types = null;
            // Types per filter: all gives null, or the three call types when "menu_voicemail" is a
            // visible menu item; missed gives MISSED_CALL. Voice gives VOICEMAIL in voicemail
            // mode, RECORDING and FAX when the voicemail menu is visible, and VOICEMAIL, RECORDING
            // and FAX when it is not. Any other filter leaves null.
            switch (filterType) {
                case 19:
                    if (MenuFilter.getVisibleMenuItemIds(getActivity(), MenuSurfaces.provider().load(getActivity())).contains("menu_voicemail")) {
                        types = new String[]{
                                CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL.name(),
                                CommunicationHistoryProvider.LOG_TYPES.INCOMING_CALL.name(),
                                CommunicationHistoryProvider.LOG_TYPES.OUTGOING_CALL.name()
                        };
                    }
                    break;
                case 20:
                    types = new String[]{CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL.name()};
                    break;
                case 21:
                    if (MenuFilter.getVisibleMenuItemIds(getActivity(), MenuSurfaces.provider().load(getActivity())).contains("menu_voicemail")) {
                        if (voicemailMode) {
                            types = new String[]{CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name()};
                        } else {
                            types = new String[]{CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(),
                                    CommunicationHistoryProvider.LOG_TYPES.FAX.name()};
                        }
                    } else {
                        types = new String[]{CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name(),
                                CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(),
                                CommunicationHistoryProvider.LOG_TYPES.FAX.name()};
                    }
                    break;
            }

            Bundle args = new Bundle();
            args.putStringArray("itemTypes", types);
            args.putString("label", filterLabel);
            args.putInt("filter", filterType);
            args.putBoolean("isVoicemailMode", voicemailMode);

            DeleteLogDialogFragment dialog = new DeleteLogDialogFragment();
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), "DeleteDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes onResume: releases and drops the controller, resets the audio route and stops the RTC
     * audio manager when no call is active, and unregisters the content observer. It needs
     * onResume to have run, because callLogHelper is released without a null check.
     */
    @Override
    public final void onPause() {
        callLogHelper.release();
        callLogHelper = null;

        EvrizoCallsManager.getInstance();
        if (!EvrizoCallsManager.hasActiveCall()) {
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController().resetAudioRoute();
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController().stopRtcAudioManager();
        }

        CallLogViewModel vm = viewModel;
        ContentResolver resolver = EvrizoApplication.Companion.getInstance().getContentResolver();
        resolver.unregisterContentObserver(vm.contentObserver);
        Logger2.log(Log.DEBUG, "ComHistListFragmentViewModel", "observer cleared *!*!*!*!*!*");

        super.onPause();
    }

    /**
     * Voicemail mode sets the Delete title regardless of filterType. Without a connection the item
     * is disabled and its icon is drawn at alpha 128 of 255.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        String deleteTitle = getResources().getString(R.string.delete_all);
        if (voicemailMode) {
            deleteTitle = getResources().getString(R.string.delete_messages);
        } else if (filterType == 20) {
            deleteTitle = getResources().getString(R.string.delete_missed_calls);
        } else if (filterType == 21) {
            deleteTitle = getResources().getString(R.string.delete_inbox);
        }

        menu.findItem(R.id.delete).setTitle(deleteTitle);

        if (!com.evrizo.mobile.android.CursorUtils.isConnected(getActivity())) {
            menu.findItem(R.id.delete).setEnabled(false);
            menu.findItem(R.id.delete).getIcon().setAlpha(128);
            return;
        }
        menu.findItem(R.id.delete).setEnabled(true);
        menu.findItem(R.id.delete).getIcon().setAlpha(255);
    }

    /**
     * Registers the content observer, creates a new CallLogController linked both ways with the
     * adapter, and schedules a log update after one second. It also dispatches app events 7 and 8.
     */
    @Override
    public final void onResume() {
        super.onResume();

        CallLogViewModel vm = viewModel;
        ContentResolver resolver = EvrizoApplication.Companion.getInstance().getContentResolver();
        // With notifyForDescendants false, only changes notified on CONTENT_URI itself reach the
        // observer.
        resolver.registerContentObserver(CommunicationHistoryProvider.CONTENT_URI, false, vm.contentObserver);
        Logger2.log(Log.DEBUG, "ComHistListFragmentViewModel", "observer set *!*!*!*!*!*");

        callLogHelper = new CallLogController(getActivity());
        callLogHelper.adapter = adapter;
        adapter.player = callLogHelper;

        EvrizoApplication.Companion.runOnMainThreadDelayed(() -> CommunicationHistoryHelper.updateLog(EvrizoApplication.Companion.getInstance(),
                voicemailMode ? CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name() : "", true), 1000);

        AppEvents.dispatch(7);
        AppEvents.dispatch(8);

        // When tabs are in use and the selected tab differs from filterType, selecting the
        // expected tab runs onTabSelected, which reloads. Otherwise the reload happens here, so
        // each resume reloads once.
        if (tabLayout != null && !voicemailMode) {
            int expectedTabIndex = 0;
            if (filterType == 20) {
                expectedTabIndex = 1;
            } else if (filterType == 21) {
                expectedTabIndex = 2;
            }

            if (tabLayout.getSelectedTabPosition() != expectedTabIndex) {
                tabLayout.selectTab(tabLayout.getTabAt(expectedTabIndex));
            } else {
                refreshViewModel();
                loadInitialItems2();
            }
        } else {
            refreshViewModel();
            loadInitialItems2();
        }
    }

    /**
     * Binds the toolbar and registers voicemailReceiver both locally and as a non-exported
     * receiver on the context. While this view is alive, a fragment result under
     * "edit_private_contact_code" refreshes the list.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarBinder.bind(this, (MaterialToolbar) view.findViewById(R.id.toolbar));

        IntentFilter filter = new IntentFilter();
        filter.addAction("voicemail");

        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(voicemailReceiver, filter);
        ContextCompat.registerReceiver(requireContext(), voicemailReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        requireActivity().getSupportFragmentManager().setFragmentResultListener("edit_private_contact_code",
                getViewLifecycleOwner(),
                (requestKey, result) -> refreshViewModel());
    }

    /**
     * Reloads the view model from the arguments and shows loading; updateItems hides it again when
     * items arrive.
     */
    public final void refreshViewModel() {
        viewModel.load(getArguments());
        loadingViewModel.setLoading(true);
    }

    /**
     * Requests the next older page for the current filter, or a first batch when no matching item
     * is stored. It does nothing without a context or a connection. For example, filter 20 with a
     * stored missed-call id calls fetchOlderLogs(id, MISSED_CALL); with none, it enqueues a
     * forced, expedited sync limited to 30 missed calls. A NullPointerException is logged as the
     * view being gone and then ignored.
     */
    public final void loadInitialItems2() {
        Logger2.log(Log.DEBUG, "ComHistListFragment", "loadInitialItems()");
        Context context = getContext();
        if (context == null || !com.evrizo.mobile.android.CursorUtils.isConnected(context)) {
            return;
        }

        try {
            String olderThan;

            // The all filter takes the oldest id among incoming and outgoing calls only.
            if (filterType == 19) {
                olderThan = CommunicationHistoryHelper.getOldestItemId(getActivity(),
                        CommunicationHistoryProvider.LOG_TYPES.INCOMING_CALL.name(),
                        CommunicationHistoryProvider.LOG_TYPES.OUTGOING_CALL.name());

                if (!TextUtils.isEmpty(olderThan)) {
                    getActivity();
                    String limit = String.valueOf(30);
                    Bundle options = new Bundle();
                    options.putString("olderThan", olderThan);
                    options.putString("limit", limit);
                    options.putBoolean("force", true);
                    options.putBoolean("expedited", true);
                    CommunicationHistoryHelper.enqueueSync(options);
                } else {
                    getActivity();
                    CommunicationHistoryHelper.fetchLatestLog();
                }
            } else if (filterType == 20) {
                String missedType = CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL.name();
                olderThan = CommunicationHistoryHelper.getOldestItemId(getActivity(), missedType);

                if (!TextUtils.isEmpty(olderThan)) {
                    getActivity();
                    CommunicationHistoryHelper.fetchOlderLogs(olderThan, missedType);
                } else {
                    getActivity();
                    String limit = String.valueOf(30);
                    Bundle options = new Bundle();
                    options.putString("limit", limit);
                    options.putString("itemType", missedType);
                    options.putBoolean("force", true);
                    options.putBoolean("expedited", true);
                    CommunicationHistoryHelper.enqueueSync(options);
                }
            } else if (filterType == 21) {
                if (voicemailMode) {
                    String voicemailType = CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name();
                    olderThan = CommunicationHistoryHelper.getOldestItemId(getActivity(), voicemailType);

                    if (!TextUtils.isEmpty(olderThan)) {
                        getActivity();
                        CommunicationHistoryHelper.fetchOlderLogs(olderThan, voicemailType);
                    } else {
                        getActivity();
                        CommunicationHistoryHelper.updateLogOfType(voicemailType);
                    }
                } else {
                    olderThan = CommunicationHistoryHelper.getOldestItemId(getActivity(),
                            CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(),
                            CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());

                    if (!TextUtils.isEmpty(olderThan)) {
                        getActivity();
                        CommunicationHistoryHelper.fetchOlderLogs(olderThan,
                                CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(),
                                CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());
                    } else {
                        getActivity();
                        CommunicationHistoryHelper.updateLogOfType(
                                CommunicationHistoryProvider.LOG_TYPES.RECORDING.name(),
                                CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());
                    }
                }
            }
        } catch (NullPointerException ignored) {
            Logger2.debug("ComHistList", "view gone");
        }
    }

    public final void navigate(NavController navController, NavDirections directions, NavOptions options) {
        // prepareNavigation runs before the destination check, so it runs even when the navigation
        // itself is skipped.
        FragmentHelper.prepareNavigation(this);
        // Only navigate while this list is the current destination.
        boolean isRightFragment = false;
        if (navController.getCurrentDestination() != null) {
            int destId = navController.getCurrentDestination().getId();
            if (destId == R.id.comHistListFragment || destId == R.id.comHistListFragmentVoicemail) {
                isRightFragment = true;
            }
        }

        if (isRightFragment) {
            navController.navigate(directions, options);
        }
    }

    /**
     * Receives the view model's items. While visible, it computes the diff against logItems before
     * refilling it, because the diff needs the old contents and the adapter reads that list. When
     * not visible, logItems keeps its old contents, but the loading flag, empty view and menu are
     * still updated.
     */
    public final void updateItems(final ArrayList<LogEntry> incoming) {
        if (isVisible()) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            DiffUtil.calculateDiff(new ItemsDiffCallback(logItems, incoming)).dispatchUpdatesTo(adapter);

            if (incoming.size() > 0) {
                // Scroll is restored to the first visible row normally, and to the last visible
                // row after a page load so the list does not jump. A last position of 0 or -1
                // makes no scroll.
                if (!pendingScroll) {
                    recyclerView.scrollToPosition(firstVisible);
                } else if (lastVisible > 0) {
                    recyclerView.scrollToPosition(lastVisible);
                }
                pendingScroll = false;
            }

            logItems.clear();
            logItems.addAll(incoming);
        }

        if (getActivity() != null) {
            loadingViewModel.setLoading(false);
        }

        if (incoming.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Rebuilds the options menu so onCreateOptionsMenu reads the new empty view state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Receives the row for View Details (104) and for the default row clicks.
     */
    public interface LogItemListener {
        void onLogItemAction(LogEntry logEntry);
    }

    /**
     * Confirms deleting every entry of the types in "itemTypes", with title and message chosen
     * from "filter" and "isVoicemailMode". On OK it stores "type_count" plus one indexed
     * "itemType" key per type: three types give count 3 and keys for i = 0, 1, 2. It then adds the
     * latest id among those types as "untilItemId" and enqueues a forced, expedited delete sync.
     */
    public static class DeleteLogDialogFragment extends androidx.fragment.app.DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

            String deleteTitle = getResources().getString(R.string.delete_all);
            boolean isVoicemail = false;

            int filterType = getArguments().getInt("filter");
            if (filterType == 20) {
                deleteTitle = getResources().getString(R.string.delete_missed_calls);
            } else if (getArguments().getInt("filter") == 21) {
                isVoicemail = getArguments().getBoolean("isVoicemailMode", false);
                if (isVoicemail) {
                    deleteTitle = getResources().getString(R.string.delete_messages);
                } else {
                    deleteTitle = getResources().getString(R.string.delete_inbox);
                }
            }

            builder.setTitle(deleteTitle);

            if (isVoicemail) {
                builder.setMessage(getResources().getString(R.string.messages_will_be_permanently_deleted_confirmation));
            } else {
                builder.setMessage(getResources().getString(R.string.delete_log_items_confirmation));
            }

            builder.setPositiveButton(R.string.delete_ok_button, (dialog, which) -> {
                FragmentActivity activity = getActivity();
                String[] types = getArguments().getStringArray("itemTypes");
                Bundle options = new Bundle();

                if (types != null) {
                    options.putInt("type_count", types.length);
                    for (int i = 0; i < types.length; i++) {
                        options.putString(StringFormatter.withIndex(i, "itemType"), types[i]);
                    }
                }

                String untilId = CommunicationHistoryHelper.getLatestItemId(activity, types);

                // No sync is enqueued when the latest id is null or the text "null".
                if (untilId != null && !"null".equals(untilId)) {
                    options.putString("untilItemId", untilId);
                    options.putString("sync_action", "delete");
                    options.putBoolean("force", true);
                    options.putBoolean("expedited", true);
                    CommunicationHistoryHelper.enqueueSync(options);
                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
            return builder.create();
        }
    }

    /**
     * Plain holder of a row's identity and display fields; type defaults to "Unknown" and seen to
     * false.
     */
    public static final class CallLogItem {
        public String contactId;
        public String id;
        public String callItemId;
        public String click2CallUri;
        public String name;
        public String number;
        public String presenceActId;
        public String type = "Unknown";
        public boolean seen = false;
    }
}
