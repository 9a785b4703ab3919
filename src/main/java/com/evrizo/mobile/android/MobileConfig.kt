/*
 * Holds the app's settings as a process-wide singleton over one private SharedPreferences file,
 * keyed by the names of the Keys entries. A ReentrantReadWriteLock orders access: getters take the
 * read lock, while setters and staging take the write lock. Typed setters write at once through
 * apply. String values can instead be staged in pendingUpdates and written together by flush,
 * which then notifies each ConfigChangeListener. Secret values go through SecureStorage's
 * encrypted preferences as JSON holding an IV and a ciphertext. When writesDeferred is true, flush
 * writes nothing and onSharedPreferenceChanged feeds outside changes back in.
 */
package com.evrizo.mobile.android

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.security.crypto.EncryptedSharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrizo.engine.sdk.Engine
import com.evrizo.mobile.android.security.SecureCipher
import com.evrizo.mobile.android.security.SecureStorage
import com.evrizo.mobile.android.security.SecureStorageException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock
import unnamed.ClassCheck
import unnamed.ConfigChangeListener
import unnamed.EngineManager
import unnamed.PreferenceFileNames

class MobileConfig : SharedPreferences.OnSharedPreferenceChangeListener {
  enum class ContactsSyncStatus {
    CONTACT_SYNC_OFF,
    CONTACT_SYNC_FAVORITES,
    CONTACT_SYNC_ALL
  }

  enum class DarkModePreference {
    SYSTEM_DEFAULT,
    LIGHT_MODE,
    DARK_MODE
  }

  enum class TransferTypes {
    ATTENDED_TRANSFER,
    BLIND_TRANSFER
  }

  enum class TransferBehaviour {
    ALWAYS_ATTENDED_TRANSFER,
    ALWAYS_BLIND_TRANSFER,
    ASK
  }

  /**
   * Each entry's name is the literal preference key, so renaming an entry reads and writes a
   * different stored value.
   */
  enum class Keys {
    Ticket, ServerAddress, SessionId, UserAgent, UserDomain, UserName, UserDisplayName, ImEnabled, TimeoutUpdateFromServer, RequestRetries, TimeoutUpdateUserConfig, CallSetup, AnswerPlace, RequestTimeoutMillis, DeviceNumber, ticket_bound_to_device, ServerVersion, Notification, NotificationsGroup, NotificationIM, NotificationLogEntries, NotificationActSIM, NotificationPresence, loggingEnabled, gsmTransfer, gsmTransferPopup, TransferPrefix, FeatureLog, FeatureACD, FeatureTransfer, FeatureHTTPTransfer, FeatureVoip, FeatureSchedulePresence, FeaturePresenceUntilNextWorkingDay, FeatureAvailabilityOverride, FeatureDiversion, FeatureActivityDiversion, FeatureContactStatus, FeatureConference, FeatureFederatedQueues, FeatureDirectoryFields, FeatureContactScheduledPresence, FeatureOutboundCallerId, FeatureGroupsCallLog, FeatureGroupsCallLogV2, FeatureDownloadVoiceMail, VoipDisabled, VoipWifiOnly, VoipUserName, VoipPassword, VoipURL, NetworkPolicy, VoipVibration, HasTimeZones, UserSelectedTransfer, SyncFavorites, FeatureGroups, EngineLoggingEnabled, VoipNetworkProfile, EmergencyNumbers, FeatureMobileVoipSettings, CacheTtl, CachePurgedTime, AppForeground, BelrazoPushApplicationId, BelrazoPushAPIKey, BelrazoPushDatabaseURL, FeatureLinkedOrgCollaboration,FeatureCallRecordingControl,FeatureUpdateUserPhoto, FeatureCardDav, CardDavURL, ContactSync,AnalyticsPortalUrl, FeatureConferenceEnhanced, FirstDayOfWeek, SelfManagedConnectionService, AppVersion, FeatureCTIV5,FeatureUserDefinedDiversion, FeatureCardDavConfig, OrgId, SyncConfigType, FeatureLinksAPI, LINK_ADMIN_PORTAL, LINK_UC_ANALYTICS, DarkMode, JwtAccessToken, JwtRefreshToken, MatrixUserId, MatrixAccessToken, MatrixRefreshToken, MatrixHomeServer, MatrixDeviceId, MatrixHomeServerBaseUrl, ChatServerFederationId, FeatureChat, SmgConfigName, SmgConfigServerUrl, SmgConfigRealm, SmgConfigMobileClientId, FeatureLegacyChat, FeatureContactSync, FeaturePresenceActivity, FeaturePresenceNote, FeaturePresenceRole, CmmbServerUrl, ScpApiUrl, FirebaseApi, DirectorySourceId, LINK_RECORDING_PORTAL, FeatureFileSharing, FeatureCollaboration, FeatureRooms
  }

