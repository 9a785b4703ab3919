/*
 * Converts a call candidate, made of an sdpMid string, an sdpMLineIndex integer and a candidate
 * string, between JSON and CallCandidate. fromJson clears a mask bit for each of the three keys it
 * reads. If all three appear it calls the plain constructor; otherwise a cached constructor found
 * by reflection applies defaults for the absent ones. toJson writes the three keys in a fixed
 * order, and the JSON names match the Kotlin property names.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringBuilders
import java.lang.reflect.Constructor

class CallCandidateJsonAdapter(moshi: Moshi) : JsonAdapter<CallCandidate>() {

    private val options: JsonReader.Options = JsonReader.Options.of("sdpMid", "sdpMLineIndex", "candidate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "sdpMid")

    /**
     * Looked up with the primitive int class; fromJson turns an explicit JSON null for
     * sdpMLineIndex into an unexpectedNull exception.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "sdpMLineIndex")

    @Volatile
    private var constructorRef: Constructor<CallCandidate>? = null

    override fun toString(): String = StringBuilders.build(35, "GeneratedJsonAdapter(CallCandidate)")

    override fun fromJson(reader: JsonReader): CallCandidate? {
        var sdpMid: String? = null
        // If sdpMLineIndex is absent, this 0 is still passed, but its mask bit stays set, so the
        // constructor's default is used instead.
        var sdpMLineIndex: Int = 0
        var candidate: String? = null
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
                    sdpMid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sdpMLineIndex = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sdpMLineIndex", "sdpMLineIndex", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    candidate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 were all cleared, so every key appeared.
        if (mask0 == 0.inv() - 7) {
            // All parameters with defaults are set, invoke the constructor directly
            return CallCandidate(sdpMid, sdpMLineIndex, candidate)
        }
        @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?: CallCandidate::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // For example, JSON with only candidate leaves mask0 at -5 (bits 0 and 1 still set), so
        // sdpMid and sdpMLineIndex take their defaults.
        return constructorRef.newInstance(sdpMid, sdpMLineIndex, candidate, mask0, /*DefaultConstructorMarker*/ null)
    }

    override fun toJson(writer: JsonWriter, value_: CallCandidate?) {
        // Null input goes to Errors.fail and nothing is written.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("sdpMid")
        nullableStringAdapter.toJson(writer, value_.sdpMid)
        writer.name("sdpMLineIndex")
        intAdapter.toJson(writer, value_.sdpMLineIndex)
        writer.name("candidate")
        nullableStringAdapter.toJson(writer, value_.candidate)
        writer.endObject()
    }
}
