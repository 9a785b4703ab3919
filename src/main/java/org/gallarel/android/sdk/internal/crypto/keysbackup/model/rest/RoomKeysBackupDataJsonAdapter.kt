/*
 * Converts RoomKeysBackupData to and from a JSON object whose only known key, "sessions", holds a
 * map from string keys to KeyBackupData. Each map value is parsed by the adapter Moshi resolves
 * for KeyBackupData, so the rules for each session entry come from that adapter. A bit mask tracks
 * whether "sessions" was present. If so, the class is constructed directly; if not, a cached
 * reflective constructor supplies the default. toJson always emits "sessions".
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

class RoomKeysBackupDataJsonAdapter(moshi: Moshi) : JsonAdapter<RoomKeysBackupData>() {
    @Volatile
    private var constructorRef: Constructor<RoomKeysBackupData>? = null
    private val options = JsonReader.Options.of("sessions")
    /**
     * Building the parameterized MutableMap<String, KeyBackupData> type routes every map value
     * through the KeyBackupData adapter.
     */
    private val mutableMapOfStringKeyBackupDataAdapter = moshi.adapter<MutableMap<String, KeyBackupData>>(ParameterizedTypes.newParameterizedType(
            MutableMap::class.java, String::class.java, KeyBackupData::class.java), emptySet(),
            "sessionIdToKeyBackupData")
    override fun toString() = StringFactory.withCapacity(40, "GeneratedJsonAdapter(RoomKeysBackupData)")
    override fun fromJson(reader: JsonReader): RoomKeysBackupData? {
        reader.beginObject()
        var sessionIdToKeyBackupData: MutableMap<String, KeyBackupData>? = null
        // A set bit marks a constructor parameter left to its default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for "sessions" throws immediately, and a repeated
                    // "sessions" key replaces the earlier map.
                    sessionIdToKeyBackupData = mutableMapOfStringKeyBackupDataAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sessionIdToKeyBackupData",
                            "sessions", reader)
                    // Bit 0 is the only parameter bit; clearing it changes mask0 from -1 to -2.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching this branch means a non-null map was assigned, which is what makes the cast
        // below succeed.
        if (mask0 == (1 shl 0).inv()) {
            return RoomKeysBackupData(sessionIdToKeyBackupData = sessionIdToKeyBackupData as MutableMap<String, KeyBackupData>)
        }
        // An absent "sessions" is left to the constructor's default value
        val localConstructor: Constructor<RoomKeysBackupData> = this.constructorRef
                ?: RoomKeysBackupData::class.java.getDeclaredConstructor(MutableMap::class.java, Int::class.java,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // When "sessions" is absent, mask0 is still -1, so the null map argument is replaced by
        // the constructor's default, and the trailing null fills the marker slot.
        return localConstructor.newInstance(sessionIdToKeyBackupData, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomKeysBackupData?) {
        if (value_ == null) NullValueReporter.report("value_ was null! Wrap in .nullSafe() to write nullable values.")
        else {
            writer.beginObject()
            writer.name("sessions")
            // "sessions" is written on every call, so output from this method always takes the
            // direct path when parsed back.
            mutableMapOfStringKeyBackupDataAdapter.toJson(writer, value_.sessionIdToKeyBackupData)
            writer.endObject()
        }
    }
}
