/*
 * Drives the user's own profile screen by loading the own contact with its image into
 * _contactInfo, which profile exposes as a Flow. When the directory fields feature is on, it also
 * loads directory entries into _directoryEntries. Both loads run at creation and again whenever
 * the contacts provider reports a change, through a ContentObserver that is registered in init and
 * removed in onCleared. refreshData reruns both loads while holding refreshing true, and
 * uploadProfilePhoto sends a JPEG to the server and refreshes on success.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.database.ContentObserver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.android.volley.DefaultRetryPolicy
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import dagger.hilt.EntryPoints
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DirectoryCallback
import unnamed.DirectoryEntry
import unnamed.DirectoryManager
import unnamed.JsonBodyRequest

class ProfileViewViewModel : ViewModel() {


    /**
     * Main-thread handler shared by the content observer and its posted reloads. onCleared empties
     * its queue so that no reload runs after the view model is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // LiveData for real-time updates
    val _contactInfo = MutableLiveData<ContactInfoWithImage>()
    val _directoryEntries = MutableLiveData<ArrayList<DirectoryEntry>>()
    // The own contact as the screen shows it
    val profile = _contactInfo.asFlow()
    // UI state
    val refreshing = MutableStateFlow(false)

    private var contentObserver: ContentObserver? = null


    init {
        val observer = object : ContentObserver(mainHandler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                // onChange already runs on mainHandler, so posting again defers the reload to a
                // later pass of the main loop.
                mainHandler.post(Runnable {
                    fetchCombinedContactInfo()
                    loadDirectory()
                })
            }
        }

        fetchCombinedContactInfo()
        loadDirectory()
        // Registered with notifyForDescendants set to true, so a change under any URI below
        // CONTENT_URI also triggers a reload.
        EvrizoApplication.AppHelper.getInstance().contentResolver.registerContentObserver(
            ContactsProvider.CONTENT_URI, true, observer
        )
        contentObserver = observer
    }

    override fun onCleared() {
        // The observer is unregistered before super so that the content resolver no longer keeps a
        // reference to this view model through it.
        contentObserver?.let {
            EvrizoApplication.AppHelper.getInstance().contentResolver.unregisterContentObserver(it)
        }
        contentObserver = null
        mainHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    fun fetchCombinedContactInfo() {
        // Runs the fetch on IO and switches to Main for each emission, because
        // MutableLiveData.value may only be set on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val api = EntryPoints.get(
                    EvrizoApplication.AppHelper.getInstance(),
                    ContactInfoApiService.ServiceProvider::class.java
                ).contactInfoApiService()

                val selfJid = MobileConfig.getInstance().getUserAddress()
                // Every emission is collected, so the contact can update more than once. A pair
                // whose first element is null leaves the previous value in place, and the second
                // element is stored as the image.
                api.fetchContactWithImageById(selfJid, true).collect { combined ->
                    withContext(Dispatchers.Main) {
                        combined.first?.let { _contactInfo.value = ContactInfoWithImage(it, combined.second) }
                    }
                }
            } catch (e: Exception) {
                // allow display of contact info if possible
            }
        }
    }

    fun loadDirectory() {
        // The directory is requested only when the FeatureDirectoryFields flag is true, which
        // defaults to false when unset. Otherwise _directoryEntries keeps its previous value, if
        // any.
        if (MobileConfig.getInstance()
                .getBoolean(MobileConfig.Keys.FeatureDirectoryFields, false)
        ) {
            DirectoryManager.getInstance().fetchDirectory(object : DirectoryCallback {
                override fun onResult(entries: ArrayList<DirectoryEntry>) {
                    _directoryEntries.value = entries
                }

                override fun onError(error: String) {
                    // allow directory info not to be displayed
                }
            })
        }
    }

    /**
     * Both loads are started without being awaited, so refreshing turns false after the fixed
     * delay even if they are still running.
     */
    fun refreshData() {
        viewModelScope.launch {
            refreshing.value = true
            fetchCombinedContactInfo()
            loadDirectory()
            delay(1500) // Show refresh animation for at least 1.5 seconds
            refreshing.value = false
        }
    }
    fun uploadProfilePhoto(bitmap: Bitmap) {
        val accessToken = AuthConfig.getAccessToken()
        // Builds serverUrl/api/user/info/{token}/{deviceId}?jsonver=2, or null when the token,
        // server URL or user name is null or empty.
        val uri = when {
            accessToken.isNullOrEmpty() || AuthConfig.getServerUrl().isNullOrEmpty() || AuthConfig.getUserName().isNullOrEmpty() -> null
            else -> Uri.parse("${AuthConfig.getServerUrl()}/api/user/info/").buildUpon()
                .appendPath(accessToken)
                .appendPath(AuthConfig.getDeviceId())
                .appendQueryParameter("jsonver", "2")
                .build()
        }

        // without an endpoint nothing is sent
        if (uri == null) return
        // Adds photo as a further path segment, giving
        // serverUrl/api/user/info/{token}/{deviceId}/photo?jsonver=2.
        val photoEndPoint = uri.buildUpon().appendPath("photo").build().toString()

        val outputStream = ByteArrayOutputStream()
        // Quality 100 is the JPEG maximum, and the whole compressed image is held in memory as the
        // request body.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val data = outputStream.toByteArray()

        // On success the profile and directory are reloaded so the new photo shows; errors are
        // ignored.
        val request = JsonBodyRequest(photoEndPoint, data,
            { _ ->
                refreshData()
            },
            { _ -> })
        // Sets a 30 second timeout, zero retries and a backoff multiplier of 1.
        request.setRetryPolicy(DefaultRetryPolicy(30000, 0, 1.0f))
        request.setShouldCache(false)
        request.contentType = "image/jpeg"
        // The request is sent from the Volley queue, so this method returns before the upload
        // finishes.
        EvrizoApplication.AppHelper.getInstance().volleyManager.requestQueue.add(request)
    }

    /**
     * Creation hook that ProfileViewModelFactory calls to build each instance.
     */
    interface ProfileViewModelProvider {
        fun create(): ProfileViewViewModel
    }
}
