package com.evrizo.mobile.android.ui.chat

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.g
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.chat.ChatNotificationHandler
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import unnamed.BaseDialogFragment
import unnamed.ChatViewComposer
import unnamed.FragmentHelper
import unnamed.FragmentResults
import unnamed.GroupRequestHandler
import unnamed.LeaveGroupHandler
import unnamed.Logger2
import unnamed.PreDrawRunner
import unnamed.SwitchingSupplier
import unnamed.WindowInsetsListenerFactory

class ChatViewFragment : BaseDialogFragment() {
    /**
     * Created lazily with the factory from SwitchingSupplier. It must not be read before the
     * fragment is attached.
     */
    val viewModel: ChatViewViewModel by viewModels(factoryProducer = SwitchingSupplier(this, 2))

    @JvmField
    var viewModelFactory: ChatViewViewModel.Factory? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation. The enter transition waits until onViewCreated's first pre-draw,
        // so it starts once the view is laid out.
        if (savedInstanceState == null) {
            postponeEnterTransition()
            FragmentHelper.setupTransitions(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.log(Log.DEBUG, "noti", "now going to set view")
        return ComposeView(requireContext()).apply {
            setContent(ComposableLambdaImpl(-2049818697, ChatViewComposer(this@ChatViewFragment, 1), true))
        }
    }

    override fun onResume() {
        viewModel.refresh()

        // Null when there is no room or no summary. Copied before super.onResume.
        val repo = viewModel.repositoryImpl
        repo.readMarkerId = repo.room
            ?.roomSummary()
            ?.readMarkerId

        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        viewModel.refresh()
        // The tag and id must match those used when the notification was posted, or nothing is
        // cancelled.
        val chatId = viewModel.repository.roomId
        // Dismiss the chat notification of this room
        AppEvents.notificationManager.cancel(chatId, 123879)
        // Records this room as the open one; onStop resets it to an empty string.
        ChatNotificationHandler.pendingRoomId = viewModel.repository.roomId
    }

    override fun onStop() {
        super.onStop()
        ChatNotificationHandler.pendingRoomId = ""
        // Runs on every stop, while onStart only calls refresh().
        viewModel.repositoryImpl.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PreDrawRunner.runOnPreDraw(view) {
            startPostponedEnterTransition()
        }

        FragmentResults.setListener(
            this,
            "request_group_obj",
            GroupRequestHandler(this, 0)
        )

        FragmentResults.setListener(
            this,
            "request_leave_group",
            LeaveGroupHandler(this, 2)
        )

        // True navigates up; any other value resets the event through setChatEventSafe(null).
        viewModel.eventLiveData.observe(viewLifecycleOwner) {
            if (it) {
                navigateUp()
            } else {
                viewModel.setChatEventSafe(null)
            }
        }


    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Prevent the soft keyboard from overlaying the dialog
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        // Applied only when the dialog has a window and decor view.
        dialog.window?.decorView?.let { rootView ->
            g.d.c(rootView, WindowInsetsListenerFactory(2))
        }
        return dialog
    }

    fun navigateUp() {
        // Skipped when detached or when parentFragmentManager.Q() is true. runCatching swallows
        // any failure from the navigation lookup or call.
        if (isAdded && !parentFragmentManager.Q()) {
            runCatching {
                NavHostFragment.a.a(this).e()
            }
        }
    }
}
