package unnamed

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.contacts.core.AllContactsSyncManager
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.security.SecureStorage
import com.evrizo.mobile.android.security.SecureStorageException
import com.evrizo.mobile.android.ui.MainFragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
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
     * user is logged out first (the engine, whose calls end, the JWT at the token service and the
     * chat session) and its user, tokens, contacts (with their running sync), directory cache and
     * history are dropped. Once the user configuration of the new one has loaded (or failed to), the
     * engine gets the new account as activation sets it, the contacts sync starts and callback runs.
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
        if (hasPreviousConfig) EngineManager.disableVoip(true)
        withContext(Dispatchers.IO) {
            // A token request still running (the old user's) ends first: its tokens are then logged out and dropped.
            JwtTokenManager.mutex.withLock {
                val config = MobileConfig.getInstance()
                if (hasPreviousConfig) {
                    val refreshToken = JwtTokenManager.getRefreshToken()
                    if (refreshToken.isNotEmpty()) JwtTokenManager.logoutUser(refreshToken)
                    MatrixConfigManager.signOutSession()
                    // The token service's keys go too: a token request waiting here posts the new ticket to none.
                    for (key in listOf(MobileConfig.Keys.UserName, MobileConfig.Keys.UserDomain, MobileConfig.Keys.UserDisplayName,
                            MobileConfig.Keys.SmgConfigServerUrl, MobileConfig.Keys.SmgConfigRealm, MobileConfig.Keys.SmgConfigMobileClientId)) {
                        config.setString(key, null)
                    }
                }
                config.setString(MobileConfig.Keys.ServerAddress, hostname)
                config.setString(MobileConfig.Keys.Ticket, ticket)
                config.setString(MobileConfig.Keys.ticket_bound_to_device, newConfig.ticketBoundToDevice)
                if (hasPreviousConfig) {
                    try {
                        SecureStorage.clearSecureStorage()
                    } catch (e: SecureStorageException) {
                        AppLog.warn(tag, "the previous tokens were not dropped: $e")
                    }
                    val resolver = activity.applicationContext.contentResolver
                    resolver.delete(ContactsProvider.CONTENT_URI, null, null)
                    allContactsSyncManager.clear()
                    resolver.delete(CommunicationHistoryProvider.CONTENT_URI, null, null)
                    directoryRepository.clear()
                    contactsSyncPreferenceStore.lastSyncDate = 0L
                    contactsSyncPreferenceStore.lastSyncCount = 0
                }
            }
        }
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        val listener = object : com.evrizo.mobile.android.UserConfigListener {
            override fun onLoaded() = configured(hostname!!, ticket!!, callback)
            override fun onConfigChanged(configChange: UserConfigManager.ConfigChange?) {}
            override fun onStatusChanged(i: Int) {
                if (i == UserConfigManager.STATUS_FAILED) configured(hostname!!, ticket!!, callback)
            }
        }
        setUpListener = listener
        UserConfigManager.instance.listeners.add(listener)
        UserConfigManager.instance.updateConfig()
    }

    private fun configured(hostname: String, ticket: String, callback: NewConfigurationCallback) {
        UserConfigManager.instance.listeners.remove(setUpListener ?: return)
        setUpListener = null
        val config = MobileConfig.getInstance()
        val user = config.getString(MobileConfig.Keys.UserName, "")
        val domain = config.getString(MobileConfig.Keys.UserDomain, "")
        val engine = EvrizoApplication.getInstance().engineManager.engine
        engine.configuration.setDeviceActivationInfo(DeviceActivationInfo(user, domain, ticket, hostname))
        engine.setApiAccessStrategy(hostname, ticket, domain, user)
        allContactsSyncManager.startSync()
        viewModel.setLoading(false)
        callback.run()
    }
}
