/*
 * Converts KeysBackupData to and from a JSON object whose only known key, "rooms", holds a map
 * from string keys to RoomKeysBackupData. fromJson decodes the map with an adapter that delegates
 * each entry value to the adapter Moshi resolves for RoomKeysBackupData. It records in a bit mask
 * whether "rooms" was seen. When "rooms" is present, the data class is built directly. When it is
 * absent, a cached reflective constructor applies the property's default. toJson always writes
 * "rooms".
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullValueReporter
import unnamed.ParameterizedTypes
import unnamed.StringFactory

class KeysBackupDataJsonAdapter(moshi: Moshi) : JsonAdapter<KeysBackupData>() {
    /**
     * This holds the reflective constructor after its first lookup, so later objects without
     * "rooms" skip the getDeclaredConstructor call.
     */
    @Volatile
    private var constructorRef: Constructor<KeysBackupData>? = null
    private val options = JsonReader.Options.of("rooms")
    /**
     * The adapter is requested for the parameterized MutableMap<String, RoomKeysBackupData>, which
     * makes nested room entries decode through the RoomKeysBackupData adapter.
     */
    private val mutableMapOfStringRoomKeysBackupDataAdapter = moshi.adapter<MutableMap<String, RoomKeysBackupData>>(
            ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java,
                    RoomKeysBackupData::class.java), emptySet(),
            "roomIdToRoomKeysBackupData")
    override fun toString() = StringFactory.withCapacity(36, "GeneratedJsonAdapter(KeysBackupData)")
    override fun fromJson(reader: JsonReader): KeysBackupData? {
        reader.beginObject()
        var roomIdToRoomKeysBackupData: MutableMap<String, RoomKeysBackupData>? = null
        // A set bit marks a constructor parameter left to its default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null under "rooms" throws, while {} yields an empty map and still
                    // counts as present.
                    roomIdToRoomKeysBackupData = mutableMapOfStringRoomKeysBackupDataAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("roomIdToRoomKeysBackupData",
                            "rooms", reader)
                    // Clearing bit 0 turns mask0 from -1 into -2, and -2 is the value the check
                    // after endObject compares against.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == (1 shl 0).inv()) {
            // The cast holds because bit 0 is cleared only after a non-null map has been assigned.
            return KeysBackupData(roomIdToRoomKeysBackupData = roomIdToRoomKeysBackupData as MutableMap<String, RoomKeysBackupData>)
        }
        // An absent "rooms" is left to the constructor's default value
        val localConstructor: Constructor<KeysBackupData> = this.constructorRef
                ?: KeysBackupData::class.java.getDeclaredConstructor(MutableMap::class.java, Int::class.java,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // With mask0 still at -1, the null map is ignored and the constructor substitutes its
        // default; for example, {} or {"other": 1} both end up here.
        return localConstructor.newInstance(roomIdToRoomKeysBackupData, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: KeysBackupData?) {
        if (value_ == null) NullValueReporter.report("value_ was null! Wrap in .nullSafe() to write nullable values.")
        else {
            writer.beginObject()
            writer.name("rooms")
            // "rooms" is always written, so a round trip through this adapter never relies on the
            // default.
            mutableMapOfStringRoomKeysBackupDataAdapter.toJson(writer, value_.roomIdToRoomKeysBackupData)
            writer.endObject()
        }
    }
}
