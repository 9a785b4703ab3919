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
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.platform.ComposeView
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import org.gallarel.android.sdk.api.session.getRoom

class CreateEditGroupDialogFragment : BaseInjectFragment() {

    lateinit var viewModel: CreateEditGroupViewModel
    var cameraImageUri: Uri? = null
    var pendingGroupData: GroupDataWrapper? = null
    var onGroupCreated: ((GroupDataWrapper) -> Unit)? = null
    var pendingCameraAction: ClickAction<Unit>? = null

    /**
     * Launchers are registered as property initializers, during construction, which the Activity
     * Result API requires before the fragment starts.
     */
    val pickImageLauncher: ActivityResultLauncher<MediaPickRequest> =
        registerForActivityResult(androidx.activity.result.contract.b(), PickImageResultCallback(this))
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(androidx.activity.result.contract.c(), PermissionResultCallback(this, 5))
    val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(androidx.activity.result.contract.e(), TakePictureResultCallback(this, 4))

    fun showImageCropDialog(imageUri: Uri?) {
        val cropImageFragment = CropImageFragment().apply {
            arguments = Bundle()
        }

        // Without a uri the crop fragment still gets an empty bundle, so its arguments are never
        // null.
        if (imageUri != null) {
            val bundle = Bundle()
            bundle.putString("imageUri", imageUri.toString())
            cropImageFragment.arguments = bundle
        }

        cropImageFragment.t(androidx.fragment.app.a(parentFragmentManager), "imageCropFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val provider = ViewModelProviderHelper(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val viewModelClass = CreateEditGroupViewModel::class
        val qualifiedName = viewModelClass.qualifiedName
        if (qualifiedName != null) {
            // The key matches ViewModelProvider's default key, so other default lookups of this
            // class in the same store share this instance.
            viewModel = provider.getViewModel(
                viewModelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
            ) as CreateEditGroupViewModel
            // From API 33 a type-safe read is used; older versions fall back to the deprecated
            // getParcelable.
            val groupData = if (Build.VERSION.SDK_INT >= 33) {
                this.arguments?.let { ParcelableArgs.readGroupDataWrapper(it) as GroupDataWrapper? }
            } else {
                @Suppress("DEPRECATION")
                this.arguments?.getParcelable<GroupDataWrapper>("groupDataWrapper")
            }
            viewModel.isForEdit = this.arguments?.getBoolean("isForEdit", false) ?: false
            // With no argument, an empty GroupDataWrapper(0) is used.
            val initialGroupData = groupData ?: GroupDataWrapper(0)
            // Only on first creation; after recreation the view model keeps its state.
            // Participants whose presence is inactive are dropped.
            if (bundle == null) {
                viewModel.mutableGroupState.value = initialGroupData.copy(
                    participants = initialGroupData.participants.filter { it.presence.isActive }.toList()
                )
            }

            // Automatically load current group data if in edit mode
            if (viewModel.isForEdit) {
                val roomId = initialGroupData.roomId
                if (roomId != null) {
                    viewModel.loadGroup(roomId)
                    val room = viewModel.chatServiceRepository.session.getRoom(roomId)
                    // Bound to the view lifecycle, so observation stops when the view is
                    // destroyed.
                    room?.getRoomSummaryLive()?.observe(
                        viewLifecycleOwner,
                        FunctionObserver(
                            IndexedViewModelAction(viewModel, 2)
                        )
                    )
                }
            }

            // Defaults are loaded only when the group has no participants yet.
            if ((viewModel.groupState.value as GroupDataWrapper).participants.isEmpty()) {
                viewModel.loadDefaultParticipants()
            }

            val composeView = ComposeView(requireContext())
            composeView.setContent(ComposableLambdaImpl(1523374963, GroupScreenContent(this, 2), true))

            return composeView
        }
        // Reached only when the view model class has no qualified name.
        ErrorHelper.fail("Local and anonymous classes can not be ViewModels")
        return null
    }

    fun finishWithResult(completed: Boolean) {
        // The result goes out under "request_group_obj" only when completed; the dialog is
        // dismissed either way.
        if (completed) {
            val group = viewModel.groupState.value as GroupDataWrapper
            val bundle = Bundle()
            bundle.putParcelable("group_obj", group)
            getParentFragmentManager().e0(bundle, "request_group_obj")
        }
        q(false, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val data = pendingGroupData
        if (data != null) {
            // A registered callback takes priority; otherwise the group is posted under
            // "request_create_group_obj". Clearing the field keeps a later dismiss from delivering
            // it again.
            onGroupCreated?.invoke(data) ?: run {
                val bundle = Bundle()
                bundle.putParcelable("group_obj", data)
                getParentFragmentManager().e0(bundle, "request_create_group_obj")
            }
            pendingGroupData = null
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.setOnKeyListener(BackKeyListener(this))
    }

    override fun onStart() {
        super.onStart()
        initComponentContext()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        FragmentResults.setResultListener(this, "addParticipantRequestKey", ParticipantResultHandler(this, 1))
        FragmentResults.setResultListener(this, "request_image_uri", ImageUriResultHandler(this, 1))
    }

    fun requestCameraPermission(action: ClickAction<Unit>) {
        val required = ArrayList<String>()
        if (CollectionUtils.checkSelfPermission(
                requireContext(),
                "android.permission.CAMERA"
            ) != PackageManager.PERMISSION_GRANTED
        ) required.add("android.permission.CAMERA")
        // With the permission already granted the action runs at once; otherwise it is held until
        // the permission result arrives.
        if (required.isNotEmpty()) {
            pendingCameraAction = action
            permissionLauncher.launch(required.toTypedArray())
        } else {
            action.invoke()
        }
    }

}
