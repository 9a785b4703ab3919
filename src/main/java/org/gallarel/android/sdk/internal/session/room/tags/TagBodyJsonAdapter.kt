/*
 * Converts a TagBody to and from a JSON object holding one "order" number with Moshi. Reading
 * walks the object's keys in one pass, keeps "order" and skips all other keys, while writing emits
 * "order" through the nullable Double adapter.
 */
package org.gallarel.android.sdk.internal.session.room.tags

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class TagBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TagBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "order")

    override fun fromJson(reader: JsonReader): TagBody {
        var order: Double? = null
        reader.beginObject()
        while ((reader.hasNext())) {
            // selectName gives the key's index in options, so 0 means "order" and -1 means any
            // other key.
            when (reader.selectName(options)) {
                // A JSON null leaves order null, and if "order" appears twice the last value wins.
                0 -> order = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TagBody(
            order = order
        )
    }

    override fun toJson(writer: JsonWriter, value_: TagBody?) {
        // A null TagBody is rejected here, so nullable values need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        nullableDoubleAdapter.toJson(writer, value_.order)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("TagBody").append(')')
    }
}
