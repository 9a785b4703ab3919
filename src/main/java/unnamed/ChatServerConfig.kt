package unnamed

import com.evrizo.mobile.android.MobileConfig

/** The chat server addresses the back end configured. */
object ChatServerConfig {
    /** The CMMB (chat) server URL, "" when none is configured. */
    @JvmStatic
    fun getCmmbUrl(): String = MobileConfig.getInstance().getString(MobileConfig.Keys.CmmbServerUrl, "")
}