  @JvmField
  val prefs: SharedPreferences?
  @JvmField
  val lock: ReentrantReadWriteLock
  val listeners: Vector<ConfigChangeListener> = Vector<ConfigChangeListener>()
  /**
   * When true, flush only compares values and onSharedPreferenceChanged acts on changes. When
   * false, flush writes staged values and the change callback does nothing.
   */
  var writesDeferred: Boolean = false
  /**
   * Staged string values keyed by Keys name. flush empties it in both modes.
   */
  val pendingUpdates = ConcurrentHashMap<String, String>()
  /**
   * Baselines that flush compares against in deferred mode. A key with no baseline always counts
   * as changed.
   */
  val committedValues = HashMap<String, String>()

  init {
    this.lock = ReentrantReadWriteLock()
    val context: Context = EvrizoApplication.getInstance()
    val EVRIZO_PREFS: String = PreferenceFileNames.fileName(context)
    this.prefs = context.getSharedPreferences(EVRIZO_PREFS, Context.MODE_PRIVATE)
  }

  /**
   * True for any stored entry, including an empty string, unlike hasValue.
   */
  fun contains(key: Keys): Boolean {
    lock.readLock().lock()
    val ret: Boolean = this.prefs!!.contains(key.name)
    lock.readLock().unlock()
    return ret
  }

  /**
   * Reads share the read lock and wait only while a writer holds the write lock. checkNotNull
   * throws IllegalStateException if prefs is null.
   */
  fun getBoolean(key: Keys, defaultValue: Boolean): Boolean {
    val prefs = checkNotNull(this.prefs)
    lock.readLock().lock()
    val ret = prefs.getBoolean(key.name, defaultValue)
    lock.readLock().unlock()

    return ret
  }


  fun getInt(key: Keys, defaultValue: Int): Int {
    val prefs = checkNotNull(this.prefs)
    lock.readLock().lock()
    val ret = prefs.getInt(key.name, defaultValue)
    lock.readLock().unlock()

    return ret
  }

  fun getLong(key: Keys, defaultValue: Long): Long {
    val prefs = checkNotNull(this.prefs)
    lock.readLock().lock()
    val ret = prefs.getLong(key.name, defaultValue)
    lock.readLock().unlock()

    return ret
  }


  /**
   * Takes the write lock, so reads of secrets are exclusive with each other and with
   * setSecureString. The stored entry is a JSON map whose iv_value and encrypt_value fields go to
   * SecureCipher.decrypt. A missing or empty entry returns an empty string.
   */
  fun getSecureString(key: Keys): String {
    lock.writeLock().lock()
    // Released in finally: SecureStorage fails with an Error where the key store is missing.
    try {
    val secureString: String? = SecureStorage.getEncryptedPrefs().getString(key.name, null)
    var decryptedString = ""
    try {
      if (!TextUtils.isEmpty(secureString)) {
        // The TypeToken subclass keeps the generic map type that erasure would otherwise hide from
        // Gson.
        val type: Type = object : TypeToken<HashMap<String?, String?>>() {}.type
        val resultMap: HashMap<String?, String?> =
          Gson().fromJson<HashMap<String?, String?>>(secureString, type)
        val ivString = resultMap["iv_value"]
        val encryptedString = resultMap["encrypt_value"]

        decryptedString = SecureCipher.decrypt(encryptedString!!, ivString!!)
      }
    } catch (e: SecureStorageException) {
      // an undecryptable value reads as an empty string
    }
    return decryptedString
    } finally {
      lock.writeLock().unlock()
    }
  }

