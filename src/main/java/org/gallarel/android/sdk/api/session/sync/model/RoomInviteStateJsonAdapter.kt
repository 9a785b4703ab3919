/*
 * Parses and writes RoomInviteState, whose "events" list must not be null. fromJson rejects an
 * explicit null. A missing key leaves bit 0 of the mask set, which sends construction through the
 * reflected defaults constructor; when the key is present, the primary constructor receives the
 * list directly.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event

internal class RoomInviteStateJsonAdapter(moshi: Moshi) : JsonAdapter<RoomInviteState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    private val listOfEventAdapter: JsonAdapter<List<Event>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
                    emptySet(), "events")

    @Volatile
    private var constructorRef: Constructor<RoomInviteState>? = null

    override fun fromJson(reader: JsonReader): RoomInviteState {
        var events: List<Event>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws JsonDataException naming "events", so a null list never
                    // reaches RoomInviteState.
                    events = listOfEventAdapter.fromJson(reader) ?: throw unexpectedNull("events",
                            "events", reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown keys are consumed as a name and then a value, which keeps the reader
                    // aligned for the next hasNext().
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bit 0 is cleared only when the non-null branch above ran, so events!! cannot fail here.
        return if (mask0 == 0xfffffffe.toInt()) {
            RoomInviteState(events!!)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<RoomInviteState>? = this.constructorRef
            // Reflection runs only while constructorRef is unset; after that, every incomplete
            // object reuses the cached Constructor.
            if (localConstructor == null) {
                val constructorParamsArray: Array<Class<*>?> = arrayOf(List::class.java,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = RoomInviteState::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                this.constructorRef = localConstructor
            }
            // For example, {} leaves mask0 at -1, so events is passed as null with bit 0 set, and
            // the default value replaces it.
            localConstructor.newInstance(events, mask0, null)
        }
    }

    /**
     * Writes the events list unconditionally; a null RoomInviteState throws instead of writing
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RoomInviteState?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("events")
            listOfEventAdapter.toJson(writer, value_.events)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x25) {
        append("GeneratedJsonAdapter(").append("RoomInviteState").append(')')
    }
}
