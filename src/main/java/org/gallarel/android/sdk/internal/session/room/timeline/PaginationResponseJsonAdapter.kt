/*
 * Converts PaginationResponse to and from a JSON object with the keys start, end, chunk and state.
 * Unknown keys are skipped. Each value that is read clears one bit in a mask, and the mask then
 * decides between calling the constructor directly and calling a reflectively found defaults
 * constructor. That constructor is cached in constructorRef. toJson writes all four keys in a
 * fixed order.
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

class PaginationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PaginationResponse?>() {
    /**
     * The index of each name is the branch number in fromJson, so changing this order means
     * renumbering those branches and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "start",
        "end",
        "chunk",
        "state"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "start"
    )

    /**
     * Reads and writes both chunk and state.
     */
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter<List<Event>?>(
            JsonTypes.newParameterizedType(
                MutableList::class.java,
                Event::class.java
            ),
            emptySet(),
            "chunk"
        )

    /**
     * Looked up at most once per adapter in normal use and reused by later calls that miss a key.
     */
    @Volatile
    private var constructorRef: Constructor<PaginationResponse>? = null

    override fun fromJson(reader: JsonReader): PaginationResponse? {
        var start: String? = null
        var end: String? = null
        var events: List<Event>? = null
        var stateEvents: List<Event>? = null
        // Bits 0 to 3 stand for start, end, chunk and state. Every property can take a default, so
        // any missing key leaves its bit set. For example, a body with only chunk clears 0x4,
        // leaving -5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is present with a null value still clears its bit, so that null replaces
            // any default.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    start = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000001.inv()
                }

                1 -> {
                    end = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000002.inv()
                }

                2 -> {
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000004.inv()
                }

                3 -> {
                    stateEvents = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000008.inv()
                }
            }
        }

        reader.endObject()
        // -0x10 is -1 with the low four bits cleared, which happens only when all four keys were
        // read.
        if (mask0 == -0x10) {
            // All parameters with defaults are set, invoke the constructor directly
            return PaginationResponse(
                start,
                end,
                events,
                stateEvents
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?: (PaginationResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
            // The mask is passed as the Int argument and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                start,
                end,
                events,
                stateEvents,
                mask0,
                null
            )
        }
    }

    /**
     * Even null fields are written, so the output always holds all four names.
     */
    override fun toJson(writer: JsonWriter, value: PaginationResponse?) {
        if (value != null) {
            writer.beginObject()
            writer.name("start")
            nullableStringAdapter.toJson(writer, value.start)
            writer.name("end")
            nullableStringAdapter.toJson(writer, value.end)
            writer.name("chunk")
            nullableListOfEventAdapter.toJson(writer, value.chunk)
            writer.name("state")
            nullableListOfEventAdapter.toJson(writer, value.stateEvents)
            writer.endObject()
            return
        }
        // Reached only when value is null.
        LogMessageFormatter.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        // 40 is the length of the returned name.
        return StringLookup.withCapacity(40, "GeneratedJsonAdapter(PaginationResponse)")
    }
}
