/*
 * Reads and writes SearchRequestCategories as a JSON object with one optional key, room_events,
 * whose value goes through the SearchRequestRoomEvents adapter. Parsing records in a bit mask
 * whether the key appeared. It then builds the object directly, or through Kotlin's defaults
 * constructor, whose reflective handle is cached in constructorRef.
 */
package org.gallarel.android.sdk.internal.session.search.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.Failures
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class SearchRequestCategoriesJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestCategories>() {
	private val options: JsonReader.Options = JsonReader.Options.of("room_events")

	private val nullableSearchRequestRoomEventsAdapter: JsonAdapter<SearchRequestRoomEvents?> = moshi.adapter(SearchRequestRoomEvents::class.java, emptySet(), "roomEvents")

	@Volatile
	private var constructorRef: Constructor<SearchRequestCategories>? = null

	override fun fromJson(reader: JsonReader): SearchRequestCategories {
		var roomEvents: SearchRequestRoomEvents? = null
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0    -> {
					roomEvents = nullableSearchRequestRoomEventsAdapter.fromJson(reader)
					// Clearing bit 0 marks the property as supplied even when the JSON value is
					// null, so an explicit null overrides the default instead of being treated as
					// absent.
					mask0 = mask0 and 1.inv()
				}
				
				-1   -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}

		reader.endObject()
		// -2 means the key was read and bit 0 cleared, so the ordinary constructor runs; when the
		// key is absent mask0 stays -1 and the defaults constructor applies the default for
		// roomEvents.
		if (mask0 == -2) {
			return SearchRequestCategories(roomEvents)
		} else {
			val localConstructor: Constructor<SearchRequestCategories>? = constructorRef ?: SearchRequestCategories::class.java.getDeclaredConstructor(SearchRequestRoomEvents::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
			return localConstructor!!.newInstance(roomEvents, mask0, null)

		}
	}

	override fun toJson(writer: JsonWriter, value_: SearchRequestCategories?) {
		if (value_ != null) {
			writer.beginObject()
			writer.name("room_events")
			nullableSearchRequestRoomEventsAdapter.toJson(writer, value_.roomEvents)
			writer.endObject()
			return
		}
		Failures.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	
	override fun toString(): String = StringLookup.build(45, "GeneratedJsonAdapter(SearchRequestCategories)")
}
