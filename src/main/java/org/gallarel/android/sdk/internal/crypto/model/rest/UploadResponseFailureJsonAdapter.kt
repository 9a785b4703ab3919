/*
 * Converts UploadResponseFailure to and from a JSON object with Moshi, using the keys status,
 * errcode and message. fromJson matches each key to its index in a shared Options table and hands
 * the value to an Int or String adapter. It builds the object only after the whole JSON object is
 * read and all three values are present. toJson writes the same three keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class UploadResponseFailureJsonAdapter(moshi: Moshi) : JsonAdapter<UploadResponseFailure>() {
    /**
     * The indices 0, 1 and 2 of these names must match the when branches in fromJson; reordering
     * them would put values into the wrong fields.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("status", "errcode", "message")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "status")
    /**
     * This one String adapter serves both errcode and message.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "errCode")

    override fun fromJson(reader: JsonReader): UploadResponseFailure {
        reader.beginObject()
        var statusValue: Int? = null
        var errCodeValue: String? = null
        var messageValue: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here. An absent key is caught later, after
                // endObject. If a key repeats, the last value wins.
                0 -> statusValue = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("status", "status", reader)
                1 -> errCodeValue = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("errCode", "errcode", reader)
                2 -> messageValue = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("message", "message", reader)
                -1 -> {
                    // selectName returns -1 for an unknown key without consuming it, so both the
                    // name and the value are skipped and extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"status":413,"errcode":"E"} reads through, then fails at the message check
        // below.
        val status = statusValue ?: throw JsonExceptions.missingProperty("status", "status", reader)
        val errCode = errCodeValue ?: throw JsonExceptions.missingProperty("errCode", "errcode", reader)
        val message = messageValue ?: throw JsonExceptions.missingProperty("message", "message", reader)
        return UploadResponseFailure(status, errCode, message)
    }

    override fun toJson(writer: JsonWriter, value_: UploadResponseFailure?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("status")
            intAdapter.toJson(writer, value_.status)
            // The JSON key is lowercase "errcode", while the property is errCode.
            writer.name("errcode")
            stringAdapter.toJson(writer, value_.errCode)
            writer.name("message")
            stringAdapter.toJson(writer, value_.message)
            writer.endObject()
        } else {
            LogMessageFormatter.throwNullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = StringLookup.buildWithCapacity(43, "GeneratedJsonAdapter(UploadResponseFailure)")
}
