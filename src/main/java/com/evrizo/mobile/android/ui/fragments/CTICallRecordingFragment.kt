/*
 * Shows the current CTI call states as a sorted RecyclerView list with a header row, or an empty
 * view when there are none, and offers a dashboard menu item that opens an analytics or recording
 * portal. onCreateView binds the views and view model and, when FeatureLinksAPI is on, queues a
 * Volley request for the link ids whose listeners are given the handler. onResume clears the list
 * and then observes CallStateHolder, so every emitted call-state list, and every onCallsChanged
 * callback from a row, flows into updateCallList. The menu either asks the server for an
 * ExternalLink, which comes back to the handler as message 1001 and is opened in a browser, or
 * opens the legacy URL directly. The handler runs on the main looper and drops messages once the
 * fragment is gone or detached.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.volley.Request

import com.google.android.material.appbar.MaterialToolbar
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds
import com.evrizo.mobile.android.evrizo.R

import java.lang.ref.WeakReference
import java.util.Collections

import unnamed.ApiEndpoints
import unnamed.ArgumentChecker
import unnamed.BaseFragment3
import unnamed.CallComparator
import unnamed.CallDiffCallback
import unnamed.CallListAdapter
import unnamed.CallSortSelector
import unnamed.CallStateHolder
import unnamed.ErrorListener
import unnamed.GsonRequest
import unnamed.RecordingCallbacks
import unnamed.RecordingFragmentRequestListener
import unnamed.RecordingListener
import unnamed.ResponseListener
import unnamed.ToolbarBinder
import unnamed.UpdateCallListFunction
import unnamed.ViewModelLookup

class CTICallRecordingFragment : BaseFragment3(), RecordingCallbacks {
    var rootView: View? = null

    lateinit var adapter: CallListAdapter
    lateinit var mRecordingsRecyclerView: RecyclerView
    lateinit var emptyView: TextView
    lateinit var viewModel: RecordingListener
    /**
     * Main-looper handler given to the Volley listeners, so their results are handled on the UI
     * thread.
     */
    val handler = CallRecordingHandler(this)

    /** A row's call changed (an action was sent or its state came back): the list is rebuilt from the current call states. */
    override fun onCallsChanged() {
        // A null LiveData value becomes a null argument, which updateCallList shows as the empty
        // view; null entries are dropped before the copy.
        updateCallList(CallStateHolder.getInstance().callStates.value?.filterNotNull()?.let { ArrayList(it) })
    }

    inner class CallRecordingHandler(fragment: CTICallRecordingFragment?) :
        Handler(Looper.getMainLooper()) {
        val fragmentRef: WeakReference<CTICallRecordingFragment> =
            WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // The fragment is held weakly and checked with isAdded, so a late network reply never
            // touches the menu or starts an activity from a detached fragment.
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isAdded) {
                when (msg.what) {
                    1000 -> {
                        // msg.obj must be an ExternalLinksIds here, or the cast throws;
                        // invalidating the menu makes onPrepareMenu run again and recompute the
                        // dashboard item's visibility.
                        val externalLinksIds = msg.obj as ExternalLinksIds
                        fragment.activity?.invalidateOptionsMenu()
                    }

                    1001 -> {
                        val portalLink = msg.obj as ExternalLink
                        // Opens the returned portal URL in whichever activity handles ACTION_VIEW;
                        // startActivity throws ActivityNotFoundException if no such activity
                        // exists.
                        val uri: Uri? = Uri.parse(portalLink.url)
                        if (uri != null) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setData(uri)
                            fragment.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.cti_call_recording_fragment, container, false)

        val viewModelLookup = ViewModelLookup(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        // The key below follows the default key format of androidx ViewModelProvider, so this
        // lookup reaches the same RecordingListener instance a plain ViewModelProvider get would
        // in this fragment's store.
        val viewModelClass = RecordingListener::class
        val className = viewModelClass.qualifiedName
        // qualifiedName is null only for local or anonymous classes; if fail returns, the fragment
        // has no view.
        if (className == null) {
            ArgumentChecker.fail("Local and anonymous classes can not be ViewModels")
            return null
        }
        viewModel = viewModelLookup.get(
            viewModelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className"
        ) as RecordingListener

        emptyView = rootView!!.findViewById<TextView>(R.id.empty_view)!!
        mRecordingsRecyclerView =
            rootView!!.findViewById<RecyclerView>(R.id.cti_calls_recyclerview)!!
        // context!! requires the fragment to be attached; passing this as RecordingCallbacks lets
        // rows call onCallsChanged.
        adapter = CallListAdapter(context!!, viewModel, this)
        mRecordingsRecyclerView.setAdapter(adapter)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        mRecordingsRecyclerView.setLayoutManager(layoutManager)
        mRecordingsRecyclerView.setItemAnimator(DefaultItemAnimator())
        (mRecordingsRecyclerView.getItemAnimator() as SimpleItemAnimator?)!!
            .setSupportsChangeAnimations(false)
        // The empty view stays visible until updateCallList receives a non-empty list.
        emptyView.setVisibility(View.VISIBLE)

        //Making API call to get the external links
        val mobileConfig: MobileConfig = mobileConfig()
        // With the flag off no request is made, and the menu falls back to the AnalyticsPortalUrl
        // key.
        if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
            val url = ApiEndpoints.baseUri().toString()
            val gsonRequest: GsonRequest<ExternalLinksIds> = GsonRequest(
                Request.Method.GET,
                url,
                ExternalLinksIds::class.java,
                ResponseListener(handler), ErrorListener(handler, 5)
            )
            EvrizoApplication.getInstance().volleyManager.requestQueue
                .add(gsonRequest)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Clears the list and shows the empty view first; observing then delivers the latest
        // stored call states once the fragment is active.
        updateCallList(null)
        // Tied to the fragment's own lifecycle, so LiveData stops delivering while it is stopped
        // and removes the observer when it is destroyed.
        CallStateHolder.getInstance().callStates.observe(
            this,
            FunctionObserver(UpdateCallListFunction(this, 1))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarBinder.bind(this, view.findViewById<View>(R.id.toolbar) as MaterialToolbar)
        // The provider only contributes items while the view is RESUMED and is removed when the
        // view lifecycle ends.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.call_recording_fragment_menu, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                //Fetch the links
                val dashboardMenuItem: MenuItem = menu.findItem(R.id.menu_dashboard)
                var hasLink = false
                // With links enabled the dashboard item shows when either the analytics link or
                // the recording portal key has a non-empty value.
                if (mobileConfig().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
                    val portalLink: String = mobileConfig().getString(
                        MobileConfig.Keys.LINK_UC_ANALYTICS,
                        null as String?
                    )
                    val recordingPortal: String = mobileConfig().getString(
                        MobileConfig.Keys.LINK_RECORDING_PORTAL,
                        null
                    )
                    hasLink = portalLink.isNotEmpty() || recordingPortal.isNotEmpty()
                } else {
                    val portalLink: String = mobileConfig().getString(
                        MobileConfig.Keys.AnalyticsPortalUrl,
                        null as String?
                    )
                    hasLink = portalLink.isNotEmpty()
                }
                dashboardMenuItem.setVisible(hasLink)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.getItemId() == R.id.menu_dashboard) {
                    // The recording portal wins when both keys are set; the value is added as one
                    // encoded path segment of the base URI, so "a/b" becomes "a%2Fb". The
                    // ExternalLink reply goes through RecordingFragmentRequestListener with the
                    // handler, while the error listener gets no handler.
                    if (mobileConfig().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
                        val portalLink: String? = mobileConfig().getString(
                            MobileConfig.Keys.LINK_UC_ANALYTICS,
                            null as String?
                        )
                        val recordingPortal: String? = mobileConfig().getString(
                            MobileConfig.Keys.LINK_RECORDING_PORTAL,
                            null
                        )
                        if (!TextUtils.isEmpty(recordingPortal)) {
                            val url =
                                ApiEndpoints.baseUri().buildUpon().appendPath(recordingPortal)
                                    .build().toString()
                            EvrizoApplication.getInstance().volleyManager.requestQueue
                                .add(
                                    GsonRequest(
                                        Request.Method.GET,
                                        url, ExternalLink::class.java,
                                        RecordingFragmentRequestListener(handler),
                                        ErrorListener(null, 13)
                                    )
                                )
                        } else if (!TextUtils.isEmpty(portalLink)) {
                            val url =
                                ApiEndpoints.baseUri().buildUpon().appendPath(portalLink)
                                    .build().toString()
                            EvrizoApplication.getInstance().volleyManager.requestQueue
                                .add(
                                    GsonRequest(
                                        Request.Method.GET,
                                        url, ExternalLink::class.java,
                                        RecordingFragmentRequestListener(handler),
                                        ErrorListener(null, 13)
                                    )
                                )
                        }
                    } else {
                        // Without the links API the configured URL is opened directly, with no
                        // request.
                        val portalLinkLegacy: String? = mobileConfig().getString(
                            MobileConfig.Keys.AnalyticsPortalUrl,
                            null as String?
                        )
                        if (!TextUtils.isEmpty(portalLinkLegacy)) {
                            val uri: Uri? =
                                Uri.parse(portalLinkLegacy)
                            if (uri != null) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setData(uri)
                                startActivity(intent)
                            }
                        }
                    }
                    // The dashboard click is consumed even when no link is configured; other items
                    // return false so other providers can handle them.
                    return true
                }
                return false
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED)
    }

    /**
     * Works on a copy, so the caller's list is never reordered. For example, three calls are
     * sorted and a synthetic "header" item is put at index 0, giving four rows; null or empty
     * input yields zero rows, no header and the empty view.
     */
    fun updateCallList(recordingsList: ArrayList<CTICallStateDTO>?) {
        val newCallsList = ArrayList<CTICallStateDTO>()
        if (recordingsList != null && recordingsList.size > 0) {
            newCallsList.addAll(recordingsList)
            Collections.sort(newCallsList, CallComparator(CallSortSelector(0, 0.toByte())))
            emptyView.setVisibility(View.GONE)
            val headerItem = CTICallStateDTO(
                "", "header", "",
                null, null, false, "", null, false, false, CTICallStateDTO.Status.TERMINATED,
                null, false, null, 0, false, false, 0,
                false, 0, false, null, null
            )
            // contains relies on CTICallStateDTO equality, so the header is added only when no
            // equal item is already present.
            if (!newCallsList.contains(headerItem)) newCallsList.add(0, headerItem)
        } else {
            emptyView.setVisibility(View.VISIBLE)
        }
        val mAdapter: CallListAdapter = adapter
        val oldCallList = mAdapter.items
        // The diff must be computed before the adapter's own list is cleared and refilled, because
        // oldCallList is that same list; dispatching after the swap keeps the adapter's
        // notifications in line with its data.
        val diffResult = DiffUtil.calculateDiff(CallDiffCallback(oldCallList, newCallsList))
        oldCallList.clear()
        oldCallList.addAll(newCallsList)
        diffResult.dispatchUpdatesTo(mAdapter)
    }

    // Creates the shared MobileConfig on first use
    private fun mobileConfig(): MobileConfig {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        return MobileConfig.instance!!
    }
}
