/*
 * Converts a boolean capability between a JSON object with a single enabled key and the
 * BooleanCapability type. The adapter hands the value itself to Moshi's nullable boolean adapter.
 */
package org.gallarel.android.sdk.internal.session.homeserver

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class BooleanCapabilityJsonAdapter(moshi: Moshi) : JsonAdapter<BooleanCapability>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enabled")

    override fun toString(): String = "GeneratedJsonAdapter(BooleanCapability)"

    /**
     * A missing enabled key and an explicit null both give enabled = null, and there is no default
     * handling. Unknown keys are skipped, name first and then value, and a repeated enabled key
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): BooleanCapability {
        var enabled: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> enabled = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BooleanCapability(enabled = enabled)
    }

    /**
     * A null value throws, so callers with nullable input must use nullSafe(). Otherwise only the
     * enabled key is written.
     */
    override fun toJson(writer: JsonWriter, value_: BooleanCapability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        this.nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.endObject()
    }
}
