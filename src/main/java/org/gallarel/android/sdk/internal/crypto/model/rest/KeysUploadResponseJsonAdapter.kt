/*
 * Converts KeysUploadResponse to and from a JSON object whose only known key is
 * one_time_key_counts, a map from strings to integers handled by an adapter built from the Moshi
 * instance. fromJson skips unknown names and tracks in mask0 whether the key appeared. If it did,
 * the primary constructor gets the parsed value; otherwise a cached reflective constructor
 * receives the mask so the property takes its default.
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

internal class KeysUploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<KeysUploadResponse>() {
    private val options = JsonReader.Options.of("one_time_key_counts")

    private val nullableMapOfStringIntAdapter = moshi.adapter<Map<String, Int>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType),
            emptySet(), "oneTimeKeyCounts")

    @Volatile
    private var constructorRef: Constructor<KeysUploadResponse>? = null

    override fun fromJson(reader: JsonReader): KeysUploadResponse {
        var oneTimeKeyCounts: Map<String, Int>? = null
        // Stays -1 when one_time_key_counts is absent. Any occurrence, even with a null value,
        // sets it to -1 with bit 0 cleared, so an explicit null is passed through instead of the
        // default.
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
                    oneTimeKeyCounts = nullableMapOfStringIntAdapter.fromJson(reader)
                    mask0 = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            KeysUploadResponse(
                    oneTimeKeyCounts = oneTimeKeyCounts
            )
        } else {
            // Reached only when the key was missing. The mask -1 has bit 0 set, which makes the
            // Kotlin default-argument constructor use the default for oneTimeKeyCounts in place of
            // the passed null. The constructor is looked up once and kept in constructorRef.
            val localConstructor = constructorRef ?:
                KeysUploadResponse::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                    oneTimeKeyCounts,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: KeysUploadResponse?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("one_time_key_counts")
        nullableMapOfStringIntAdapter.toJson(writer, value_.oneTimeKeyCounts)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(40, "GeneratedJsonAdapter(KeysUploadResponse)")
}
