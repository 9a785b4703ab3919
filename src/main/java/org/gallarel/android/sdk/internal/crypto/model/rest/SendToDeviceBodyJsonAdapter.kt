/*
 * Converts SendToDeviceBody to and from a JSON object whose one known key, messages, holds a map
 * of maps with arbitrary values, all handled by a single adapter from the Moshi instance. It keeps
 * no record of which names appeared, so fromJson always calls the primary constructor and toJson
 * always writes the messages name.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.ParameterizedTypes
import unnamed.StringLookup

internal class SendToDeviceBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SendToDeviceBody>() {
    private val options = JsonReader.Options.of("messages")

    private val nullableMapOfStringMapOfStringAnyAdapter = moshi.adapter<Map<String, Map<String, Any>>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, Any::class.java)),
            emptySet(), "messages")

    override fun fromJson(reader: JsonReader): SendToDeviceBody {
        // Stays null when messages is absent, so a missing key and an explicit JSON null produce
        // the same object.
        var messages: Map<String, Map<String, Any?>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader moves past the whole unknown
                    // value, including nested objects, before the next hasNext check.
                    reader.skipValue()
                }
                0 -> {
                    messages = nullableMapOfStringMapOfStringAnyAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return SendToDeviceBody(
                messages = messages
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendToDeviceBody?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("messages")
        nullableMapOfStringMapOfStringAnyAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(38, "GeneratedJsonAdapter(SendToDeviceBody)")
}
