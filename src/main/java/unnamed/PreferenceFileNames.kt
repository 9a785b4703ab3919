package unnamed

import android.content.Context

/** Names of the app's preference files. */
object PreferenceFileNames {
    /** The default preferences file, the one the settings screens write to. */
    @JvmStatic
    fun fileName(context: Context): String = context.packageName + "_preferences"
}
