/*
 * Runs a dialog for creating or editing a chat group, whose Compose screen works on state held in
 * CreateEditGroupViewModel. onCreateView resolves the view model and seeds its group state from
 * the "groupDataWrapper" argument on first creation. When "isForEdit" is set, it also loads
 * members and follows the room summary. Avatar images come from a gallery pick or a
 * permission-gated camera capture, pass through ImageCropFragment and return as a
 * "request_image_uri" result, while AddParticipantsFragment answers under
 * "addParticipantRequestKey". The finished group leaves as a fragment result from
 * finishWithResult, and onDismiss delivers pendingGroupData once.
 */
package unnamed

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import org.gallarel.android.sdk.api.session.getRoom

class CreateEditGroupDialogFragment : BaseInjectFragment() {

    lateinit var viewModel: CreateEditGroupViewModel
    /**
     * Read by the takePictureLauncher callback after a successful capture, so it has to name the
     * capture target before that launcher is started.
     */
    var cameraImageUri: Uri? = null
    /**
     * Handed out once in onDismiss and then cleared; null means there is nothing to deliver.
     */
    var pendingGroupData: GroupDataWrapper? = null
    /**
     * When set, it receives pendingGroupData on dismissal instead of the
     * "request_create_group_obj" fragment result.
     */
    var onGroupCreated: ((GroupDataWrapper) -> Unit)? = null
    /**
     * Held only while the camera permission request is open, and run only if the camera permission
     * is granted.
     */
    var pendingCameraAction: (() -> Unit)? = null

    /**
     * The launchers are registered as fields so that registration happens at construction, before
     * the fragment is created. A cancelled pick delivers null and opens nothing.
     */
    val pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> if (uri != null) showImageCropDialog(uri) }
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            if (granted["android.permission.CAMERA"] == true) pendingCameraAction?.invoke()
            // Cleared after every result, granted or denied, so an old action cannot run on a
            // later request.
            pendingCameraAction = null
        }
    /**
     * A false result, from a cancelled or failed capture, opens no crop dialog.
     */
    val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { taken -> if (taken) showImageCropDialog(cameraImageUri) }

    /**
     * Passes the image as an "imageUri" string argument; with a null URI the crop fragment keeps
     * the empty Bundle set in apply.
     */
    fun showImageCropDialog(imageUri: Uri?) {
        val cropImageFragment = ImageCropFragment().apply {
            arguments = Bundle()
        }

        if (imageUri != null) {
            val bundle = Bundle()
            bundle.putString("imageUri", imageUri.toString())
            cropImageFragment.arguments = bundle
        }

        // Shown on parentFragmentManager, the same manager on which onViewCreated registers the
        // "request_image_uri" listener.
        cropImageFragment.show(parentFragmentManager.beginTransaction(), "imageCropFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val provider = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val viewModelClass = CreateEditGroupViewModel::class
        val qualifiedName = viewModelClass.qualifiedName
        if (qualifiedName != null) {
            // The key uses ViewModelProvider's default-key prefix, so a default lookup of this
            // class in the same store yields this same instance.
            viewModel = provider[
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                viewModelClass.java
            ]
            // API 33 added the typed getParcelable; older versions use the deprecated untyped
            // call.
            val groupData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.arguments?.getParcelable("groupDataWrapper", GroupDataWrapper::class.java)
            } else {
                @Suppress("DEPRECATION")
                this.arguments?.getParcelable<GroupDataWrapper>("groupDataWrapper")
            }
            // Missing arguments count as create mode.
            viewModel.isRoomReady = this.arguments?.getBoolean("isForEdit", false) ?: false
            // Without a passed group, an empty GroupDataWrapper is the starting point.
            val initialGroupData = groupData ?: GroupDataWrapper()
            // Only on first creation; after recreation the view model keeps its state.
            // Participants whose membership is inactive are dropped.
            if (bundle == null) {
                viewModel.groupState.value = initialGroupData.copy(
                    participants = ArrayList(initialGroupData.participants.filter { it.membership.isActive() })
                )
            }

            // Automatically load current group data if in edit mode
            if (viewModel.isRoomReady) {
                // In edit mode, a null roomId skips both member loading and the summary observer.
                val roomId = initialGroupData.roomId
                if (roomId != null) {
                    viewModel.fetchMemberList(roomId)
                    val room = viewModel.chatRepository.session?.getRoom(roomId)
                    // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
                    // Each room summary emission goes through FunctionObserver to
                    // IndexedViewModelAction.
                    room?.getRoomSummaryLive()?.observe(
                        viewLifecycleOwner,
                        FunctionObserver(
                            IndexedViewModelAction(viewModel, 2)
                        )
                    )
                }
            }

            // An empty list, as for a new group or one whose members were all inactive, triggers
            // loading of the current user.
            if (viewModel.groupState.value.participants.isEmpty()) {
                viewModel.fetchCurrentUser()
            }

            val composeView = ComposeView(requireContext())
            composeView.setContent { GroupScreenContent(this) }

            return composeView
        }
        // KClass.qualifiedName is null only for local or anonymous classes.
        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }

    /**
     * With completed false, the dialog closes without a result. With true, the current groupState
     * is posted under "group_obj" for "request_group_obj" before dismiss() runs.
     */
    fun finishWithResult(completed: Boolean) {
        if (completed) {
            val group = viewModel.groupState.value
            val bundle = Bundle()
            bundle.putParcelable("group_obj", group)
            parentFragmentManager.setFragmentResult("request_group_obj", bundle)
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val data = pendingGroupData
        if (data != null) {
            // invoke returns Unit, which is non-null, so the fragment-result branch runs only when
            // no callback is set.
            onGroupCreated?.invoke(data) ?: run {
                val bundle = Bundle()
                bundle.putParcelable("group_obj", data)
                parentFragmentManager.setFragmentResult("request_create_group_obj", bundle)
            }
            // Clearing it means a second dismissal delivers nothing.
            pendingGroupData = null
        }
    }

    override fun onResume() {
        super.onResume()
        // When dialog is null, no key listener is attached.
        dialog?.setOnKeyListener(BackKeyListener(this))
    }

    override fun onStart() {
        super.onStart()
        initComponentContext()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Both listeners sit on parentFragmentManager, where AddParticipantsFragment and
        // ImageCropFragment are shown.
        setFragmentResultListener("addParticipantRequestKey") { _, result ->
            val participants = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelableArrayList("participants", ParticipantInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getParcelableArrayList<ParticipantInfo>("participants")
            }
            // A result without a participant list is ignored.
            participants?.let { viewModel.addParticipants(it) }
        }
        setFragmentResultListener("request_image_uri") { _, result ->
            val croppedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelable("croppedImageUri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getParcelable<Uri>("croppedImageUri")
            }
            // Called even when no cropped URI came back, in which case the view model receives
            // null.
            viewModel.setAvatar(croppedUri)
        }
    }

    fun showAddParticipants() {
        AddParticipantsFragment().show(parentFragmentManager.beginTransaction(), "addParticipantsFragment")
    }

    /**
     * If the camera permission is already granted, the action runs at once. Otherwise it waits in
     * pendingCameraAction for permissionLauncher's result.
     */
    fun requestCameraPermission(action: () -> Unit) {
        val required = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                "android.permission.CAMERA"
            ) != PackageManager.PERMISSION_GRANTED
        ) required.add("android.permission.CAMERA")
        if (required.isNotEmpty()) {
            pendingCameraAction = action
            permissionLauncher.launch(required.toTypedArray())
        } else {
            action.invoke()
        }
    }

}
