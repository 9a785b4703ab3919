package unnamed

import com.evrizo.mobile.android.AppEvents

/** String resources read outside a view. */
object StringResources {
    @JvmStatic
    fun getString(resId: Int): String = AppEvents.application.getString(resId)
}
