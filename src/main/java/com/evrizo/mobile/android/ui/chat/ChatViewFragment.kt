/*
 * Shows one chat room as a Compose ChatView. Its view model comes from the injected factory and
 * the "roomDataWrapper" argument. Injection in onAttach must run before the first read of
 * viewModel. onStart and onResume refresh the data. onStart also records the open room and cancels
 * its notification, and onStop undoes both. The fragment navigates up in three cases: after a
 * leave-group result, on a true chat event, and when a call falls back to the screen below.
 */
package com.evrizo.mobile.android.ui.chat

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.content.Context
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.BundleCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.chat.ChatNotificationHandler
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.ui.chat.ui.ChatView
import com.evrizo.mobile.android.ui.chat.ui.ChatViewAction
import android.content.Intent
import androidx.compose.ui.Modifier
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModelFactory
import javax.inject.Inject
import unnamed.BaseFragment
import unnamed.DiversionViewModel
import androidx.lifecycle.ViewModelProvider
import unnamed.FragmentCallback
import unnamed.FragmentHelper
import unnamed.Logger2
import unnamed.WindowInsetsListener

class ChatViewFragment : BaseFragment() {
    /**
     * Created lazily with the injected factory for the room of the arguments ("roomDataWrapper").
     * It must not be read before the fragment is attached.
     */
    val viewModel: ChatViewViewModel by viewModels(factoryProducer = {
        ChatViewViewModelFactory(
            viewModelFactory ?: throw UninitializedPropertyAccessException("lateinit property factory has not been initialized"),
            BundleCompat.getParcelable(requireArguments(), "roomDataWrapper", RoomDataWrapper::class.java)!!,
            FragmentCallback(this, 3)
        )
    })

    /**
     * Null until onAttach injects it. Reading viewModel earlier throws from the factory producer.
     */
    @Inject
    @JvmField
    var viewModelFactory: ChatViewViewModel.Factory? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EvrizoApplication.getInstance().getComponentManager().inject(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the first creation postpones the enter transition, and onViewCreated resumes it
        // just before the first draw. A restored fragment skips both.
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
            // Function references let the Compose UI call back into this fragment for calling and
            // forwarding.
            setContent { ChatView(Modifier, viewModel, ::callContact, ::forwardMessage) }
        }
    }

    override fun onResume() {
        viewModel.refresh()

        val repo = viewModel.repositoryImpl
        // Copies the read marker of the room summary into the repository. It becomes null if there
        // is no room or no summary.
        repo.readMarkerId = repo.room
            ?.roomSummary()
            ?.readMarkerId

        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        viewModel.refresh()
        val chatId = viewModel.repository.roomId
        // Dismiss the chat notification of this room
        AppEvents.notificationManager.cancel(chatId, 123879)
        // Set only between onStart and onStop, since onStop resets it.
        ChatNotificationHandler.pendingRoomId = viewModel.repository.roomId
    }

    override fun onStop() {
        super.onStop()
        ChatNotificationHandler.pendingRoomId = ""
        // Runs on every stop, including when another screen covers this one.
        viewModel.repositoryImpl.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        OneShotPreDrawListener.add(view) {
            startPostponedEnterTransition()
        }

        // Only leaving navigates up.
        setFragmentResultListener("request_leave_group") { _, result ->
            if (result.getBoolean("leave_group", false)) {
                navigateUp()
            }
        }

        // A true event navigates up. Any other value, false or null, is reset to null.
        viewModel.eventLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                navigateUp()
            } else {
                viewModel.setChatEventSafe(null)
            }
        }


    }


    /**
     * Used only when the fragment is shown as a dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Prevent the soft keyboard from overlaying the dialog
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )

        dialog.window?.decorView?.let { rootView ->
            ViewCompat.setOnApplyWindowInsetsListener(rootView, WindowInsetsListener(2))
        }
        return dialog
    }

    /**
     * Calls the contact of a direct chat on its preferred number; without one, the chat list calls the contact it
     * knows for the chat partner (its diversionLiveData).
     */
    fun callContact() {
        // A missing contact or a missing number both give an empty string, which leads to the
        // fallback.
        val number = viewModel.contactState.contactInfo?.preferredNumber ?: ""
        if (number.isNotEmpty()) {
            EvrizoCallsManager.getInstance().callContact(number, activity, viewModel.contactState.contactInfo?.id, viewModel.contactState.contactInfo)
        } else {
            // Activity-scoped, so the value outlives this fragment once it leaves. The pair holds
            // the contact info and its evrizoContactId.
            val diversion = ViewModelProvider(requireActivity())[DiversionViewModel::class.java].diversionLiveData
            navigateUp()
            diversion.value = viewModel.contactState.contactInfo to viewModel.contactState.evrizoContactId
        }
    }

    /** Hands the selected message's text to another app or chat the user picks. */
    fun forwardMessage() {
        // Does nothing when no message text is selected.
        val text = viewModel.selectedText() ?: return
        // Clears the selection before the chooser opens.
        viewModel.handleAction(ChatViewAction.SelectMessage(null))
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    fun navigateUp() {
        // Skips navigation when the fragment is detached or its state is already saved.
        // runCatching swallows failures such as a missing NavController.
        if (isAdded && !parentFragmentManager.isStateSaved) {
            runCatching {
                NavHostFragment.findNavController(this).navigateUp()
            }
        }
    }
}
