/*
 * Converts SuccessResult to and from a JSON object holding one optional boolean, success. Unlike
 * the other adapters here it keeps no presence mask and no cached constructor, so fromJson always
 * calls the primary constructor.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SuccessResultJsonAdapter(moshi: Moshi) : JsonAdapter<SuccessResult>() {
    private val options: Options = Options.of("success")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "success")

    public override fun fromJson(reader: JsonReader): SuccessResult {
        // Stays null when the key is absent or its value is JSON null, and keys other than success
        // are skipped.
        var success: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> success = this.nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SuccessResult(
            success = success
        )
    }

    /**
     * A null value ends in IllegalStateException from checkNotNull.
     */
    override fun toJson(writer: JsonWriter, value_: SuccessResult?) {
        checkNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("success")
        this.nullableBooleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length of the resulting string.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SuccessResult").append(')')
    }
}
