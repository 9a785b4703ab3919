/*
 * Maps a search-result JSON object with keys "rank", "result" and "context" onto
 * SearchResponseItem and back. fromJson accepts the keys in any order and sends each value to its
 * own nested adapter. It rejects a null or missing "result", because the event is required. The
 * optional rank and context each clear a bit in a mask, and the mask picks either the plain
 * constructor or a cached reflected default-arguments constructor. toJson writes all three keys in
 * a fixed order.
 */
package org.gallarel.android.sdk.internal.session.search.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import org.gallarel.android.sdk.api.session.events.model.Event

import unnamed.StringLookup
import unnamed.LogMessageFormatter
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class SearchResponseItemJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponseItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rank", "result", "context")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet<Annotation>(), "rank")

    /**
     * The JSON key "result" maps to the Kotlin property event, which is why the "event"/"result"
     * pair is passed to the error builders below.
     */
    private val eventAdapter: JsonAdapter<Event> = moshi.adapter(Event::class.java, emptySet<Annotation>(), "event")

    private val nullableSearchResponseEventContextAdapter: JsonAdapter<SearchResponseEventContext?> = moshi.adapter(SearchResponseEventContext::class.java, emptySet<Annotation>(), "context")

    @Volatile
    private var constructorRef: Constructor<SearchResponseItem>? = null

    override fun toString(): String {
        return StringLookup.build(40, "GeneratedJsonAdapter(SearchResponseItem)")
    }

    override fun fromJson(reader: JsonReader): SearchResponseItem {
        var rank: Double? = null
        // event has no mask bit because its parameter has no default. It must be set by the end of
        // the object or construction throws.
        var event: Event? = null
        var context: SearchResponseEventContext? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                0 -> {
                    rank = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A JSON null for "result" throws here, while reading, so a null never reaches
                    // either constructor.
                    event = eventAdapter.fromJson(reader) ?:
                            throw JsonExceptions.unexpectedNull("event", "result", reader)
                }
                2 -> {
                    context = nullableSearchResponseEventContextAdapter.fromJson(reader)
                    // Bit 2 (value 4) belongs to context as the third parameter. Bit 1 would be
                    // event's, and it is never cleared.
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.f()
        // -6 is -1 with bits 0 and 2 cleared, which is reached only when both rank and context
        // appeared. For example, with only "rank" present the mask is -2, so the reflected
        // constructor runs with bit 2 still set and context takes its default.
        if (mask0 == -6) {
            return SearchResponseItem(
                    rank = rank,
                    event = event ?: throw JsonExceptions.missingProperty("event", "result", reader),
                    context = context
                    )

        } else {
            // The synthetic default-arguments constructor fills in the missing values
            val localConstructor: Constructor<SearchResponseItem> = this.constructorRef ?:
                    SearchResponseItem::class.java.getDeclaredConstructor(Double::class.javaObjectType, Event::class.java,
                            SearchResponseEventContext::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                    rank,
                    event ?: throw JsonExceptions.missingProperty("event", "result", reader),
                    context,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchResponseItem?) {
        if (value_ == null) {
            // After reporting, nothing is written for a null value.
            LogMessageFormatter.reportNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("rank")
        nullableDoubleAdapter.toJson(writer, value_.rank)
        writer.name("result")
        // This writes under "result", mirroring how fromJson reads the event.
        eventAdapter.toJson(writer, value_.event)
        writer.name("context")
        nullableSearchResponseEventContextAdapter.toJson(writer, value_.context)
        writer.endObject()
    }
}
