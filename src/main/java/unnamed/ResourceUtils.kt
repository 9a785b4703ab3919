package unnamed

import com.evrizo.mobile.android.EvrizoApplication

/** Strings of the app's resources where no context is at hand. */
object ResourceUtils {
    fun getString(id: Int): String = EvrizoApplication.getInstance().getString(id)
}
