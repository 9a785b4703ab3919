/*
 * Serialises SearchRequestFilter as a JSON object with optional keys limit and rooms, the latter
 * read as a list of strings. Parsing tracks in mask0 which keys appeared and picks between the
 * plain constructor and the cached defaults constructor. Writing emits both keys every time.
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
import unnamed.TypeUtils

class SearchRequestFilterJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestFilter>() {
	private val options: JsonReader.Options = JsonReader.Options.of("limit", "rooms")

	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")
	private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(TypeUtils.newParameterizedType(List::class.java, String::class.java), emptySet(), "rooms")

	@Volatile
	private var constructorRef: Constructor<SearchRequestFilter>? = null

	override fun fromJson(reader: JsonReader): SearchRequestFilter {
		var limit: Int? = null
		var rooms: List<String>? = null
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0    -> {
					limit = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0x1.inv()
				}
				
				1    -> {
					rooms = nullableListOfStringAdapter.fromJson(reader)
					mask0 = mask0 and 0x2.inv()
				}
				
				-1   -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// -4 means both bits 0x1 and 0x2 were cleared. With only rooms present, mask0 is -1 and
		// not 0x2 = -3, so limit keeps its declared default through the reflective call.
		if (mask0 == -4) {
			return SearchRequestFilter(limit, rooms)
		} else {
			// Looked up once with the parameters, then the Int mask, then the marker type,
			// matching the signature Kotlin generates for constructors with defaults. The trailing
			// null passed to newInstance fills the marker slot.
			val localConstructor: Constructor<SearchRequestFilter>? = constructorRef ?: SearchRequestFilter::class.java.getDeclaredConstructor(Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
			return localConstructor!!.newInstance(limit, rooms, mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter, value_: SearchRequestFilter?) {
		if (value_ != null) {
			writer.beginObject()
			writer.name("limit")
			nullableIntAdapter.toJson(writer, value_.limit)
			writer.name("rooms")
			nullableListOfStringAdapter.toJson(writer, value_.rooms)
			writer.endObject()
			return
		}
		Failures.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	
	override fun toString(): String = StringLookup.build(41, "GeneratedJsonAdapter(SearchRequestFilter)")
}
