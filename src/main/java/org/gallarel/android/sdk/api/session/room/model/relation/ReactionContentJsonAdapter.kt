/*
 * Converts between JSON objects and ReactionContent by reading and writing one key,
 * "m.relates_to", whose value goes through a ReactionInfo adapter taken from the supplied Moshi.
 * fromJson records in a bit mask whether that key was seen. If it was, the public constructor is
 * called directly; otherwise a cached reflective constructor receives the mask so ReactionContent
 * fills in its default. toJson writes the same key whatever its value is, and throws on a null
 * ReactionContent.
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
 * JSON adapter for [ReactionContent].
 */
class ReactionContentJsonAdapter(moshi: Moshi) : JsonAdapter<ReactionContent>() {

    @Volatile
    private var constructorRef: Constructor<ReactionContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("m.relates_to")

    private val nullableReactionInfoAdapter: JsonAdapter<ReactionInfo?> =
            moshi.adapter(ReactionInfo::class.java, emptySet(), "relatesTo")

    override fun fromJson(reader: JsonReader): ReactionContent? {
        reader.beginObject()
        var relatesTo: ReactionInfo? = null
        // Cleared bits mark parameters read from the JSON; set bits fall back to their defaults.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key that is not in options and leaves the name
                    // unconsumed, so the name and its value are both skipped and unknown keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    relatesTo = nullableReactionInfoAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // counts as present.
                    mask = mask and 0x1.inv()
                }
            }
        }

        reader.endObject()
        // -2 is -1 with only bit 0x1 cleared, so this path runs exactly when "m.relates_to"
        // appeared.
        if (mask == -2) {
            return ReactionContent(
                    relatesTo = relatesTo
            )
        }
        // Absent fields take their default values through the synthetic default constructor.
        val localConstructor: Constructor<ReactionContent> = this.constructorRef
                ?: ReactionContent::class.java.getDeclaredConstructor(
                        ReactionInfo::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // For {} the mask is still -1 and relatesTo is null; the trailing null fills the marker
        // parameter declared above.
        return localConstructor.newInstance(relatesTo, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ReactionContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("m.relates_to")
        nullableReactionInfoAdapter.toJson(writer, value_.relatesTo)
        writer.endObject()
    }

    override fun toString(): String {
        return StringLookup.buildString(37, "GeneratedJsonAdapter(ReactionContent)")
    }
}
