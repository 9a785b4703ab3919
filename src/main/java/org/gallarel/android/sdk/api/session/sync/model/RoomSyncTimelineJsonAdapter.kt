/*
 * Reads and writes RoomSyncTimeline: an optional event list, a required-when-present "limited"
 * flag and an optional "prev_batch" token mapped to prevToken. fromJson tracks which keys were
 * present in a mask, rejects a JSON null for "limited", and falls back to the cached
 * default-argument constructor when any key is missing. toJson writes all three keys, always
 * including "limited" as a plain boolean.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event
import unnamed.JsonTypes
import unnamed.JsonUtil
import com.squareup.moshi.JsonWriter

class RoomSyncTimelineJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSyncTimeline>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events", "limited", "prev_batch")

    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter<List<Event>?>(
            JsonTypes.newParameterizedType(
                MutableList::class.java,
                Event::class.java,
            ),
            emptySet(),
            "events",
        )

    /**
     * This uses the primitive boolean type. A null it returns is not stored but turned into an
     * error in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType,
            emptySet(),
            "limited",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "prevToken",
        )

    @Volatile private var constructorRef: Constructor<RoomSyncTimeline>? = null

    override fun fromJson(reader: JsonReader): RoomSyncTimeline {
        var mask0 = -1
        var events: List<Event>? = null
        // limited starts as false rather than null because, on the default-argument path, it is
        // passed reflectively into a primitive boolean parameter, which cannot take null. That
        // false is ignored whenever bit 0x02 is still set.
        var limited: Boolean? = false
        var prevToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    events = this.nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    // "limited": null throws an error naming the property and the key. An absent
                    // "limited" leaves its bit set so the default applies instead.
                    limited = this.booleanAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("limited", "limited", reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    prevToken = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xFFFFFFF8.toInt()) {
            // All three keys were seen, so limited holds a value read from JSON and the !! cannot
            // fail.
            return RoomSyncTimeline(
                events = events,
                limited = limited!!,
                prevToken = prevToken,
            )
        } else {
            // Some fields were absent: let the synthetic defaults constructor fill them in
            val localConstructor: Constructor<RoomSyncTimeline> =
                this.constructorRef ?: RoomSyncTimeline::class.java.getDeclaredConstructor(
                        MutableList::class.java,
                        Boolean::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            // For {"events": []} the mask is 0xFFFFFFFE: events is the empty list, and both
            // limited and prevToken take their declared defaults.
            return localConstructor.newInstance(
                events,
                limited,
                prevToken,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RoomSyncTimeline?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("events")
        this.nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.name("limited")
        // limited is a non-null boolean, so "limited" is always written with a true or false
        // value.
        this.booleanAdapter.toJson(writer, value_.limited)
        writer.name("prev_batch")
        this.nullableStringAdapter.toJson(writer, value_.prevToken)
        writer.endObject()
    }

    /**
     * 38 is 20 for the prefix, 2 for the parentheses and 16 for "RoomSyncTimeline".
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter").append('(').append("RoomSyncTimeline").append(')') }
}
