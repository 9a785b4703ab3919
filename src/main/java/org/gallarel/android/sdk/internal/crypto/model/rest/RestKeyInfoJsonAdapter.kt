/*
 * Converts RestKeyInfo to and from a JSON object with the keys user_id, usage, keys and
 * signatures; the JSON name usage maps to the property usages. user_id is mandatory and is read
 * through a non-null string adapter, while the other three are nullable list or map values.
 * fromJson fills local variables as names arrive. It then builds the object directly when
 * signatures was present, or through a cached reflective constructor that receives mask0 when it
 * was not. toJson writes all four names in the same order.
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

internal class RestKeyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RestKeyInfo>() {
    /**
     * Indices 0 to 3 here are the case labels in fromJson; reordering this list without the cases
     * would put values into the wrong variables.
     */
    private val options = JsonReader.Options.of("user_id",
            "usage",
            "keys",
            "signatures")

    private val stringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "userId")

    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
            ParameterizedTypes.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "usages")

    private val nullableMapOfStringStringAdapter = moshi.adapter<Map<String, String>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(), "keys")

    private val nullableMapOfStringMapOfStringStringAdapter = moshi.adapter<Map<String, Map<String, String>>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
            emptySet(), "signatures")

    @Volatile
    private var constructorRef: Constructor<RestKeyInfo>? = null

    override fun fromJson(reader: JsonReader): RestKeyInfo {
        var userId: String? = null
        var usages: List<String>? = null
        var keys: Map<String, String>? = null
        var signatures: Map<String, Map<String, String>>? = null
        // Only bit 3, for signatures, is ever cleared. Reading usage or keys leaves the mask
        // alone, so those two never decide which constructor path is taken.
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
                    // A JSON null for user_id fails here at once, while a missing user_id fails
                    // only after the whole object has been read.
                    userId = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("userId",
                            "user_id", reader)
                }
                1 -> {
                    usages = nullableListOfStringAdapter.fromJson(reader)
                }
                2 -> {
                    keys = nullableMapOfStringStringAdapter.fromJson(reader)
                }
                3 -> {
                    signatures = nullableMapOfStringMapOfStringStringAdapter.fromJson(reader)
                    mask0 = 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: an object containing user_id and signatures ends with -1 minus bit 3,
        // 0xfffffff7, and takes this branch; without signatures the mask stays -1 and the
        // reflective path is used.
        return if (mask0 == 0xfffffff7.toInt()) {
            RestKeyInfo(
                    userId = userId ?: throw JsonExceptions.missingProperty("userId", "user_id", reader),
                    usages = usages,
                    keys = keys,
                    signatures = signatures
            )
        } else {
            val localConstructor = constructorRef ?:
                RestKeyInfo::class.java.getDeclaredConstructor(String::class.java, List::class.java, Map::class.java, Map::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // userId is checked again here, so a missing user_id throws on either path before any
            // instance is created.
            localConstructor.newInstance(
                    userId ?: throw JsonExceptions.missingProperty("userId", "user_id", reader),
                    usages,
                    keys,
                    signatures,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RestKeyInfo?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("usage")
        nullableListOfStringAdapter.toJson(writer, value_.usages)
        writer.name("keys")
        nullableMapOfStringStringAdapter.toJson(writer, value_.keys)
        writer.name("signatures")
        nullableMapOfStringMapOfStringStringAdapter.toJson(writer, value_.signatures)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(33, "GeneratedJsonAdapter(RestKeyInfo)")
}
