package unnamed

import com.evrizo.mobile.android.sync.SyncHelperApi5

/** The one sync helper of the app. */
object SyncHelperProvider {
    private val helper: SyncHelper by lazy { SyncHelperApi5() }

    @JvmStatic
    fun getSyncHelper(): SyncHelper = helper
}
