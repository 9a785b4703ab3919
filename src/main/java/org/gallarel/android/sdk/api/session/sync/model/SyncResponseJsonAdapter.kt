/*
 * Converts SyncResponse, a JSON object with nine optional sections, to and from JSON, handing each
 * section to its own nested Moshi adapter built once in the init block. fromJson walks the
 * object's keys and stores each recognised section in a local. It clears one bit per section in a
 * mask and skips unknown keys. With every key present it calls the primary constructor. Otherwise
 * it uses the reflective default-argument constructor cached in constructorRef, so absent sections
 * take their declared defaults. toJson writes all nine keys in the same order whatever their
 * values.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class SyncResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SyncResponse>() {
    private val options: JsonReader.Options
    private val nullableUserAccountDataSyncAdapter: JsonAdapter<UserAccountDataSync?>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullablePresenceSyncResponseAdapter: JsonAdapter<PresenceSyncResponse?>
    private val nullableToDeviceSyncResponseAdapter: JsonAdapter<ToDeviceSyncResponse?>
    private val nullableRoomsSyncResponseAdapter: JsonAdapter<RoomsSyncResponse?>
    private val nullableDeviceListResponseAdapter: JsonAdapter<DeviceListResponse?>
    private val nullableDeviceOneTimeKeysCountSyncResponseAdapter: JsonAdapter<DeviceOneTimeKeysCountSyncResponse?>
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>

    @Volatile
    private var constructorRef: Constructor<SyncResponse>? = null

    init {
        val annotations = emptySet<Annotation>()
        // Each name's position here is the index selectName returns and the when branch that
        // handles it, so reordering this list means renumbering the branches and their bits. The
        // fallback key types appear under two names, a prefixed one and a plain one, and each is
        // read into its own property.
        options = JsonReader.Options.of(*arrayOf("account_data", "next_batch", "presence", "to_device", "rooms", "device_lists", "device_one_time_keys_count", "org.gallarel.msc2732.device_unused_fallback_key_types", "device_unused_fallback_key_types"))
        nullableUserAccountDataSyncAdapter = moshi.adapter(UserAccountDataSync::class.java, annotations, "accountData")
        nullableStringAdapter = moshi.adapter(String::class.java, annotations, "nextBatch")
        nullablePresenceSyncResponseAdapter = moshi.adapter(PresenceSyncResponse::class.java, annotations, "presence")
        nullableToDeviceSyncResponseAdapter = moshi.adapter(ToDeviceSyncResponse::class.java, annotations, "toDevice")
        nullableRoomsSyncResponseAdapter = moshi.adapter(RoomsSyncResponse::class.java, annotations, "rooms")
        nullableDeviceListResponseAdapter = moshi.adapter(DeviceListResponse::class.java, annotations, "deviceLists")
        nullableDeviceOneTimeKeysCountSyncResponseAdapter = moshi.adapter(DeviceOneTimeKeysCountSyncResponse::class.java, annotations, "deviceOneTimeKeysCount")
        // This one List<String> adapter serves both fallback key type properties.
        nullableListOfStringAdapter = moshi.adapter(ParameterizedTypes.newParameterizedType(MutableList::class.java, String::class.java), annotations, "devDeviceUnusedFallbackKeyTypes")
    }

    /**
     * Property values that are null are still passed to their adapters; only a null SyncResponse
     * goes to Errors.fail.
     */
    override fun toJson(jsonWriterWrapper: JsonWriter, syncResponse: SyncResponse?) {
        if (syncResponse != null) {
            jsonWriterWrapper.beginObject()
            jsonWriterWrapper.name("account_data")
            nullableUserAccountDataSyncAdapter.toJson(jsonWriterWrapper, syncResponse.accountData)
            jsonWriterWrapper.name("next_batch")
            nullableStringAdapter.toJson(jsonWriterWrapper, syncResponse.nextBatch)
            jsonWriterWrapper.name("presence")
            nullablePresenceSyncResponseAdapter.toJson(jsonWriterWrapper, syncResponse.presence)
            jsonWriterWrapper.name("to_device")
            nullableToDeviceSyncResponseAdapter.toJson(jsonWriterWrapper, syncResponse.toDevice)
            jsonWriterWrapper.name("rooms")
            nullableRoomsSyncResponseAdapter.toJson(jsonWriterWrapper, syncResponse.rooms)
            jsonWriterWrapper.name("device_lists")
            nullableDeviceListResponseAdapter.toJson(jsonWriterWrapper, syncResponse.deviceLists)
            jsonWriterWrapper.name("device_one_time_keys_count")
            nullableDeviceOneTimeKeysCountSyncResponseAdapter.toJson(jsonWriterWrapper, syncResponse.deviceOneTimeKeysCount)
            // Both fallback key names are written, so each of the two list properties round-trips
            // under the key it was read from.
            jsonWriterWrapper.name("org.gallarel.msc2732.device_unused_fallback_key_types")
            nullableListOfStringAdapter.toJson(jsonWriterWrapper, syncResponse.devDeviceUnusedFallbackKeyTypes)
            jsonWriterWrapper.name("device_unused_fallback_key_types")
            nullableListOfStringAdapter.toJson(jsonWriterWrapper, syncResponse.stableDeviceUnusedFallbackKeyTypes)
            jsonWriterWrapper.endObject()
            return
        }
        Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun fromJson(jsonReader: JsonReader): SyncResponse {
        jsonReader.beginObject()
        var accountData: UserAccountDataSync? = null
        var nextBatch: String? = null
        var presence: PresenceSyncResponse? = null
        var toDevice: ToDeviceSyncResponse? = null
        var rooms: RoomsSyncResponse? = null
        var deviceLists: DeviceListResponse? = null
        var deviceOneTimeKeysCount: DeviceOneTimeKeysCountSyncResponse? = null
        var devDeviceUnusedFallbackKeyTypes: List<String>? = null
        var stableDeviceUnusedFallbackKeyTypes: List<String>? = null
        // Each cleared bit marks a property read from the JSON
        var i = -1
        while (jsonReader.hasNext()) {
            // Index n clears bit 1 shl n, so index 4 (rooms) clears 16 and index 8 clears 256.
            when (jsonReader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are consumed so that the reader stays aligned
                    // on the next key.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }

                0 -> {
                    // None of these sections checks for null: an explicit JSON null is stored as
                    // null and still counts as present, so the default is not used.
                    accountData = nullableUserAccountDataSyncAdapter.fromJson(jsonReader)
                    i = i and 1.inv()
                }

                1 -> {
                    nextBatch = nullableStringAdapter.fromJson(jsonReader)
                    i = i and 2.inv()
                }

                2 -> {
                    presence = nullablePresenceSyncResponseAdapter.fromJson(jsonReader)
                    i = i and 4.inv()
                }

                3 -> {
                    toDevice = nullableToDeviceSyncResponseAdapter.fromJson(jsonReader)
                    i = i and 8.inv()
                }

                4 -> {
                    rooms = nullableRoomsSyncResponseAdapter.fromJson(jsonReader)
                    i = i and 16.inv()
                }

                5 -> {
                    deviceLists = nullableDeviceListResponseAdapter.fromJson(jsonReader)
                    i = i and 32.inv()
                }

                6 -> {
                    deviceOneTimeKeysCount = nullableDeviceOneTimeKeysCountSyncResponseAdapter.fromJson(jsonReader)
                    i = i and 64.inv()
                }

                7 -> {
                    devDeviceUnusedFallbackKeyTypes = nullableListOfStringAdapter.fromJson(jsonReader)
                    i = i and 128.inv()
                }

                8 -> {
                    stableDeviceUnusedFallbackKeyTypes = nullableListOfStringAdapter.fromJson(jsonReader)
                    i = i and 256.inv()
                }
            }
        }
        jsonReader.endObject()
        // -512 is -1 with the low nine bits cleared, meaning all nine keys were seen. A response
        // carrying only next_batch and rooms leaves i = -1 & ~2 & ~16 = -19, so the other seven
        // bits stay set and those properties take their defaults.
        if (i == -512) {
            return SyncResponse(accountData, nextBatch, presence, toDevice, rooms, deviceLists, deviceOneTimeKeysCount, devDeviceUnusedFallbackKeyTypes, stableDeviceUnusedFallbackKeyTypes)
        }
        // Missing properties are left to the synthetic constructor's defaults
        val constructor = constructorRef
        if (constructor == null) {
            // The parameter types must match the SyncResponse default-argument constructor
            // exactly: the nine property types in declaration order, then the Int mask and the
            // marker type. Any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            val declaredConstructor = SyncResponse::class.java.getDeclaredConstructor(*arrayOf(UserAccountDataSync::class.java, String::class.java, PresenceSyncResponse::class.java, ToDeviceSyncResponse::class.java, RoomsSyncResponse::class.java, DeviceListResponse::class.java, DeviceOneTimeKeysCountSyncResponse::class.java, MutableList::class.java, MutableList::class.java, Integer.TYPE, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER))
            constructorRef = declaredConstructor
            // The argument order mirrors the parameter list above; the mask tells the constructor
            // which properties to default, and the trailing null fills the marker slot.
            return declaredConstructor.newInstance(*arrayOf(accountData, nextBatch, presence, toDevice, rooms, deviceLists, deviceOneTimeKeysCount, devDeviceUnusedFallbackKeyTypes, stableDeviceUnusedFallbackKeyTypes, Integer.valueOf(i), null))
        }
        // Later calls skip the reflective lookup and reuse the constructor stored in
        // constructorRef.
        return constructor.newInstance(*arrayOf(accountData, nextBatch, presence, toDevice, rooms, deviceLists, deviceOneTimeKeysCount, devDeviceUnusedFallbackKeyTypes, stableDeviceUnusedFallbackKeyTypes, Integer.valueOf(i), null))
    }

    override fun toString(): String {
        return StringLookup.lookup(34, "GeneratedJsonAdapter(SyncResponse)")
    }
}
