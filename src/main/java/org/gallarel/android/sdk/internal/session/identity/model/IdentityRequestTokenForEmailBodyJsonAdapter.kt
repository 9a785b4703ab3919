/*
 * Converts IdentityRequestTokenForEmailBody to and from a JSON object with client_secret and email
 * strings and a send_attempt integer. The two strings share one adapter, and the integer uses
 * Moshi's adapter for primitive int. fromJson collects all three in any key order, skips unknown
 * keys, and requires each to be present and non-null before constructing. toJson writes
 * client_secret, send_attempt and email in that order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityRequestTokenForEmailBodyJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRequestTokenForEmailBody>() {
    private val options: JsonReader.Options = JsonReader.Options
            .of("client_secret", "send_attempt", "email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "clientSecret")

    /**
     * javaPrimitiveType gives the primitive int type, so Moshi returns its int adapter. A value
     * such as 1.5, or one beyond the Int range, fails during reading instead of being rounded.
     */
    private val intAdapter: JsonAdapter<Int> = moshi
            .adapter(Int::class.javaPrimitiveType!!, emptySet(), "sendAttempt")

    override fun fromJson(reader: JsonReader): IdentityRequestTokenForEmailBody {
        reader.beginObject()

        var clientSecret: String? = null
        // Kept as Int? so that an absent key can be told apart from a real 0; a send_attempt of 0
        // is accepted.
        var sendAttempt: Int? = null
        var email: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> clientSecret = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("clientSecret", "client_secret", reader)

                // The value is decoded as a number by the int adapter, so the result is an Int
                // rather than the text of the field.
                1 -> sendAttempt = intAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("sendAttempt", "send_attempt", reader)

                2 -> email = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("email", "email", reader)
            }
        }
        reader.endObject()
        // Checked in argument order: with both client_secret and send_attempt absent, the error
        // names clientSecret.
        return IdentityRequestTokenForEmailBody(
                clientSecret = clientSecret ?: throw JsonExceptions.missingProperty("clientSecret", "client_secret", reader),
                sendAttempt = sendAttempt ?: throw JsonExceptions.missingProperty("sendAttempt", "send_attempt", reader),
                email = email ?: throw JsonExceptions.missingProperty("email", "email", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRequestTokenForEmailBody?) {
        if (value_ == null) {
            // Null input is routed to Errors.fail, and the return prevents a half-written object.
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable " + "values.")
            return
        }
        writer.beginObject()
        writer.name("client_secret")
        stringAdapter.toJson(writer, value_.clientSecret)
        writer.name("send_attempt")
        // sendAttempt is written as a JSON number, not a quoted string, which keeps the output
        // readable by fromJson above.
        intAdapter.toJson(writer, value_.sendAttempt)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(54, "GeneratedJsonAdapter(IdentityRequestTokenForEmailBody)")
}
