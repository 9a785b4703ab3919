package com.evrizo.mobile.android

import android.util.Log
import com.android.volley.Request
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import unnamed.ActivityItem
import unnamed.ApiRequest
import unnamed.DirectoryFieldDefinition
import unnamed.Logger
import unnamed.RoleItem

/**
 * The user configuration of the back end: GET <server>/api/user/config?jsonver=2 answers
 * {"config": {<MobileConfig.Keys name>: value, ...}, "links": {"legalInformation", "privacyPolicy"},
 * "activities": [{"id", "name", "available"}], "roles": [{"id", "name", "displayName"}],
 * "directoryFields": [{"key", "label"}]}. The config values (user, feature flags, server URLs) go
 * into MobileConfig; the rest is kept here. Listeners hear of every load; a failed load keeps what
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

    @Volatile
    private var loading = false

    /** Loads the user configuration from the back end; nothing happens while a load runs. */
    fun updateConfig() {
        val apiUri = AuthConfig.getApiUri() ?: return
        if (loading) return
        loading = true
        notifyStatus(STATUS_LOADING)
        val url = apiUri.buildUpon().appendPath("user").appendPath("config")
            .appendQueryParameter("jsonver", "2").build().toString()
        val request = ApiRequest(Request.Method.GET, url, { body: String? ->
            loading = false
            try {
                apply(JSONObject(body ?: "{}"))
            } catch (e: Exception) {
                Logger.log(Log.ERROR, TAG, "user config not applied", e)
                notifyStatus(STATUS_FAILED)
            }
        }, { error ->
            loading = false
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

    fun getActivityItems(): ArrayList<ActivityItem> = activities

    /** The activity [id], null when none has it; an empty id is not an activity id. */
    @Throws(IllegalActivityIdException::class)
    fun findActivity(id: String?): ActivityItem? {
        if (id.isNullOrEmpty()) throw IllegalActivityIdException("no activity id")
        return activities.firstOrNull { it.id == id }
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

    private fun apply(json: JSONObject) {
        val changes = LinkedHashSet<ConfigChange>()
        json.optJSONObject("config")?.let { if (applyConfig(it)) changes.add(ConfigChange.CONFIG) }
        json.optJSONObject("links")?.let { links ->
            val legal = links.optString("legalInformation").ifEmpty { null }
            val privacy = links.optString("privacyPolicy").ifEmpty { null }
            if (legal != legalInformationUrl || privacy != privacyPolicyUrl) changes.add(ConfigChange.LINKS)
            legalInformationUrl = legal
            privacyPolicyUrl = privacy
        }
        json.optJSONArray("activities")?.let { array ->
            val items = ArrayList<ActivityItem>()
            forEach(array) { items.add(ActivityItem(it.optString("id"), it.optString("name"), it.optBoolean("available"))) }
            if (items.map { Triple(it.id, it.name, it.isAvailable) } != activities.map { Triple(it.id, it.name, it.isAvailable) }) {
                changes.add(ConfigChange.ACTIVITIES)
            }
            activities = items
        }
        json.optJSONArray("roles")?.let { array ->
            val items = LinkedHashMap<String, RoleItem>()
            forEach(array) {
                val id = it.optString("id")
                items[id] = RoleItem(id, it.optString("name"), it.optString("displayName").ifEmpty { it.optString("name") })
            }
            if (items != roles) changes.add(ConfigChange.ROLES)
            roles = items
        }
        json.optJSONArray("directoryFields")?.let { array ->
            val fields = LinkedHashMap<String, DirectoryFieldDefinition>()
            forEach(array) { fields[it.optString("key")] = DirectoryFieldDefinition(it.optString("key"), it.optString("label")) }
            if (fields != directoryFields) changes.add(ConfigChange.DIRECTORY_FIELDS)
            directoryFields = fields
        }
        Logger.log(Log.DEBUG, TAG, "user config loaded, changed: $changes")
        for (listener in listeners) {
            for (change in changes) listener.onConfigChanged(change)
            listener.onLoaded()
        }
        notifyStatus(STATUS_LOADED)
    }

    /** Stores each value under its MobileConfig key by its JSON type; true when one changed. */
    private fun applyConfig(config: JSONObject): Boolean {
        val mobileConfig = MobileConfig.getInstance()
        val prefs = mobileConfig.prefs!!
        var changed = false
        for (name in config.keys()) {
            val key = MobileConfig.Keys.entries.firstOrNull { it.name == name } ?: continue
            val value = config.get(name)
            if (prefs.all[name] != value) changed = true
            when (value) {
                is Boolean -> mobileConfig.setBoolean(key, value)
                is Int -> mobileConfig.setInt(key, value)
                is Long -> mobileConfig.setLong(key, value)
                JSONObject.NULL -> mobileConfig.setString(key, null)
                else -> mobileConfig.setString(key, value.toString())
            }
        }
        return changed
    }

    private fun forEach(array: JSONArray, block: (JSONObject) -> Unit) {
        for (i in 0 until array.length()) array.optJSONObject(i)?.let(block)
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