  /**
   * Joins UserName and UserDomain with @, so name and domain give name@domain, and with neither
   * stored it returns just "@".
   */
  fun getUserAddress(): String {
    return getString(Keys.UserName, "") + "@" + this.getString(Keys.UserDomain, "")
  }

  /** Name of the app's sync account: the user's address. */
  fun getAccountName(): String = getUserAddress()

  // Other names under which callers use the members here; the own contact id is the user address.
  @get:JvmName("userAddress")
  val userAddress: String
    get() = getUserAddress()
  fun getUserContactId(): String = getUserAddress()
  fun currentUserId(): String = getUserAddress()
  fun getUserName(): String = getString(Keys.UserName, "")
  fun set(key: Keys, value: String?) = setString(key, value)
  fun set_string(key: Keys, value: String?) = setString(key, value)
  /**
   * set and set_string write at once through setString. putString only stages the value and needs
   * save, which is flush, to persist it.
   */
  fun putString(key: Keys, value: String) = stageString(key, value)
  fun save() = flush()

  /**
   * A stored non-string value yields defaultValue instead of throwing, and a null default becomes
   * an empty string, so the result is never null. For example, with no AppVersion stored,
   * getString(Keys.AppVersion, null) returns "".
   */
  fun getString(key: Keys, defaultValue: String?): String {
    val prefs = checkNotNull(this.prefs)
    lock.readLock().lock()
    var ret: String?
    try {
      ret = prefs.getString(key.name, defaultValue)
    } catch (e: ClassCastException) {
      ret = defaultValue
    }
    lock.readLock().unlock()

    return ret ?: (defaultValue ?: "")
  }


  /**
   * Both ServerAddress and Ticket must hold non-empty strings.
   */
  fun isConfigured(): Boolean {
    return this.hasValue(Keys.ServerAddress) && this.hasValue(Keys.Ticket)
  }

  /**
   * False for a missing key or an empty string; any stored value of length one or more gives true.
   */
  fun hasValue(key: Keys): Boolean {
    lock.readLock().lock()
    if (this.prefs!!.contains(key.name)) {
      val ret: String = this.prefs.getString(key.name, "")!!
      if (ret.length > 0) {
        lock.readLock().unlock()
        return true
      }
    }
    lock.readLock().unlock()
    return false
  }

  fun setBoolean(key: Keys, value: Boolean) {
    lock.writeLock().lock()

    val editor = this.prefs!!.edit()
    editor.putBoolean(key.name, value)
    editor.apply()
    lock.writeLock().unlock()
  }

  /**
   * The literal key matches Keys.EmergencyNumbers.name. A null set removes the key, because
   * SharedPreferences treats putStringSet with null as a remove.
   */
  fun setEmergencyNumbers(emergencyNumbers: HashSet<String?>?) {
    lock.writeLock().lock()
    val editor: SharedPreferences.Editor = prefs!!.edit()
    editor.putStringSet("EmergencyNumbers", emergencyNumbers)
    editor.apply()
    lock.writeLock().unlock()
  }

  fun setInt(key: Keys, value: Int) {
    lock.writeLock().lock()
    val editor = this.prefs!!.edit()
    editor.putInt(key.name, value)
    editor.apply()
    lock.writeLock().unlock()
  }

  fun setLong(key: Keys, value: Long) {
    lock.writeLock().lock()
    val editor = this.prefs!!.edit()
    editor.putLong(key.name, value)
    editor.apply()
    lock.writeLock().unlock()
  }

  /**
   * A SecureStorageException is passed to ClassCheck.report and swallowed, so callers cannot tell
   * the value was not stored. finally releases the write lock on both the normal path and the
   * early-return path.
   */
  fun setSecureString(key: Keys, value: String?) {
    lock.writeLock().lock()

    try {
      val encryptedSharedPreferences: EncryptedSharedPreferences = SecureStorage.getEncryptedPrefs()
      SecureStorage.putEncrypted(key.name, value)
    } catch (e: SecureStorageException) {
      ClassCheck.report(e)
      return
    } finally {
      lock.writeLock().unlock()
    }
  }


