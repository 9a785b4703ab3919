/*
 * Converts call-answer event content between JSON objects and CallAnswerContent using Moshi.
 * fromJson reads keys in any order, matches them against the options list and hands each value to
 * a child adapter built from the shared Moshi instance. call_id and answer must be present and
 * non-null; the other fields may be null. A bit mask records whether party_id and capabilities
 * appeared, which decides between the plain constructor and a defaults-aware constructor found by
 * reflection and cached across calls. toJson writes all five keys in a fixed order.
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

class CallAnswerContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallAnswerContent>() {

    /**
     * The order of these names sets the indexes that selectName returns in fromJson, so reordering
     * them means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id", "answer", "version", "capabilities")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "callId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "partyId")

    private val answerAdapter: JsonAdapter<Answer?> = moshi.adapter<Answer?>(Answer::class.java, emptySet(), "answer")

    private val nullableCallCapabilitiesAdapter: JsonAdapter<CallCapabilities?> = moshi.adapter<CallCapabilities?>(CallCapabilities::class.java, emptySet(), "capabilities")

    /**
     * Filled with the defaults-aware constructor the first time it is needed; Volatile makes the
     * cached value visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CallAnswerContent>? = null

    override fun toString(): String = StringBuilders.build(39, "GeneratedJsonAdapter(CallAnswerContent)")

    override fun fromJson(reader: JsonReader): CallAnswerContent? {
        var callId: String? = null
        var partyId: String? = null
        var answer: Answer? = null
        var version: String? = null
        var capabilities: CallCapabilities? = null
        // All bits start set. Reading party_id clears bit 1 (value 2) and reading capabilities
        // clears bit 4 (value 0x10), even when the JSON value is null.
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
                    // A call_id that is present but null throws here at once, while an absent one
                    // is caught after the loop as a missing property.
                    callId = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("callId", "call_id", reader)
                }
                1 -> {
                    partyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    answer = answerAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("answer", "answer", reader)
                }
                3 -> {
                    version = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    capabilities = nullableCallCapabilitiesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -19 is -1 with bits 1 and 4 cleared (-1 - 2 - 16), so both optional keys appeared and
        // the plain constructor can take every value as read.
        if (mask0 == -19) {
            return CallAnswerContent(callId = callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader), partyId = partyId, answer = answer ?: throw JsonExceptions.missingProperty("answer", "answer", reader), version = version, capabilities = capabilities)
        }
        // Otherwise the constructor that takes the extra int mask and marker is used, so
        // parameters whose bits are still set get their defaults; for example, JSON with
        // capabilities but no party_id leaves mask0 at -17.
        @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?: CallAnswerContent::class.java.getDeclaredConstructor(String::class.java, String::class.java, Answer::class.java, String::class.java, CallCapabilities::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return constructorRef.newInstance(callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader), partyId, answer ?: throw JsonExceptions.missingProperty("answer", "answer", reader), version, capabilities, mask0, /*DefaultConstructorMarker*/ null)
    }

    override fun toJson(writer: JsonWriter, value_: CallAnswerContent?) {
        // A null value is handed to Errors.fail with a hint to wrap the adapter in nullSafe(), and
        // nothing is written.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("call_id")
        stringAdapter.toJson(writer, value_.callId)
        writer.name("party_id")
        nullableStringAdapter.toJson(writer, value_.partyId)
        writer.name("answer")
        answerAdapter.toJson(writer, value_.answer)
        writer.name("version")
        nullableStringAdapter.toJson(writer, value_.version)
        writer.name("capabilities")
        nullableCallCapabilitiesAdapter.toJson(writer, value_.capabilities)
        writer.endObject()
    }
}
