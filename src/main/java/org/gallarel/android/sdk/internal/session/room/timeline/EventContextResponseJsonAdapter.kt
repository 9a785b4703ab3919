/*
 * Converts EventContextResponse to and from a JSON object with the keys event, start,
 * events_before, events_after, end and state. fromJson matches keys against a fixed Options table
 * and passes each value to a delegate adapter taken from Moshi at construction. It also records
 * which optional keys appeared in a bit mask. If all of them appeared, it calls the constructor
 * directly; otherwise it hands the mask to a defaults constructor that is found by reflection and
 * cached.
 */
package org.gallarel.android.sdk.internal.session.room.timeline

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class EventContextResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EventContextResponse?>() {
    /**
     * selectName returns a name's position in this list, so the numbered branches and mask bits in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "event",
        "start",
        "events_before",
        "events_after",
        "end",
        "state"
    )

    private val eventAdapter: JsonAdapter<Event> = moshi.adapter<Event>(
        Event::class.java,
        emptySet(),
        "event"
    )

    /**
     * One adapter serves both start and end; the trailing string only names a property for Moshi's
     * error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "start"
    )

    /**
     * Shared by events_before, events_after and state.
     */
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter<List<Event>?>(
            JsonTypes.newParameterizedType(
                MutableList::class.java,
                Event::class.java
            ),
            emptySet(),
            "eventsBefore"
        )

    /**
     * Set on the first fromJson call that misses an optional key; a race between threads only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EventContextResponse>? = null

    override fun fromJson(reader: JsonReader): EventContextResponse? {
        var event: Event? = null
        var start: String? = null
        var eventsBefore: List<Event>? = null
        var eventsAfter: List<Event>? = null
        var end: String? = null
        var stateEvents: List<Event>? = null
        // Each optional key that is read clears its bit, from bit 1 for start up to bit 5 for
        // state. Bit 0 is never cleared because event has no default. If only start and end
        // arrive, the mask ends as -1 with 0x2 and 0x10 cleared, which is -0x13.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped together with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null is rejected here, while a missing event key is only caught
                    // after the loop.
                    event = eventAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                        "event",
                        "event",
                        reader
                    )
                }

                1 -> {
                    start = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }

                2 -> {
                    eventsBefore = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }

                3 -> {
                    eventsAfter = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }

                4 -> {
                    end = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000010.inv()
                }

                5 -> {
                    stateEvents = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000020.inv()
                }
            }
        }

        reader.endObject()
        // -0x3F is -1 with bits 1 through 5 cleared, so this matches only when all five optional
        // keys were read, even if their values were null.
        if (mask0 == -0x3f) {
            // All parameters with defaults are set, invoke the constructor directly
            return EventContextResponse(
                event ?: throw JsonExceptions.missingProperty(
                    "event",
                    "event",
                    reader
                ),
                start,
                eventsBefore,
                eventsAfter,
                end,
                stateEvents
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?: (EventContextResponse::class.java.getDeclaredConstructor(
                Event::class.java,
                String::class.java,
                MutableList::class.java,
                MutableList::class.java,
                String::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
            // Set bits in the mask make this constructor use the declared default for those
            // parameters; the final null fills its marker parameter.
            return localConstructor.newInstance(
                event ?: throw JsonExceptions.missingProperty(
                    "event",
                    "event",
                    reader
                ),
                start,
                eventsBefore,
                eventsAfter,
                end,
                stateEvents,
                mask0,
                null
            )
        }
    }

    /**
     * All six names are written in a fixed order, even when their values are null.
     */
    override fun toJson(writer: JsonWriter, value: EventContextResponse?) {
        if (value != null) {
            writer.beginObject()
            writer.name("event")
            eventAdapter.toJson(writer, value.event)
            writer.name("start")
            nullableStringAdapter.toJson(writer, value.start)
            writer.name("events_before")
            nullableListOfEventAdapter.toJson(writer, value.eventsBefore)
            writer.name("events_after")
            nullableListOfEventAdapter.toJson(writer, value.eventsAfter)
            writer.name("end")
            nullableStringAdapter.toJson(writer, value.end)
            writer.name("state")
            nullableListOfEventAdapter.toJson(writer, value.stateEvents)
            writer.endObject()
            return
        }
        LogMessageFormatter.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        // 42 equals the length of the returned name.
        return StringLookup.withCapacity(42, "GeneratedJsonAdapter(EventContextResponse)")
    }
}
