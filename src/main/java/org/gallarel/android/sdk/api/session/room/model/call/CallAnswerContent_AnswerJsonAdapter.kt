/*
 * Converts the answer part of a call answer, a type and an sdp string, between a JSON object and
 * Answer. fromJson matches keys against the options list, rejects explicit nulls for both fields
 * and requires sdp. type may be absent; in that case a mask bit stays set and a cached reflective
 * constructor supplies its default. toJson writes type and then sdp through the matching child
 * adapters.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import org.gallarel.android.sdk.api.session.room.model.call.CallAnswerContent.Answer
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringBuilders
import java.lang.reflect.Constructor

class CallAnswerContent_AnswerJsonAdapter(moshi: Moshi) : JsonAdapter<Answer>() {

    private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

    private val sdpTypeAdapter: JsonAdapter<SdpType?> = moshi.adapter<SdpType?>(SdpType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "sdp")

    @Volatile
    private var constructorRef: Constructor<Answer>? = null

    override fun toString(): String = StringBuilders.build(46, "GeneratedJsonAdapter(CallAnswerContent.Answer)")

    override fun fromJson(reader: JsonReader): Answer? {
        var type: SdpType? = null
        var sdp: String? = null
        // Bit 0 is cleared only when a non-null type is read, and no other bit is ever cleared, so
        // mask0 ends as either -1 or -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = sdpTypeAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sdp = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sdp", "sdp", reader)
                }
            }
        }
        reader.endObject()
        // -2 means type was read, so the cast cannot fail and the plain constructor is used.
        if (mask0 == -2) {
            return Answer(type = type as SdpType, sdp = sdp ?: throw JsonExceptions.missingProperty("sdp", "sdp", reader))
        }
        @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?: Answer::class.java.getDeclaredConstructor(SdpType::class.java, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Here type was absent, so it is passed as null with bit 0 still set and the constructor
        // substitutes its default for it.
        return constructorRef.newInstance(type, sdp ?: throw JsonExceptions.missingProperty("sdp", "sdp", reader), mask0, /*DefaultConstructorMarker*/ null)
    }

    override fun toJson(writer: JsonWriter, value_: Answer?) {
        // Null input goes to Errors.fail and nothing is written.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("type")
        sdpTypeAdapter.toJson(writer, value_.type)
        writer.name("sdp")
        stringAdapter.toJson(writer, value_.sdp)
        writer.endObject()
    }
}
