/*
 * Maps JSON objects to ReactionInfo and back, taking six keys in any order and handing each value
 * to a per-type adapter from the supplied Moshi. "event_id" and "key" are required: a JSON null
 * for either throws while reading, and an object lacking either throws once the object is closed.
 * The three trailing keys clear bits in a mask as they are read. If all three were seen, the
 * constructor is called directly; otherwise a cached reflective constructor receives the mask so
 * ReactionInfo supplies defaults for the missing ones. toJson writes all six keys in a fixed
 * order.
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
 * JSON adapter for [ReactionInfo].
 */
class ReactionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ReactionInfo>() {

    @Volatile
    private var constructorRef: Constructor<ReactionInfo>? = null

    /**
     * The when branches in fromJson pair with this order, 0 for "rel_type" through 5 for
     * "is_falling_back"; reordering one list without the other assigns values to the wrong fields.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("rel_type", "event_id", "key", "m.in_reply_to", "option", "is_falling_back")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Built from the same String request as nullableStringAdapter but typed non-null; it can still
     * yield null for a JSON null, and the required fields check for that.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "eventId")

    private val nullableReplyToContentAdapter: JsonAdapter<ReplyToContent?> =
            moshi.adapter(ReplyToContent::class.java, emptySet(), "inReplyTo")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "option")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isFallingBack")

    override fun fromJson(reader: JsonReader): ReactionInfo? {
        reader.beginObject()
        // Cleared bits mark parameters read from the JSON; set bits fall back to their defaults.
        var mask = -1
        var type: String? = null
        var eventId: String? = null
        var key: String? = null
        var inReplyTo: ReplyToContent? = null
        var option: Int? = null
        var isFallingBack: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // type clears no mask bit, so its presence has no effect on which constructor
                    // path is taken.
                    type = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // A present but null "event_id" fails here with unexpectedNull, while an
                    // absent one is only caught after endObject through missingProperty.
                    eventId = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("eventId", "event_id", reader)
                }
                2 -> {
                    key = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("key", "key", reader)
                }
                3 -> {
                    inReplyTo = nullableReplyToContentAdapter.fromJson(reader)
                    // Bits 0x8, 0x10 and 0x20 stand for the fourth, fifth and sixth constructor
                    // parameters: inReplyTo, option and isFallingBack.
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    option = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    isFallingBack = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }

        reader.endObject()
        // -57 is -1 with 0x8|0x10|0x20 (56) cleared, so all three optional keys appeared;
        // {"event_id":"a","key":"b"} alone leaves mask at -1 and goes to the reflective path.
        if (mask == -57) {
            return ReactionInfo(
                    type = type,
                    eventId = eventId ?: throw Util.missingProperty("eventId", "event_id", reader),
                    key = key ?: throw Util.missingProperty("key", "key", reader),
                    inReplyTo = inReplyTo,
                    option = option,
                    isFallingBack = isFallingBack
            )
        }
        // Absent fields take their default values through the synthetic default constructor.
        val localConstructor: Constructor<ReactionInfo> = this.constructorRef
                ?: ReactionInfo::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, ReplyToContent::class.java,
                        Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The missingProperty checks are repeated because either path can be reached with a
        // required key absent; mask and the trailing null fill the int and marker parameters.
        return localConstructor.newInstance(
                type,
                eventId ?: throw Util.missingProperty("eventId", "event_id", reader),
                key ?: throw Util.missingProperty("key", "key", reader),
                inReplyTo,
                option,
                isFallingBack,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReactionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and null fields are passed to their
        // nullable adapters rather than omitted.
        writer.beginObject()
        writer.name("rel_type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("event_id")
        stringAdapter.toJson(writer, value_.eventId)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("m.in_reply_to")
        nullableReplyToContentAdapter.toJson(writer, value_.inReplyTo)
        writer.name("option")
        nullableIntAdapter.toJson(writer, value_.option)
        writer.name("is_falling_back")
        nullableBooleanAdapter.toJson(writer, value_.isFallingBack)
        writer.endObject()
    }

    override fun toString(): String {
        return StringLookup.buildString(34, "GeneratedJsonAdapter(ReactionInfo)")
    }
}
