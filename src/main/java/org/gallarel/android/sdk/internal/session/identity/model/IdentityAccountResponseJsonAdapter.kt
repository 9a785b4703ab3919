/*
 * Converts between IdentityAccountResponse and a JSON object whose one required key is "user_id",
 * a string. fromJson walks the object once, matching keys against the options table and passing
 * each value to a string adapter obtained from Moshi at construction. toJson writes the same key
 * back, so its output reads back to an equal userId.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityAccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityAccountResponse>() {
    /**
     * selectName returns positions in this table, so index 0 means user_id; the when branches
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun fromJson(reader: JsonReader): IdentityAccountResponse {
        reader.beginObject()

        var userId: String? = null
        // Unknown keys give -1, and both their name and value are skipped. A repeated user_id
        // overwrites the earlier value, so the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> userId = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("userId", "user_id", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves userId null and fails here as missing. An explicit JSON
        // null fails earlier, inside the loop.
        return IdentityAccountResponse(
                userId = userId ?: throw JsonExceptions.missingProperty("userId", "user_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityAccountResponse?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(45, "GeneratedJsonAdapter(IdentityAccountResponse)")
}
