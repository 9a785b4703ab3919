/*
 * Converts IdentityRegisterResponse to and from a JSON object carrying one required "token"
 * string. fromJson skips unrecognised keys and fails if token is absent or null. toJson writes
 * only the token key, using the same string adapter.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityRegisterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRegisterResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): IdentityRegisterResponse {
        reader.beginObject()

        var token: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated token key replaces the earlier value. A JSON null stops parsing here
                // rather than being stored.
                0 -> token = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("token",
                        "token", reader)
            }
        }
        reader.endObject()
        // Reached only after the closing brace, so an object with no token key is read in full
        // before the missing-property error.
        return IdentityRegisterResponse(
                token = token ?: throw JsonExceptions.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRegisterResponse?) {
        // A null value goes to Errors.fail, and the return means no partial object is ever started
        // on the writer.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(46,
            "GeneratedJsonAdapter(IdentityRegisterResponse)")
}
