/*
 * Reads and writes RoomSyncState, whose only member is the "events" array of Event values.
 * fromJson uses the same presence mask as the other adapters: if "events" was seen, even as null,
 * it calls the constructor directly. An object without that key goes through the cached
 * default-argument constructor, so the events default applies. toJson always writes the single
 * "events" key.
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

class RoomSyncStateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSyncState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    /**
     * The MutableList token becomes java.util.List at runtime, and each element is decoded by the
     * adapter Moshi resolves for Event.
     */
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter<List<Event>?>(
            JsonTypes.newParameterizedType(
                MutableList::class.java,
                Event::class.java,
            ),
            emptySet(),
            "events",
        )

    @Volatile private var constructorRef: Constructor<RoomSyncState>? = null

    override fun fromJson(reader: JsonReader): RoomSyncState {
        var mask0 = -1
        var events: List<Event>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    events = this.nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFE means bit 0 was cleared, so the key was present. An empty object {} leaves
        // the mask at -1 and falls through to the default-argument path.
        if (mask0 == 0xFFFFFFFE.toInt()) {
            return RoomSyncState(
                events = events,
            )
        } else {
            // Some fields were absent: let the synthetic defaults constructor fill them in
            val localConstructor: Constructor<RoomSyncState> =
                this.constructorRef ?: RoomSyncState::class.java.getDeclaredConstructor(
                        MutableList::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        // The constructor is cached on first use, so later objects missing
                        // "events" skip the reflective lookup.
                        this.constructorRef = it
                    }
            // Bit 0 is still set here, so the null passed as events is replaced by the declared
            // default.
            return localConstructor.newInstance(
                events,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RoomSyncState?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("events")
        this.nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.endObject()
    }

    /**
     * 35 is 20 for the prefix, 2 for the parentheses and 13 for "RoomSyncState".
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter").append('(').append("RoomSyncState").append(')') }
}
