/*
 * Converts KeyBackupData to and from a JSON object with four required keys and one optional key.
 * fromJson reads each key into a nullable local and clears a bit in a mask when the optional
 * shared-history key is seen. After the object closes, the mask decides the path. If the optional
 * key was present, the primary constructor is called directly. If it was absent, a cached
 * reflective constructor is called, and it applies the Kotlin default for sharedHistory. toJson
 * always writes all five keys, including the optional one.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.internal.network.parsing.ForceToBoolean
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullValueReporter
import unnamed.ParameterizedTypes
import unnamed.StringFactory

/**
 * Four fields are required. Only "org.gallarel.msc3061.shared_history" may be absent, and then the
 * constructor default for sharedHistory applies.
 */
class KeyBackupDataJsonAdapter(moshi: Moshi) : JsonAdapter<KeyBackupData>() {
    @Volatile
    private var constructorRef: Constructor<KeyBackupData>? = null
    /**
     * The positions in this list drive the when branches below: 0 to 3 are the required keys and 4
     * is the optional shared-history key.
     */
    private val options = JsonReader.Options.of("first_message_index", "forwarded_count", "is_verified", "session_data", "org.gallarel.msc3061.shared_history")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "firstMessageIndex")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "forwardedCount")
    /**
     * "is_verified" is read and written through the Boolean adapter that Moshi resolves for the
     * ForceToBoolean qualifier, unlike the shared-history key, which uses the plain Boolean
     * adapter.
     */
    private val booleanAtForceToBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, setOf(ForceToBoolean()),
            "isVerified")
    private val mapOfStringAnyAdapter = moshi.adapter<Map<String, Any>>(ParameterizedTypes.newParameterizedType(
            Map::class.java, String::class.java, Any::class.java), emptySet(),
            "sessionData")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "sharedHistory")
    override fun toString() = StringFactory.withCapacity(35, "GeneratedJsonAdapter(KeyBackupData)")
    override fun fromJson(reader: JsonReader): KeyBackupData? {
        // The value false here is only a placeholder; when the key is absent, the bit left set in
        // mask0 makes the constructor ignore it and use its own default.
        var sharedHistory = false
        var firstMessageIndex: Long? = null
        var forwardedCount: Int? = null
        var isVerified: Boolean? = null
        var sessionData: Map<String, Any>? = null
        // Each bit still set marks a constructor parameter left to its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> firstMessageIndex = longAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("firstMessageIndex", "first_message_index", reader)
                1 -> forwardedCount = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("forwardedCount", "forwarded_count", reader)
                2 -> isVerified = booleanAtForceToBooleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("isVerified", "is_verified", reader)
                3 -> sessionData = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sessionData", "session_data", reader)
                4 -> {
                    sharedHistory = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sharedHistory", "org.gallarel.msc3061.shared_history", reader)
                    // Clearing bit 4 records that sharedHistory came from the JSON; for example,
                    // -1 and (1 shl 4).inv() gives -17.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -17 equals (1 shl 4).inv(), so only a present shared-history key takes this direct path;
        // an absent one leaves mask0 at -1 and falls through to the reflective call.
        if (mask0 == (1 shl 4).inv()) {
            return KeyBackupData(
                    firstMessageIndex = firstMessageIndex ?: throw JsonExceptions.missingProperty("firstMessageIndex", "first_message_index", reader),
                    forwardedCount = forwardedCount ?: throw JsonExceptions.missingProperty("forwardedCount", "forwarded_count", reader),
                    isVerified = isVerified ?: throw JsonExceptions.missingProperty("isVerified", "is_verified", reader),
                    sessionData = sessionData ?: throw JsonExceptions.missingProperty("sessionData", "session_data", reader),
                    sharedHistory = sharedHistory
            )
        }
        // An absent sharedHistory is left to the constructor's default value
        val localConstructor: Constructor<KeyBackupData> = this.constructorRef
                ?: KeyBackupData::class.java.getDeclaredConstructor(Long::class.java, Int::class.java, Boolean::class.java,
                        Map::class.java, Boolean::class.java, Int::class.java, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The mask is passed after the five values, and the trailing null fills the marker
        // parameter; required fields are still checked first, so a missing one throws before the
        // reflective call is made.
        return localConstructor.newInstance(
                firstMessageIndex ?: throw JsonExceptions.missingProperty("firstMessageIndex", "first_message_index", reader),
                forwardedCount ?: throw JsonExceptions.missingProperty("forwardedCount", "forwarded_count", reader),
                isVerified ?: throw JsonExceptions.missingProperty("isVerified", "is_verified", reader),
                sessionData ?: throw JsonExceptions.missingProperty("sessionData", "session_data", reader),
                sharedHistory,
                mask0,
                null
        )
    }

    /**
     * All five keys are written in a fixed order, so serializing and then parsing always takes the
     * direct-constructor path in fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: KeyBackupData?) {
        // A null value only reaches NullValueReporter, and no JSON is written for it.
        if (value_ == null) NullValueReporter.report("value_ was null! Wrap in .nullSafe() to write nullable values.")
        else {
            writer.beginObject()
            writer.name("first_message_index")
            longAdapter.toJson(writer, value_.firstMessageIndex)
            writer.name("forwarded_count")
            intAdapter.toJson(writer, value_.forwardedCount)
            writer.name("is_verified")
            booleanAtForceToBooleanAdapter.toJson(writer, value_.isVerified)
            writer.name("session_data")
            mapOfStringAnyAdapter.toJson(writer, value_.sessionData)
            writer.name("org.gallarel.msc3061.shared_history")
            booleanAdapter.toJson(writer, value_.sharedHistory)
            writer.endObject()
        }
    }
}
