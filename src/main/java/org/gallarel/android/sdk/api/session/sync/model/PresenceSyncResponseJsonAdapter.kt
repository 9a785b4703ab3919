/*
 * Converts PresenceSyncResponse to and from a JSON object that carries an optional "events" array
 * of Event, handled by a Moshi list adapter. fromJson skips unknown keys, notes in a bit mask
 * whether "events" appeared, and picks either the direct constructor or a reflected defaults
 * constructor. toJson writes only the events key.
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

internal class PresenceSyncResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<PresenceSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("events")

    /**
     * Types.newParameterizedType builds List<Event>, so Moshi returns an adapter that knows the
     * element type rather than one for a raw list.
     */
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
                    emptySet(), "events")

    @Volatile
    private var constructorRef: Constructor<PresenceSyncResponse>? = null

    override fun fromJson(reader: JsonReader): PresenceSyncResponse {
        var events: List<Event>? = null
        // -1 sets every bit; only bit 0 is used, and it stands for "events".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If "events" occurs twice, the later value wins; clearing the bit a second
                    // time changes nothing.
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
        return if (mask0 == 0xfffffffe.toInt()) {
            PresenceSyncResponse(events)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<PresenceSyncResponse>? = this.constructorRef
            if (localConstructor == null) {
                // These parameter types must match the defaults constructor exactly (the list, the
                // int mask and the marker class), or getDeclaredConstructor throws
                // NoSuchMethodException.
                val constructorParamsArray: Array<Class<*>?> = arrayOf(List::class.java,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = PresenceSyncResponse::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                this.constructorRef = localConstructor
            }
            // When events is absent, mask0 is -1, so bit 0 is set and the constructor substitutes
            // the property's default for the null passed here.
            localConstructor.newInstance(events, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PresenceSyncResponse?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("events")
            nullableListOfEventAdapter.toJson(writer, value_.events)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x2a) {
        append("GeneratedJsonAdapter(").append("PresenceSyncResponse").append(')')
    }
}
