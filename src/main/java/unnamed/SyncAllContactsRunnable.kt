package unnamed

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.carddav.syncadapter.CardDavSyncHelper

/** Syncs the address book again after it was switched to all contacts. */
class SyncAllContactsRunnable : Runnable {
    override fun run() {
        CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
    }
}
