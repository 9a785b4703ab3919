/*
 * Maps IdentityLookUpResponse to and from a JSON object whose only recognised key, "mappings",
 * holds a nested object of string keys and string values. Reading hands the nested object to a
 * Moshi Map<String, String> adapter and discards any other top-level keys. Writing emits just that
 * one key.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityLookUpResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityLookUpResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mappings")

    /**
     * The parameterized Map type makes Moshi build a map adapter that reads the nested object's
     * names as keys and its values as strings.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi
            .adapter(JsonTypes.newParameterizedType(Map::class.java, String::class.java, String::class.java),
                    emptySet(), "mappings")

    override fun fromJson(reader: JsonReader): IdentityLookUpResponse {
        reader.beginObject()

        var mappings: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // "mappings": null raises the unexpected-null error here, while an empty object {}
                // becomes an empty map and is accepted.
                0 -> mappings = mapOfStringStringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("mappings", "mappings", reader)
            }
        }
        reader.endObject()
        // Input with no mappings key, such as {"other":1}, passes the loop with that key skipped
        // and then fails here as missing.
        return IdentityLookUpResponse(
                mappings = mappings ?: throw JsonExceptions.missingProperty("mappings", "mappings", reader)
        )
    }

    /**
     * A null value is passed to Errors.fail, and the return stops before the writer is touched.
     */
    override fun toJson(writer: JsonWriter, value_: IdentityLookUpResponse?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("mappings")
        mapOfStringStringAdapter.toJson(writer, value_.mappings)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(44,
            "GeneratedJsonAdapter(IdentityLookUpResponse)")
}
