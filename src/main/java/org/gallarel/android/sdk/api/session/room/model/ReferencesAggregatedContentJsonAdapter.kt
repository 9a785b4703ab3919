/*
 * Converts a ReferencesAggregatedContent to and from a JSON object with the single key
 * "verif_sum", whose value goes through the VerificationState adapter obtained from Moshi. Reading
 * requires both the key and a non-null value, and writing always emits the key.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import org.gallarel.android.sdk.api.session.crypto.verification.VerificationState
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class ReferencesAggregatedContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReferencesAggregatedContent>() {
    /**
     * selectName matches the current key against this list and returns 0 for "verif_sum" or -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("verif_sum")
    private val verificationStateAdapter: JsonAdapter<VerificationState> =
            moshi.adapter(VerificationState::class.java, emptySet(), "verificationState")

    override fun fromJson(reader: JsonReader): ReferencesAggregatedContent {
        var verificationState: VerificationState? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here instead of being stored; if "verif_sum" appears twice,
                // the later value wins.
                0 -> verificationState = verificationStateAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("verificationState", "verif_sum", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "verif_sum" never appeared, the variable is still null and construction fails with
        // the missing-property error.
        return ReferencesAggregatedContent(
                verificationState = verificationState
                        ?: throw JsonExceptions.missingProperty("verificationState", "verif_sum", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReferencesAggregatedContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("verif_sum")
        verificationStateAdapter.toJson(writer, value_.verificationState)
        writer.endObject()
    }

    /**
     * 49 is the exact length: 21 for "GeneratedJsonAdapter(", 27 for the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ReferencesAggregatedContent").append(')')
    }
}
