/*
 * Converts PublicKeys to and from JSON with key_validity_url and public_key. public_key is
 * required and may not be null. key_validity_url may be null and has a constructor default.
 * fromJson therefore uses the plain constructor when key_validity_url appears, and a cached
 * reflective constructor with a mask when it is absent.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class PublicKeysJsonAdapter(moshi: Moshi) : JsonAdapter<PublicKeys>() {
    /**
     * Cached on the first decode that lacks key_validity_url.
     */
    @Volatile
    private var constructorRef: Constructor<PublicKeys>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "key_validity_url",
        "public_key"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        setOf(),
        "keyValidityUrl"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "publicKey"
    )

    override fun fromJson(reader: JsonReader): PublicKeys {
        reader.beginObject()
        var keyValidityUrl: String? = null
        var publicKey: String? = null
        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    keyValidityUrl = nullableStringAdapter.fromJson(reader)
                    // key_validity_url is the first constructor parameter, so its bit is 0x1 and
                    // clearing it from -1 gives -2; a null value still counts as present.
                    mask = -2
                }

                // An explicit null is rejected here, while an absent public_key is caught only
                // after endObject.
                1 -> publicKey = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("publicKey", "public_key", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means key_validity_url appeared, even as null, so no default is needed.
        if (mask == -2) {
            return PublicKeys(
                keyValidityUrl = keyValidityUrl,
                publicKey = publicKey ?: throw JsonExceptions.missingProperty("publicKey", "public_key", reader)
            )
        }
        // Missing properties are filled in with their defaults by the synthetic constructor.
        val localConstructor = this.constructorRef ?: PublicKeys::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            JsonExceptions.defaultConstructorMarker
        ).also { this.constructorRef = it }
        // keyValidityUrl is null here with bit 0 still set, so the constructor supplies its
        // default; a missing public_key throws before construction.
        return localConstructor.newInstance(
            keyValidityUrl,
            publicKey ?: throw JsonExceptions.missingProperty("publicKey", "public_key", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PublicKeys?) {
        if (value_ == null) {
            // Null input is refused; wrap the adapter with nullSafe() for JSON null.
            LogMessageFormatter.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("key_validity_url")
        nullableStringAdapter.toJson(writer, value_.keyValidityUrl)

        writer.name("public_key")
        stringAdapter.toJson(writer, value_.publicKey)

        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(32, "GeneratedJsonAdapter(PublicKeys)")
}
