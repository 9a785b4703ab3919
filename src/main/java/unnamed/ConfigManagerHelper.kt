package unnamed

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.contacts.core.AllContactsSyncManager
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ui.MainFragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The main screen's configuration work: applies a server configuration that arrives by deep link
 * (dropping the data of a previous one) and keeps the main screen's listeners.
 */
class ConfigManagerHelper(
    val activity: MainFragmentActivity,
    val directoryRepository: DirectoryContactsRepositoryImpl,
    val viewModel: DiversionViewModel,
    val allContactsSyncManager: AllContactsSyncManager,
    val contactsSyncPreferenceStore: ContactsSyncPreferenceStore,
    val appCoroutineScope: AppCoroutineScope,
) {
    val tag = "ConfigManagerHelper"

    val scope: CoroutineScope = activity.lifecycleScope

    // Registered with UserConfigManager while a configuration is being set up; removed in onDestroy.
    var setUpListener: com.evrizo.mobile.android.UserConfigListener? = null

    // Runs when a chat sync started on reconnect has finished: the chat badge and menus are recounted.
    val chatSyncListener = Runnable {
        activity.getMainViewModel().refreshBadges()
        activity.getMainViewModel().refreshMenu()
    }

    /**
     * Stores hostname and ticket as the server configuration. With a previous configuration, its
     * contacts, directory cache and history are dropped first. Then the user configuration and the
     * contacts are loaded for the new one and callback runs on the main thread.
     */
    suspend fun applyNewConfiguration(
        hostname: String?,
        ticket: String?,
        hasPreviousConfig: Boolean,
        newConfig: ServerConfig,
        callback: NewConfigurationCallback,
    ) {
        AppLog.log(Log.DEBUG, tag, "applyNewConfiguration, previous config: $hasPreviousConfig")
        viewModel.setLoading(true)
        withContext(Dispatchers.IO) {
            if (hasPreviousConfig) {
                val resolver = activity.applicationContext.contentResolver
                resolver.delete(ContactsProvider.CONTENT_URI, null, null)
                resolver.delete(CommunicationHistoryProvider.CONTENT_URI, null, null)
                directoryRepository.clear()
                contactsSyncPreferenceStore.lastSyncDate = 0L
                contactsSyncPreferenceStore.lastSyncCount = 0
            }
            val config = MobileConfig.getInstance()
            config.setString(MobileConfig.Keys.ServerAddress, hostname)
            config.setString(MobileConfig.Keys.Ticket, ticket)
            config.setString(MobileConfig.Keys.ticket_bound_to_device, newConfig.ticketBoundToDevice)
        }
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        UserConfigManager.instance.updateConfig()
        allContactsSyncManager.startSync()
        viewModel.setLoading(false)
        callback.run()
    }
}
