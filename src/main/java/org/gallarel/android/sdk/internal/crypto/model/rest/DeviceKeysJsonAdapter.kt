/*
 * Reads and writes DeviceKeys as a JSON object with snake_case keys. user_id and device_id are
 * required non-null strings. algorithms, keys and signatures may be absent or null, and signatures
 * is a map of maps of strings. No parameter is treated as defaulted, so fromJson always calls the
 * constructor directly and never builds a mask. toJson emits all five keys, writing nulls as
 * written by the nested adapters.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet
import unnamed.Errors
import unnamed.JavaTypes
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class DeviceKeysJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceKeys>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "device_id",
            "algorithms", "keys", "signatures")

    /**
     * Shared by user_id and device_id, both on read and on write. It does not accept null, so the
     * null checks in fromJson are where a null value is rejected.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(JavaTypes.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "algorithms")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?>
            = moshi.adapter(JavaTypes.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "keys")

    private
    /**
     * Built from a nested parameterized type, so each inner object is decoded as Map<String,
     * String> rather than an untyped map.
     */
    val nullableMapOfStringMapOfStringStringAdapter: JsonAdapter<Map<String, Map<String, String>>?>
            = moshi.adapter(JavaTypes.newParameterizedType(Map::class.java, String::class.java,
            JavaTypes.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
            emptySet(), "signatures")

    override fun fromJson(reader: JsonReader): DeviceKeys {
        var userId: String? = null
        var deviceId: String? = null
        var algorithms: List<String>? = null
        var keys: Map<String, String>? = null
        var signatures: Map<String, Map<String, String>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull here, at the point of reading. An absent
                // key is only reported after endObject, by missingProperty.
                0 -> userId = stringAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("userId", "user_id", reader)
                1 -> deviceId = stringAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("deviceId", "device_id", reader)
                // Absent and null give the same result: the variable stays or becomes null and is
                // passed on as null.
                2 -> algorithms = nullableListOfStringAdapter.fromJson(reader)
                3 -> keys = nullableMapOfStringStringAdapter.fromJson(reader)
                4 -> signatures = nullableMapOfStringMapOfStringStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // userId is checked before deviceId. So when both are missing, the error names user_id.
        return DeviceKeys(userId ?: throw JsonExceptions.missingProperty("userId", "user_id", reader), deviceId
                ?: throw JsonExceptions.missingProperty("deviceId", "device_id", reader), algorithms, keys, signatures)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceKeys?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        // Key order is fixed: user_id, device_id, algorithms, keys, signatures. All of them are
        // written, whatever the values.
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("algorithms")
        nullableListOfStringAdapter.toJson(writer, value_.algorithms)
        writer.name("keys")
        nullableMapOfStringStringAdapter.toJson(writer, value_.keys)
        writer.name("signatures")
        nullableMapOfStringMapOfStringStringAdapter.toJson(writer, value_.signatures)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceKeys)"
}
