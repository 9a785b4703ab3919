/*
 * Converts KeysUploadBody to and from a JSON object with the keys device_keys, one_time_keys and
 * fallback_keys, using value adapters obtained from the Moshi instance at construction. fromJson
 * accepts the names in any order and records in mask0 which of them appeared. It then calls either
 * the primary constructor or, when a name was absent, a reflectively found constructor that takes
 * the mask so absent properties get their defaults. toJson writes the three names in a fixed
 * order, and one_time_keys and fallback_keys share one map adapter.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.ParameterizedTypes
import unnamed.StringLookup

internal class KeysUploadBodyJsonAdapter(moshi: Moshi) : JsonAdapter<KeysUploadBody>() {
    /**
     * selectName returns the index of a name in this list, so this order fixes the case numbers 0,
     * 1 and 2 in fromJson; reordering it alone would send values to the wrong variables.
     */
    private val options = JsonReader.Options.of("device_keys",
            "one_time_keys",
            "fallback_keys")

    private val nullableDeviceKeysAdapter = moshi.adapter<DeviceKeys?>(DeviceKeys::class.java,
            emptySet(), "deviceKeys")

    private val nullableMapOfStringAnyAdapter = moshi.adapter<Map<String, Any>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "oneTimeKeys")

    @Volatile
    private var constructorRef: Constructor<KeysUploadBody>? = null

    override fun fromJson(reader: JsonReader): KeysUploadBody {
        var deviceKeys: DeviceKeys? = null
        var oneTimeKeys: Map<String, Any?>? = null
        var fallbackKeys: Map<String, Any?>? = null
        // All bits start set, and reading property i clears bit i, so a name given with an
        // explicit null still counts as present. A repeated name simply overwrites the earlier
        // value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    deviceKeys = nullableDeviceKeysAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    oneTimeKeys = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    fallbackKeys = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // Example: with all three names read, the mask is -1 with bits 0 to 2 cleared, 0xfffffff8,
        // and the plain constructor is used. If only device_keys appears, the mask is 0xfffffffe,
        // bits 1 and 2 stay set, and the Kotlin default-argument constructor supplies defaults for
        // oneTimeKeys and fallbackKeys.
        return if (mask0 == 0xfffffff8.toInt()) {
            KeysUploadBody(
                    deviceKeys = deviceKeys,
                    oneTimeKeys = oneTimeKeys,
                    fallbackKeys = fallbackKeys
            )
        } else {
            val localConstructor = constructorRef ?:
                KeysUploadBody::class.java.getDeclaredConstructor(DeviceKeys::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                    deviceKeys,
                    oneTimeKeys,
                    fallbackKeys,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: KeysUploadBody?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("device_keys")
        nullableDeviceKeysAdapter.toJson(writer, value_.deviceKeys)
        writer.name("one_time_keys")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.oneTimeKeys)
        writer.name("fallback_keys")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.fallbackKeys)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(36, "GeneratedJsonAdapter(KeysUploadBody)")
}