  /**
   * Does nothing unless writesDeferred is true. A VoipVibration change is pushed to the engine's
   * audio controller, defaulting to enabled, when an engine with a controller exists. Other keys
   * are handled by their stored type.
   */
  override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
    if (writesDeferred) {
      if (TextUtils.equals(key, Keys.VoipVibration.name)) {
        val engineManager: EngineManager = EvrizoApplication.getInstance().engineManager
        val vibrationEnabled = prefs.getBoolean(key, true)
        val engine: Engine? = engineManager.getEngine()
        if (engine != null && engine.getAudioController() != null) {
          engine.getAudioController().setVibrationForInboundCallsEnabled(vibrationEnabled)
        }
      } else {
        // getAll decides the type. A removed key gives null, and int, long or set values match
        // neither branch, so all of these are ignored.
        val prefValue = prefs.getAll().get(key)
        if (prefValue is Boolean) {
          val value = prefs.getBoolean(key, false)
          setBoolean(Keys.valueOf(key!!), value)
        } else if (prefValue is String) {
          val value = prefs.getString(key, "")!!
          lock.writeLock().lock()
          // Only a key matching a Keys entry is staged. In deferred mode the next flush then
          // reports it, unless its committed baseline equals the current value.
          for (k in Keys.entries) {
            if (k.name.equals(key)) {
              pendingUpdates.put(k.name, value)
              break
            }
          }
          lock.writeLock().unlock()
        }
      }
    }
  }

  /**
   * Writes at once and leaves pendingUpdates alone. So a value staged earlier for the same key
   * replaces this one at the next non-deferred flush, unless the two are equal.
   */
  fun setString(key: Keys, value: String?) {
    lock.writeLock().lock()
    val editor = this.prefs!!.edit()
    editor.putString(key.name, value)
    editor.apply()
    lock.writeLock().unlock()
  }

  // Only stages the write; flush() saves it
  fun stageString(key: Keys, value: String) {
    lock.writeLock().lock()
    pendingUpdates.put(key.name, value)
    lock.writeLock().unlock()
  }

  /**
   * With writes enabled, each staged value is compared with the stored string, and only absent or
   * different ones go into one editor. For example, a staged AppVersion "a" over a stored "a" is
   * skipped, while over nothing it is written. In deferred mode nothing is written; keys are only
   * checked against committedValues. Both paths clear the staged map, and listeners run after the
   * lock is released.
   */
  fun flush() {
    // Without prefs it returns before clearing staged values or notifying listeners.
    val prefs = this.prefs ?: return
    val changedKeys = ArrayList<String>()
    val writeLock: Lock = lock.writeLock()
    writeLock.lock()
    try {
      if (!writesDeferred) {
        val editor = prefs.edit()
        for (entry in pendingUpdates.entries) {
          val key = entry.key
          val value: String = entry.value
          val existing: String? = prefs.getString(key, null)
          // Do not save if value hasn't changed
          if (existing != null && value == existing) continue
          changedKeys.add(key)
          editor.putString(key, value)
        }
        editor.apply()
      } else {
        for (entry in pendingUpdates.entries) {
          val key = entry.key
          val current: String? = prefs.getString(key, null)
          val startingValue: String? = committedValues.get(key)
          // Do not report the key if value hasn't changed
          if (startingValue != null && startingValue == current) continue
          changedKeys.add(key)
        }
      }
      pendingUpdates.clear()
    } finally {
      writeLock.unlock()
    }
    for (listener in listeners) {
      listener.onConfigFlushed()
    }
    if (!changedKeys.isEmpty()) {
    }
    changedKeys.clear()
  }

  companion object {
    /**
     * Created on first call. init reads EvrizoApplication.getInstance(), so the application must
     * already exist.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(): MobileConfig {
      // Synchronized, so concurrent first callers cannot each build an instance.
      if (instance == null) {
        instance = MobileConfig()
      }
      return instance!!
    }

    // Typed non-null for callers that read it after their own null check; null until first set.
    @JvmField
    var instance: MobileConfig = unset()

    /**
     * Casting null to an erased T succeeds at runtime, which lets the non-null instance field
     * start out null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> unset(): T = null as T
  }
}
