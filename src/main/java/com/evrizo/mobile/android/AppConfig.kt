package com.evrizo.mobile.android

import android.content.Context

/**
 * The older screens' view of the app configuration: the same preferences as MobileConfig, read by
 * key name. String writes are staged until save().
 */
class AppConfig private constructor() {
    enum class ConfigKey {
        ServerAddress, UserName, UserDomain, UserDisplayName, NetworkPolicy, HasTimeZones, VoipUserName, VoipPassword, VoipURL,
        VoipLoggedIn, FeatureContactStatus, FeatureCollaboration, FeatureDirectoryFields, FeatureLinkedOrgCollaboration,
        FeatureOutboundCallerId, FeatureRooms, FeatureUpdateUserPhoto
    }

    enum class CallTransferType { ATTENDED_TRANSFER, BLIND_TRANSFER }

    private var context: Context? = null

    private fun config(): MobileConfig = MobileConfig.getInstance()

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getString(key: ConfigKey, defaultValue: String?): String = try {
        config().prefs!!.getString(key.name, defaultValue) ?: (defaultValue ?: "")
    } catch (e: ClassCastException) {
        defaultValue ?: ""
    }

    fun getBoolean(key: ConfigKey, defaultValue: Boolean): Boolean = config().prefs!!.getBoolean(key.name, defaultValue)

    fun isEnabled(key: ConfigKey, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)

    fun getInt(key: ConfigKey, defaultValue: Int): Int = config().prefs!!.getInt(key.name, defaultValue)

    fun putBoolean(key: ConfigKey, value: Boolean) {
        config().prefs!!.edit().putBoolean(key.name, value).apply()
    }

    fun putString(key: ConfigKey, value: String?) {
        MobileConfig.Keys.entries.firstOrNull { it.name == key.name }?.let { config().stageString(it, value ?: "") }
            ?: config().prefs!!.edit().putString(key.name, value).apply()
    }

    /** Writes the staged strings. */
    fun save() = config().flush()

    fun getUserId(): String = AuthConfig.getUserId()

    /** Whether the server reports [version] (ServerVersion starts with it). */
    fun isVersion(version: String): Boolean = config().getString(MobileConfig.Keys.ServerVersion, "").startsWith(version)

    companion object {
        @Volatile
        private var instance: AppConfig? = null

        @JvmStatic
        fun getInstance(): AppConfig = instance ?: synchronized(this) { instance ?: AppConfig().also { instance = it } }
    }
}
