/*
 * Reads and writes IdentityHashDetailResponse as a JSON object with "lookup_pepper" (a string) and
 * "algorithms" (a list of strings). Both adapters are resolved from Moshi once, at construction,
 * and reused on every call. fromJson accepts the keys in any order, skips keys it does not know
 * and builds the object only after the closing brace, requiring both fields. toJson always writes
 * both keys, pepper first.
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

class IdentityHashDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityHashDetailResponse>() {
    /**
     * selectName returns 0 for lookup_pepper and 1 for algorithms, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lookup_pepper", "algorithms")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pepper")

    /**
     * The parameterized List<String> type makes Moshi build a list adapter whose elements are read
     * as strings. The trailing name is only for Moshi's error reporting and does not change the
     * JSON key.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi
            .adapter(JsonTypes.newParameterizedType(List::class.java, String::class.java), emptySet(), "algorithms")

    override fun fromJson(reader: JsonReader): IdentityHashDetailResponse {
        reader.beginObject()

        var pepper: String? = null
        var algorithms: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // The property and JSON names differ here, so the error passes both pepper and
                // lookup_pepper.
                0 -> pepper = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("pepper", "lookup_pepper", reader)

                1 -> algorithms = listOfStringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("algorithms", "algorithms", reader)
            }
        }
        reader.endObject()
        // The check runs only after endObject, so {"algorithms":[]} is read in full before the
        // missing pepper is reported. An empty algorithms list is accepted.
        return IdentityHashDetailResponse(
                pepper = pepper ?: throw JsonExceptions.missingProperty("pepper", "lookup_pepper", reader),
                algorithms = algorithms ?: throw JsonExceptions.missingProperty("algorithms", "algorithms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityHashDetailResponse?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("lookup_pepper")
        stringAdapter.toJson(writer, value_.pepper)
        writer.name("algorithms")
        listOfStringAdapter.toJson(writer, value_.algorithms)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(48, "GeneratedJsonAdapter(IdentityHashDetailResponse)")
}
