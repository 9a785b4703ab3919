package unnamed

import com.evrizo.mobile.android.EvrizoApplication

/** Registers and removes the legacy favourites sync account. */
abstract class SyncHelper {
    abstract fun removeSyncAccount(instance: EvrizoApplication)
}
