package unnamed

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.carddav.syncadapter.CardDavSyncHelper

/** Syncs the address book again after it was switched to favourites only. */
class SyncFavoritesRunnable : Runnable {
    override fun run() {
        CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
    }
}
