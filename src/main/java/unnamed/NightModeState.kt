package unnamed

import android.content.res.Configuration

/**
 * The night-mode bits (Configuration.UI_MODE_NIGHT_*) last applied by an activity; an instance is
 * the chat SDK's night-mode source and reads the same shared value.
 */
class NightModeState {
    fun isNightMode(): Boolean = nightMode == Configuration.UI_MODE_NIGHT_YES

    companion object {
        @JvmField
        var nightMode: Int = Configuration.UI_MODE_NIGHT_UNDEFINED
    }
}
