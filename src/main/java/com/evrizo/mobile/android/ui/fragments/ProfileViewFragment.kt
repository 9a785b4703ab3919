/*
 * Shows the user's profile in a Compose screen that follows the view model's profile stream and
 * reloads it each time the fragment starts. Images reach the profile from the gallery, from the
 * camera after a permission check, or from an "imageUri" argument. Every route goes through
 * showImageCropper, which opens ImageCropFragment as a dialog. The crop comes back as the
 * "request_image_uri" fragment result, is decoded to a bitmap and is uploaded through the view
 * model. Injection in onAttach has to happen before anything reads viewModel, because its factory
 * wraps the injected provider.
 */
package com.evrizo.mobile.android.ui.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.screens.ProfileViewScreen
import com.evrizo.mobile.android.ui.theme.EvrizoTheme
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewModelFactory
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel
import javax.inject.Inject
import unnamed.BaseFragment
import unnamed.ImageCropFragment
import unnamed.ProfileEditLambda

class ProfileViewFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: ProfileViewViewModel.ProfileViewModelProvider

    /**
     * The factory lambda runs on first access, so it reads viewModelFactory only then; touching
     * viewModel before onAttach would hit the uninitialized lateinit.
     */
    private val viewModel: ProfileViewViewModel by viewModels { ProfileViewModelFactory(viewModelFactory) }

    // Captured image URI (Temp)
    private var imageUri: Uri? = null

    /**
     * Holds the caller's action from requestCameraPermission until the permission result arrives.
     */
    private var onPermissionGranted: (() -> Unit)? = null

    // Gallery Image Picker
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                // A cancelled pick yields a null URI and does nothing; otherwise the edit
                // destination is opened before the cropper dialog is shown.
                findNavController().navigate(R.id.profileEditFragment)
                showImageCropper(it)
            }
        }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val cameraGranted = permissions[Manifest.permission.CAMERA] == true

            when {
                cameraGranted -> onPermissionGranted?.invoke()
                else -> {
                    Toast.makeText(requireContext(), "Permission denied", Toast.LENGTH_SHORT).show()
                }
            }
            // Cleared after both grant and denial, so a stored action runs at most once per
            // request.
            onPermissionGranted = null
        }

    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                // Only a capture reported as successful continues; a cancelled or failed capture
                // leaves the screen unchanged.
                findNavController().navigate(R.id.profileEditFragment)
                imageUri?.let { showImageCropper(it) }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The @Inject fields come from the app graph before the view is built
        EvrizoApplication.getInstance().getComponentManager().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Open the cropper directly when an image URI was passed in
        if (arguments != null) {
            val passedImageUri: Uri? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and above use the typed overload; older versions fall back to the
                    // untyped one.
                    requireArguments().getParcelable("imageUri", Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    requireArguments().getParcelable("imageUri")
                }
            // A missing argument skips the cropper, but the view is still built.
            // The URI is consumed once so a rebuilt view does not reopen the cropper.
            requireArguments().remove("imageUri")
            passedImageUri?.let {
                showImageCropper(it) // Open ImageCropFragment directly
            }
        }
        return ComposeView(requireContext()).apply {
            setContent {
                // The screen gets a null profile until the view model's stream emits its first
                // value.
                val profileNew by viewModel.profile.collectAsState(initial = null)

                EvrizoTheme {
                    ProfileViewScreen(
                        profileNew = profileNew,
                        onEditItem = ProfileEditLambda(this@ProfileViewFragment),
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from the edit screen or the cropper reloads the
        // profile.
        viewModel.refreshData()
    }

    // Requests the camera permission if it is missing, otherwise runs onGranted right away
    fun requestCameraPermission(onGranted: () -> Unit) {
        val permissionsNeeded = mutableListOf<String>()

        if (
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionsNeeded.add(Manifest.permission.CAMERA)
        }

        // If the permission is already granted, the list stays empty and onGranted runs at once;
        // otherwise it waits for the launcher's callback.
        if (permissionsNeeded.isNotEmpty()) {
            onPermissionGranted = onGranted
            permissionLauncher.launch(permissionsNeeded.toTypedArray())
        } else {
            onGranted.invoke()
        }
    }

    // Function to Show ImageCropper
    fun showImageCropper(uri: Uri?) {
        val fragment = ImageCropFragment()
        fragment.arguments = Bundle() // Ensure arguments bundle is initialized

        uri?.let {
            val bundle = Bundle()
            // The cropper receives the URI as a string under "imageUri", while a null URI leaves
            // it with an empty bundle.
            bundle.putString("imageUri", it.toString())
            fragment.arguments = bundle
        }

        // Show the fragment using FragmentManager
        fragment.show(parentFragmentManager.beginTransaction(), "imageCropFragment")

        // Listen for the cropped image result
        setFragmentResultListener("request_image_uri") { _, bundle ->
            val croppedUri = bundle.getParcelable<Uri>("croppedImageUri")
            // The crop becomes the profile photo where the configuration allows photo updates.
            if (croppedUri != null && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false)) {
                // The photo flag defaults to false when absent. A null stream or an undecodable
                // image skips the upload, and use closes the stream after decoding.
                requireContext().contentResolver.openInputStream(croppedUri)?.use { BitmapFactory.decodeStream(it) }
                    ?.let { viewModel.uploadProfilePhoto(it) }
            }
        }
    }
}
