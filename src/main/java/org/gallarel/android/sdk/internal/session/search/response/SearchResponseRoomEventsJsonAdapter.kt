/*
 * Converts the room-events block of a search response, with keys "results", "count", "highlights"
 * and "next_batch", to SearchResponseRoomEvents and back. Each key has its own nullable adapter,
 * and the two list adapters are built from parameterized List types. All four properties have
 * defaults, so every key is optional and each key seen clears its own bit in a mask. After the
 * object ends, a fully cleared mask selects the plain constructor. Otherwise a reflected
 * default-arguments constructor, cached in a volatile field, receives the values and the mask.
 */
package org.gallarel.android.sdk.internal.session.search.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import unnamed.StringLookup
import unnamed.LogMessageFormatter
import unnamed.JsonExceptions
import unnamed.TypeHelper
import com.squareup.moshi.JsonWriter

class SearchResponseRoomEventsJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponseRoomEvents>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results", "count",
            "highlights", "next_batch")

    /**
     * The element type is SearchResponseItem, so each entry of "results" is parsed by whatever
     * adapter Moshi supplies for that type.
     */
    private val nullableListOfSearchResponseItemAdapter: JsonAdapter<List<SearchResponseItem>?> = moshi.adapter(TypeHelper.newParameterizedType(List::class.java,
            SearchResponseItem::class.java), emptySet<Annotation>(), "results")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(),
            "count")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(TypeHelper.newParameterizedType(List::class.java,
            String::class.java), emptySet<Annotation>(), "highlights")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(),
            "nextBatch")

    /**
     * Filled on the first read where some key is absent. A concurrent first lookup only repeats
     * the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<SearchResponseRoomEvents>? = null

    override fun toString(): String {
        return StringLookup.build(46, "GeneratedJsonAdapter(SearchResponseRoomEvents)")
    }

    override fun fromJson(reader: JsonReader): SearchResponseRoomEvents {
        var results: List<SearchResponseItem>? = null
        var count: Int? = null
        var highlights: List<String>? = null
        var nextBatch: String? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                0 -> {
                    results = nullableListOfSearchResponseItemAdapter.fromJson(reader)
                    // Mask bits follow parameter order: results 1, count 2, highlights 4,
                    // nextBatch 8.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    highlights = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    nextBatch = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // An unknown key has its name and value consumed, so extra fields from the
                    // server are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.f()
        // -16 is -1 with the low four bits cleared, which happens only when all four keys
        // appeared. For example, if only "results" and "count" are present, -1 & ~1 & ~2 = -4, so
        // the reflected constructor gets -4 and uses defaults for highlights and nextBatch, whose
        // bits are still set.
        if (mask0 == -16) {
            return SearchResponseRoomEvents(
                    results = results,
                    count = count,
                    highlights = highlights,
                    nextBatch = nextBatch
                    )

        } else {
            // The synthetic default-arguments constructor fills in the missing values
            val localConstructor: Constructor<SearchResponseRoomEvents> = this.constructorRef ?:
                    SearchResponseRoomEvents::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaObjectType, List::class.java, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Values for absent keys are still null here, but the constructor ignores them
            // wherever the matching mask bit remains set.
            return localConstructor.newInstance(
                    results,
                    count,
                    highlights,
                    nextBatch,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SearchResponseRoomEvents?) {
        if (value_ == null) {
            // After reporting, nothing is written for a null value.
            LogMessageFormatter.reportNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        // All four keys are written in a fixed order, with each value passed to its adapter even
        // when the property is null.
        writer.beginObject()
        writer.name("results")
        nullableListOfSearchResponseItemAdapter.toJson(writer, value_.results)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("highlights")
        nullableListOfStringAdapter.toJson(writer, value_.highlights)
        writer.name("next_batch")
        nullableStringAdapter.toJson(writer, value_.nextBatch)
        writer.endObject()
    }
}
