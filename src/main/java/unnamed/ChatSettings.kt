package unnamed

import com.evrizo.mobile.android.MobileConfig

object ChatSettings {
    /** The chat user id that MatrixConfigManager stored for the last session, or "" before any login. */
    @JvmStatic
    fun getMatrixUserId(): String = MobileConfig.getInstance().getString(MobileConfig.Keys.MatrixUserId, "")
}
