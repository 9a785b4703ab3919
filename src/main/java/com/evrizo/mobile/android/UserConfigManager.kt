package com.evrizo.mobile.android

import android.util.Log
import com.android.volley.Request
import com.evrizo.mobile.android.rx.services.configuration.model.UserconfigDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityItem
import unnamed.ApiRequest
import unnamed.DirectoryFieldDefinition
import unnamed.Logger
import unnamed.MenuRegistry
import unnamed.RoleItem

/**
 * The user configuration of the back end: GET <server>/api/user/config?jsonver=2 answers a UserconfigDTO.
 * The user, the feature flags and the server URLs go into MobileConfig; the links, web pages, activities, roles
 * and directory fields are kept here. Listeners hear of every load; a failed load keeps what
 * was there.
 */
class UserConfigManager {
    enum class ConfigChange { CONFIG, LINKS, ACTIVITIES, ROLES, DIRECTORY_FIELDS }

    @JvmField
    val listeners: MutableSet<UserConfigListener> = CopyOnWriteArraySet()

    var activities: ArrayList<ActivityItem> = ArrayList()
        private set

    @JvmField
    var roles: LinkedHashMap<String, RoleItem> = LinkedHashMap()

    @JvmField
    var directoryFields: Map<String, DirectoryFieldDefinition> = emptyMap()

    @JvmField
    var legalInformationUrl: String? = null

    @JvmField
    var privacyPolicyUrl: String? = null

    /** The configured web pages: the address of each web-view menu entry (menu_20..menu_24) that a feature names. */
    @JvmField
    var webPages: Map<String, String> = emptyMap()

    /** Loads the user configuration from the back end (again, when a new configuration replaces the one loading). */
    fun updateConfig() {
        val apiUri = AuthConfig.getApiUri() ?: return
        notifyStatus(STATUS_LOADING)
        val url = apiUri.buildUpon().appendPath("user").appendPath("config")
            .appendQueryParameter("jsonver", "2").build().toString()
        val request = ApiRequest(Request.Method.GET, url, { body: String? ->
            try {
                apply(body ?: "{}")
            } catch (e: Exception) {
                Logger.log(Log.ERROR, TAG, "user config not applied", e)
                notifyStatus(STATUS_FAILED)
            }
        }, { error ->
            Logger.log(Log.WARN, TAG, "user config request failed", error)
            notifyStatus(STATUS_FAILED)
        })
        request.setShouldCache(false)
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
    }

    fun reloadConfig() = updateConfig()

    fun reloadConfiguration() = updateConfig()

    fun reloadPersonalActivities() = updateConfig()

    fun reloadDirectoryFields() = updateConfig()

    /** A new list of the activities (the diversions list filters it in place). */
    fun getActivityItems(): ArrayList<ActivityItem> = ArrayList(activities)

    /** The activity [id]; an empty or unknown id throws. */
    @Throws(IllegalActivityIdException::class)
    fun findActivity(id: String?): ActivityItem? {
        if (id.isNullOrEmpty()) throw IllegalActivityIdException("no activity id")
        return activities.firstOrNull { it.id == id } ?: throw IllegalActivityIdException("unknown activity id $id")
    }

    @Throws(IllegalActivityIdException::class)
    fun getActivity(id: String?): ActivityItem? = findActivity(id)

    @Throws(IllegalActivityIdException::class)
    fun getActivityById(id: String?): ActivityItem? = findActivity(id)

    @Throws(IllegalActivityIdException::class)
    fun getActivityState(id: String?): ActivityItem? = findActivity(id)

    /** The role [id]; an empty or unknown id throws. */
    @Throws(IllegalRoleIdException::class)
    fun getRole(id: String?): RoleItem {
        if (id.isNullOrEmpty()) throw IllegalRoleIdException("no role id")
        return roles[id] ?: throw IllegalRoleIdException("unknown role id $id")
    }

    @Throws(IllegalRoleIdException::class)
    fun getRoleById(id: String?): RoleItem = getRole(id)

    @Throws(IllegalRoleIdException::class)
    fun findRole(id: String?): RoleItem = getRole(id)

    @Throws(IllegalRoleIdException::class)
    fun roleForId(id: String?): RoleItem = getRole(id)

