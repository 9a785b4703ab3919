/*
 * Serializes RoomSyncEphemeral as a JSON object holding an optional "events" array of Event, and
 * reads it back. fromJson walks the object's keys, keeps the events list and drops everything
 * else. A one-bit mask then decides whether the primary constructor is enough or the defaults
 * constructor is needed; that constructor is cached after its first reflective lookup.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event

internal class RoomSyncEphemeralJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoomSyncEphemeral>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
                    emptySet(), "events")

    @Volatile
    private var constructorRef: Constructor<RoomSyncEphemeral>? = null

    override fun fromJson(reader: JsonReader): RoomSyncEphemeral {
        var events: List<Event>? = null
        // Starts as all ones; clearing bit 0 records that "events" was present, even when its
        // value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // skipName consumes the unmatched name, so skipValue can then discard its
                    // value of any type, arrays and objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            RoomSyncEphemeral(events)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<RoomSyncEphemeral>? = this.constructorRef
            if (localConstructor == null) {
                // The int and marker parameters follow the single List parameter, as in the Kotlin
                // defaults constructor's signature.
                val constructorParamsArray: Array<Class<*>?> = arrayOf(List::class.java,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = RoomSyncEphemeral::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                this.constructorRef = localConstructor
            }
            // The marker is passed as null; only its type in the signature matters.
            localConstructor.newInstance(events, mask0, null)
        }
    }

    /**
     * Emits beginObject, the events key and endObject in that order; a null value throws
     * NullPointerException.
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncEphemeral?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("events")
            nullableListOfEventAdapter.toJson(writer, value_.events)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x27) {
        append("GeneratedJsonAdapter(").append("RoomSyncEphemeral").append(')')
    }
}
