package com.evrizo.mobile.android

/** Listener of UserConfigManager: the user configuration was loaded, changed, or its load status moved. */
interface UserConfigListener {
    fun onLoaded()
    fun onConfigChanged(configChange: UserConfigManager.ConfigChange?)
    fun onStatusChanged(i: Int)
}
