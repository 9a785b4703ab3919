/*
 * Converts a JSON object with an optional "room_events" key into SearchResponseCategories and
 * back. fromJson walks the object's keys and hands the matching value to the nested
 * SearchResponseRoomEvents adapter. It records in a bit mask whether the key appeared, and that
 * mask picks either the plain constructor or a reflected default-arguments constructor that is
 * cached after first use. toJson writes the same single key through the same nested adapter.
 */
package org.gallarel.android.sdk.internal.session.search.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import unnamed.StringLookup
import unnamed.LogMessageFormatter
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class SearchResponseCategoriesJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponseCategories>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_events")

    /**
     * Both fromJson and toJson use this adapter, so the "room_events" value is converted the same
     * way in each direction.
     */
    private val nullableSearchResponseRoomEventsAdapter: JsonAdapter<SearchResponseRoomEvents?> = moshi.adapter(SearchResponseRoomEvents::class.java, emptySet<Annotation>(), "roomEvents")

    /**
     * Looked up lazily on the first read that lacks "room_events". Two threads racing on first use
     * only repeat the same lookup, and volatile makes the stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResponseCategories>? = null

    override fun toString(): String {
        return StringLookup.build(46, "GeneratedJsonAdapter(SearchResponseCategories)")
    }

    override fun fromJson(reader: JsonReader): SearchResponseCategories {
        var roomEvents: SearchResponseRoomEvents? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                0 -> {
                    roomEvents = nullableSearchResponseRoomEventsAdapter.fromJson(reader)
                    // Clears bit 0, the bit of the only defaulted parameter, so a present key
                    // turns -1 into -2. A repeated key just overwrites roomEvents with the later
                    // value.
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.f()
        // -2 means the key was seen, even if its value was JSON null, so the parsed value goes
        // straight to the constructor. When the key is absent the mask stays -1 and the property's
        // default is used.
        if (mask0 == -2) {
            return SearchResponseCategories(roomEvents = roomEvents)
        } else {
            // The synthetic default-arguments constructor fills in the missing values
            val localConstructor: Constructor<SearchResponseCategories> = this.constructorRef ?:
                    SearchResponseCategories::class.java.getDeclaredConstructor(SearchResponseRoomEvents::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                    roomEvents,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchResponseCategories?) {
        if (value_ == null) {
            // After reporting, the method returns without writing anything for a null value.
            LogMessageFormatter.reportNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("room_events")
        nullableSearchResponseRoomEventsAdapter.toJson(writer, value_.roomEvents)
        writer.endObject()
    }
}
