/*
 * Converts EncryptedMessage to and from JSON with the keys "algorithm", "sender_key" and
 * "ciphertext". All three constructor parameters are treated as defaulted, so each key clears its
 * own bit in a mask. If all three keys arrived, the direct constructor is used. Otherwise, a
 * reflectively found constructor receives the mask and fills in defaults for the missing ones.
 * toJson writes all three keys back, including nulls.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import unnamed.Errors
import unnamed.JavaTypes
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class EncryptedMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EncryptedMessage>() {
    /**
     * Looked up lazily on the first partial object and kept for later calls. Racing threads may
     * each look it up, but they store equivalent values.
     */
    @Volatile
    private var constructorRef: Constructor<EncryptedMessage>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("algorithm", "sender_key",
            "ciphertext")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "algorithm")

    /**
     * The value type is exactly Any, so nested ciphertext entries come back as whatever the Moshi
     * instance maps JSON objects, arrays and primitives to.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(JavaTypes.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "cipherText")

    override fun fromJson(reader: JsonReader): EncryptedMessage {
        var algorithm: String? = null
        var senderKey: String? = null
        var cipherText: Map<String, Any>? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    algorithm = nullableStringAdapter.fromJson(reader)
                    // Bits 0, 1 and 2 map to algorithm, senderKey and cipherText, following their
                    // index in options.
                    mask = mask and 1.inv()
                }
                1 -> {
                    senderKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    cipherText = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0, 1 and 2 cleared is -8, meaning every key was seen, even if its value was
        // null. Missing only "ciphertext" gives -4, which takes the reflective path with the
        // ciphertext default.
        return if (mask == -8) {
            EncryptedMessage(algorithm, senderKey, cipherText)
        } else {
            val constructorRef = this.constructorRef ?: EncryptedMessage::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Map::class.java, Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Argument order matches the lookup above: three fields, the mask, then null for the
            // marker.
            constructorRef.newInstance(algorithm, senderKey, cipherText, mask, null)
        }
    }

    /**
     * A null value is handed to Errors.fail and nothing is written. Use nullSafe() to write null
     * messages.
     */
    override fun toJson(writer: JsonWriter, value_: EncryptedMessage?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("algorithm")
        nullableStringAdapter.toJson(writer, value_.algorithm)
        writer.name("sender_key")
        nullableStringAdapter.toJson(writer, value_.senderKey)
        writer.name("ciphertext")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.cipherText)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EncryptedMessage)"
}
