/*
 * Converts JSON holding an optional "base_url" string to and from IdentityServerContent. The
 * reader keeps a mask to tell "key absent" apart from "key present". When the key is absent, it
 * uses a default-argument constructor found by reflection and cached in constructorRef. When the
 * key is present, it calls the normal constructor with whatever was read, which may be null.
 * toJson writes the one key through the nullable string adapter.
 */
package org.gallarel.android.sdk.internal.session.sync.model.accountdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

internal class IdentityServerContentJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityServerContent>() {
    /**
     * Holds the reflected constructor once an object without "base_url" has been read, so later
     * reads skip the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<IdentityServerContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("base_url")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf<Annotation>(), "baseUrl")

    override fun fromJson(reader: JsonReader): IdentityServerContent {
        var baseUrl: String? = null
        // -1 while the default value is still needed, -2 once the field was read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here, so an explicit JSON null is accepted and still
                    // sets the mask to -2. For example, {"base_url": null} yields baseUrl = null,
                    // not the property default.
                    baseUrl = nullableStringAdapter.fromJson(reader)
                    mask = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This branch covers both a string and an explicit null, because only the presence of the
        // key changed the mask.
        if (mask == -2) {
            return IdentityServerContent(
                baseUrl = baseUrl
            )
        }
        // Missing field: use the synthetic constructor that fills in the default value
        val localConstructor = this.constructorRef
            ?: IdentityServerContent::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // This path is reached only when "base_url" never appeared. Mask -1 keeps bit 0 set, so
        // the constructor substitutes the default for the null argument.
        return localConstructor.newInstance(baseUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: IdentityServerContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base_url")
        // A null baseUrl is handed straight to the nullable adapter, and the key name is always
        // written before it.
        nullableStringAdapter.toJson(writer, value_.baseUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("IdentityServerContent")
            append(')')
        }
    }
}