    private fun apply(body: String) {
        val dto = Gson().fromJson(body, UserconfigDTO::class.java) ?: UserconfigDTO()
        val changes = LinkedHashSet<ConfigChange>()
        if (applyConfig(dto)) changes.add(ConfigChange.CONFIG)
        if (dto.legalUrl != legalInformationUrl || dto.privacyUrl != privacyPolicyUrl) changes.add(ConfigChange.LINKS)
        legalInformationUrl = dto.legalUrl
        privacyPolicyUrl = dto.privacyUrl
        val userConfig = dto.userConfig
        val items = ArrayList<ActivityItem>()
        userConfig?.activitiesDTO?.activityDTOList?.forEach { items.add(ActivityItem(it.id, it.name, it.available)) }
        if (items.map { Triple(it.id, it.name, it.isAvailable) } != activities.map { Triple(it.id, it.name, it.isAvailable) }) {
            changes.add(ConfigChange.ACTIVITIES)
        }
        activities = items
        val roleItems = LinkedHashMap<String, RoleItem>()
        userConfig?.rolesDTO?.roleDTOList?.forEach { roleItems[it.id] = RoleItem(it.id, it.name, it.stateName ?: it.name) }
        if (roleItems != roles) changes.add(ConfigChange.ROLES)
        roles = roleItems
        val fields = LinkedHashMap<String, DirectoryFieldDefinition>()
        userConfig?.fieldsDTO?.fieldDTOS?.forEach { fields[it.id] = DirectoryFieldDefinition(it.id, it.label) }
        if (fields != directoryFields) changes.add(ConfigChange.DIRECTORY_FIELDS)
        directoryFields = fields
        Logger.log(Log.DEBUG, TAG, "user config loaded, changed: $changes")
        for (listener in listeners) {
            for (change in changes) listener.onConfigChanged(change)
            listener.onLoaded()
        }
        notifyStatus(STATUS_LOADED)
        // The token service's address comes with the configuration (EvrizoApplication.onCreate starts the JWT and the
        // chat only when it was stored before): without a JWT, they start now.
        if (MobileConfig.getInstance().getString(MobileConfig.Keys.SmgConfigServerUrl, "").isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                if (JwtTokenManager.getAccessToken().isEmpty()) EvrizoApplication.getInstance().updateJwtAndInitializeChat()
            }
        }
    }

    /**
     * Stores the user, the server version, the emergency numbers and each feature under its MobileConfig key: a
     * feature with a value (a server URL, a name) as that string, else whether it is enabled. True when one changed.
     */
    private fun applyConfig(dto: UserconfigDTO): Boolean {
        val mobileConfig = MobileConfig.getInstance()
        val prefs = mobileConfig.prefs!!
        val before = HashMap(prefs.all)
        fun set(key: MobileConfig.Keys, value: String?) {
            if (value != null) mobileConfig.setString(key, value)
        }
        set(MobileConfig.Keys.UserName, dto.userId)
        set(MobileConfig.Keys.UserDomain, dto.domain)
        set(MobileConfig.Keys.UserDisplayName, dto.displayName)
        set(MobileConfig.Keys.ServerVersion, dto.serverVersion)
        dto.emergencyNumber?.let { prefs.edit().putStringSet(MobileConfig.Keys.EmergencyNumbers.name, it.toSet()).apply() }
        webPages = dto.featuresDTO?.featureDTOS.orEmpty()
            .filter { it.enabled && it.value != null && MenuRegistry.itemsByName[it.name]?.navGraph == R.id.webFragment }
            .associate { it.name to it.value }
        dto.featuresDTO?.featureDTOS?.forEach { feature ->
            val key = MobileConfig.Keys.entries.firstOrNull { it.name == feature.name } ?: return@forEach
            if (feature.value != null) mobileConfig.setString(key, feature.value) else mobileConfig.setBoolean(key, feature.enabled)
        }
        return prefs.all != before
    }

    private fun notifyStatus(status: Int) {
        for (listener in listeners) listener.onStatusChanged(status)
    }

    companion object {
        const val TAG = "UserConfigManager"
        const val STATUS_LOADING = 1
        const val STATUS_LOADED = 2
        const val STATUS_FAILED = 3

        // Typed non-null for callers that read it after their own null check; null until first set.
        @JvmField
        var instance: UserConfigManager = unset()

        @Suppress("UNCHECKED_CAST")
        private fun <T> unset(): T = null as T
    }
}
