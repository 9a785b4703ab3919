/*
 * Converts ReplyToContent to and from a JSON object holding one optional key, "event_id", which is
 * read and written through a nullable String adapter from the supplied Moshi. fromJson tracks with
 * one mask bit whether that key appeared. If it did, the constructor is called directly; otherwise
 * a cached reflective constructor lets ReplyToContent apply its default. toJson writes the key
 * unconditionally and throws on a null ReplyToContent.
 */
package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import unnamed.JsonExceptions
import unnamed.StringLookup

/**
 * JSON adapter for [ReplyToContent].
 */
class ReplyToContentJsonAdapter(moshi: Moshi) : JsonAdapter<ReplyToContent>() {

    /**
     * Filled the first time the reflective path runs and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<ReplyToContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("event_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "eventId")

    override fun fromJson(reader: JsonReader): ReplyToContent? {
        reader.beginObject()
        var eventId: String? = null
        // Cleared bits mark parameters read from the JSON; set bits fall back to their defaults.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than "event_id" are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    eventId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so an explicit null replaces the
                    // default.
                    mask = mask and 0x1.inv()
                }
            }
        }

        reader.endObject()
        // -2 means only bit 0x1 is cleared, so "event_id" was present.
        if (mask == -2) {
            return ReplyToContent(
                    eventId = eventId
            )
        }
        // Absent fields take their default values through the synthetic default constructor.
        val localConstructor: Constructor<ReplyToContent> = this.constructorRef
                ?: ReplyToContent::class.java.getDeclaredConstructor(
                        String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // For {} or an object with only unknown keys, mask is -1 and eventId is null, so the
        // default applies; the trailing null fills the marker parameter.
        return localConstructor.newInstance(eventId, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ReplyToContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        // A null eventId is still passed to the adapter under "event_id", so the key is written in
        // every case.
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.endObject()
    }

    override fun toString(): String {
        return StringLookup.buildString(36, "GeneratedJsonAdapter(ReplyToContent)")
    }
}
