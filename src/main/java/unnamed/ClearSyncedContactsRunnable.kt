package unnamed

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.carddav.syncadapter.CardDavSyncHelper

/** Ends CardDAV syncing once the synced contacts are gone. */
class ClearSyncedContactsRunnable : Runnable {
    override fun run() {
        CardDavSyncHelper.clearSyncState(EvrizoApplication.AppHelper.getInstance())
    }
}
