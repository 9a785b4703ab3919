/*
 * Reads and writes IdentityRequestOwnershipParams as a JSON object with three required strings:
 * client_secret, sid and token. A single string adapter handles all three values. fromJson gathers
 * them into nullable locals in one pass over the object, in any key order, and builds the result
 * after the closing brace. toJson writes them back in the order client_secret, sid, token.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityRequestOwnershipParamsJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRequestOwnershipParams>() {
    /**
     * selectName yields 0, 1 or 2 in this order, and each index picks the local it fills in the
     * when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_secret", "sid", "token")

    /**
     * Although requested under the name clientSecret, this adapter also reads and writes sid and
     * token.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientSecret")

    override fun fromJson(reader: JsonReader): IdentityRequestOwnershipParams {
        reader.beginObject()

        var clientSecret: String? = null
        var sid: String? = null
        var token: String? = null
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped in full. For known keys, a later duplicate
            // replaces the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // client_secret fills the clientSecret property, so errors report both names.
                0 -> clientSecret = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("clientSecret", "client_secret", reader)

                1 -> sid = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("sid", "sid", reader)

                2 -> token = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("token", "token", reader)
            }
        }
        reader.endObject()
        // Input {"sid":"a","token":"b"} gets through the loop but fails here, with clientSecret
        // missing. The arguments are checked in the order written.
        return IdentityRequestOwnershipParams(
                clientSecret = clientSecret ?: throw JsonExceptions.missingProperty("clientSecret", "client_secret", reader),
                sid = sid ?: throw JsonExceptions.missingProperty("sid", "sid", reader),
                token = token ?: throw JsonExceptions.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRequestOwnershipParams?) {
        // A null value is passed to Errors.fail, and the early return keeps the writer untouched.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("client_secret")
        stringAdapter.toJson(writer, value_.clientSecret)
        writer.name("sid")
        stringAdapter.toJson(writer, value_.sid)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(52,
            "GeneratedJsonAdapter(IdentityRequestOwnershipParams)")
}
