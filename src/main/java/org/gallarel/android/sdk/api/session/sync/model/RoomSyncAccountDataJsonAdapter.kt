/*
 * Moves RoomSyncAccountData between Kotlin and a JSON object with a nullable "events" list of
 * Event. During fromJson a mask records whether the key was met. If it was, the list, possibly
 * null, goes straight to the constructor; if not, a cached reflective defaults constructor fills
 * it in.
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

internal class RoomSyncAccountDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoomSyncAccountData>() {
    /**
     * Only "events" is recognised; selectName returns 0 for it and -1 for everything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
                    emptySet(), "events")

    /**
     * Volatile, so a Constructor stored by one thread is seen by others; a race can only cause a
     * repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomSyncAccountData>? = null

    override fun fromJson(reader: JsonReader): RoomSyncAccountData {
        var events: List<Event>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // This separates {"events": null}, which clears bit 0 and stores null, from a
                    // missing key, which leaves the bit set so the default is used.
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe.toInt() equals -2, the value of the mask once bit 0 is cleared.
        return if (mask0 == 0xfffffffe.toInt()) {
            RoomSyncAccountData(events)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<RoomSyncAccountData>? = this.constructorRef
            if (localConstructor == null) {
                val constructorParamsArray: Array<Class<*>?> = arrayOf(List::class.java,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = RoomSyncAccountData::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                this.constructorRef = localConstructor
            }
            localConstructor.newInstance(events, mask0, null)
        }
    }

    /**
     * Writes "events" through the list adapter whatever its value; a null object throws, pointing
     * callers to nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncAccountData?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("events")
            nullableListOfEventAdapter.toJson(writer, value_.events)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x29) {
        append("GeneratedJsonAdapter(").append("RoomSyncAccountData").append(')')
    }
}
