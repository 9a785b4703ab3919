/*
 * Converts Invite to and from a JSON object with display_name and signed, handing the nested
 * signed object to Moshi's Signed adapter. Both keys are required and may not be null: decoding
 * throws on an explicit null or a missing key. Neither property has a default, so no mask or
 * reflective constructor is needed.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class InviteJsonAdapter(moshi: Moshi) : JsonAdapter<Invite>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "display_name",
        "signed"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "displayName"
    )

    private val signedAdapter: JsonAdapter<Signed> = moshi.adapter(
        Signed::class.java,
        setOf(),
        "signed"
    )

    override fun fromJson(reader: JsonReader): Invite {
        reader.beginObject()
        var displayName: String? = null
        var signed: Signed? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> displayName = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("displayName", "display_name", reader)

                1 -> signed = signedAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("signed", "signed", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only after endObject, so the whole object is consumed before an
        // absent key is reported; display_name is checked before signed.
        return Invite(
            displayName = displayName ?: throw JsonExceptions.missingProperty("displayName", "display_name", reader),
            signed = signed ?: throw JsonExceptions.missingProperty("signed", "signed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Invite?) {
        if (value_ == null) {
            // Null input is refused; callers who need JSON null must wrap this adapter with
            // nullSafe().
            LogMessageFormatter.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("display_name")
        stringAdapter.toJson(writer, value_.displayName)

        writer.name("signed")
        signedAdapter.toJson(writer, value_.signed)

        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(28, "GeneratedJsonAdapter(Invite)")
}
