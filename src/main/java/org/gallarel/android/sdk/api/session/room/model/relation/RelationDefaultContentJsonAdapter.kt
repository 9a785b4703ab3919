/*
 * Maps JSON objects to RelationDefaultContent and back using five keys, each read into a local and
 * later passed to a constructor. Unlike the ReactionInfo adapter, this one reads "event_id" with
 * the nullable String adapter and never checks it, so it may be null or absent. Reading three of
 * the keys clears bits in a mask. If all three were seen, the constructor is called directly;
 * otherwise a cached reflective constructor takes the mask. toJson writes all five keys in a fixed
 * order, and for a null value it calls qa.D and returns without writing.
 */
package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

import unnamed.eo
import unnamed.qa
import unnamed.qa7
import unnamed.um3

/**
 * JSON adapter for [RelationDefaultContent].
 */
class RelationDefaultContentJsonAdapter(moshi: Moshi) : JsonAdapter<RelationDefaultContent>() {

    /**
     * Reflective constructor cached after its first lookup in fromJson and reused for later
     * objects that lack an optional key.
     */
    @Volatile
    private var constructorRef: Constructor<RelationDefaultContent>? = null

    /**
     * The branch numbers in fromJson follow this order, 0 for "rel_type" through 4 for
     * "is_falling_back".
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("rel_type", "event_id", "m.in_reply_to", "option", "is_falling_back")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableReplyToContentAdapter: JsonAdapter<ReplyToContent?> =
            moshi.adapter(ReplyToContent::class.java, emptySet(), "inReplyTo")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "option")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isFallingBack")

    override fun fromJson(reader: JsonReader): RelationDefaultContent? {
        reader.b()
        var type: String? = null
        var eventId: String? = null
        var inReplyTo: ReplyToContent? = null
        var option: Int? = null
        var isFallingBack: Boolean? = null
        // Cleared bits mark parameters read from the JSON; set bits fall back to their defaults.
        var mask = -1

        while (reader.i()) {
            when (reader.h0(options)) {
                -1 -> {
                    // Branch -1 skips both the name and its value, so keys outside options are
                    // dropped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // There is no null check and no mask bit here, so a missing or null "event_id"
                    // just leaves eventId null.
                    eventId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    inReplyTo = nullableReplyToContentAdapter.fromJson(reader)
                    // Bit 0x4 marks the third parameter, inReplyTo, as read; 0x8 and 0x10 below do
                    // the same for option and isFallingBack.
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    option = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    isFallingBack = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }

        reader.f()
        // -29 is -1 with 0x4|0x8|0x10 (28) cleared. An object holding only "rel_type" and
        // "event_id" keeps mask at -1 and takes the reflective path.
        if (mask == -29) {
            return RelationDefaultContent(
                    type = type,
                    eventId = eventId,
                    inReplyTo = inReplyTo,
                    option = option,
                    isFallingBack = isFallingBack
            )
        }
        // Absent fields take their default values through the synthetic default constructor.
        val localConstructor: Constructor<RelationDefaultContent> = this.constructorRef
                ?: RelationDefaultContent::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, ReplyToContent::class.java, Int::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaPrimitiveType, qa7.c
                ).also { this.constructorRef = it }
        // mask tells the constructor which of the optional parameters to default, and the trailing
        // null fills the qa7.c parameter listed in the lookup.
        return localConstructor.newInstance(type, eventId, inReplyTo, option, isFallingBack, mask, null)
    }

    override fun toJson(writer: um3, value_: RelationDefaultContent?) {
        if (value_ == null) {
            qa.D("value_ was null! Wrap in .nullSafe() to write nullable values.")
            // The early return means no object, not even an empty one, is written for a null
            // value.
            return
        }
        writer.b()
        // Each of the five keys is written whether its value is null or not, in the same order as
        // options.
        writer.y("rel_type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.y("event_id")
        nullableStringAdapter.toJson(writer, value_.eventId)
        writer.y("m.in_reply_to")
        nullableReplyToContentAdapter.toJson(writer, value_.inReplyTo)
        writer.y("option")
        nullableIntAdapter.toJson(writer, value_.option)
        writer.y("is_falling_back")
        nullableBooleanAdapter.toJson(writer, value_.isFallingBack)
        writer.g()
    }

    override fun toString(): String {
        return eo.j(44, "GeneratedJsonAdapter(RelationDefaultContent)")
    }
}
