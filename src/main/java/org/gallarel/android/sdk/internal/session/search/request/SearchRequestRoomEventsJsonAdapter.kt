/*
 * Converts SearchRequestRoomEvents to and from a six-key JSON object, with search_term required
 * and the other five keys optional. The required field is checked for null when read and for
 * absence after the object closes. The optional fields each clear a mask bit, so the builder can
 * tell omitted keys from explicit nulls. When every optional key was given, the constructor is
 * called with named arguments; otherwise a cached reflective defaults constructor receives the
 * mask. toJson writes all six keys in declaration order.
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

class SearchRequestRoomEventsJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestRoomEvents>() {
	private val options: JsonReader.Options = JsonReader.Options.of("search_term", "keys", "filter", "order_by", "event_context", "include_state")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "searchTerm")
	/**
	 * Because keys is typed Any, its value is read as generic JSON values such as maps, lists,
	 * strings, numbers or booleans by Moshi's Object adapter.
	 */
	private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "keys")
	private val nullableSearchRequestFilterAdapter: JsonAdapter<SearchRequestFilter?> = moshi.adapter(SearchRequestFilter::class.java, emptySet(), "filter")
	private val nullableSearchRequestOrderAdapter: JsonAdapter<SearchRequestOrder?> = moshi.adapter(SearchRequestOrder::class.java, emptySet(), "orderBy")
	private val nullableSearchRequestEventContextAdapter: JsonAdapter<SearchRequestEventContext?> = moshi.adapter(SearchRequestEventContext::class.java, emptySet(), "eventContext")
	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "includeState")

	@Volatile
	private var constructorRef: Constructor<SearchRequestRoomEvents>? = null

	override fun fromJson(reader: JsonReader): SearchRequestRoomEvents {
		var searchTerm: String? = null
		var keys: Any? = null
		var filter: SearchRequestFilter? = null
		var orderBy: SearchRequestOrder? = null
		var eventContext: SearchRequestEventContext? = null
		var includeState: Boolean? = null
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0    -> {
					// search_term never clears a mask bit because it is required; a JSON null here
					// throws at once rather than being stored.
					searchTerm = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("searchTerm", "search_term", reader)
				}
				
				1    -> {
					keys = nullableAnyAdapter.fromJson(reader)
					mask0 = mask0 and 0x2.inv()
				}
				
				2    -> {
					filter = nullableSearchRequestFilterAdapter.fromJson(reader)
					mask0 = mask0 and 0x4.inv()
				}
				
				3    -> {
					orderBy = nullableSearchRequestOrderAdapter.fromJson(reader)
					mask0 = mask0 and 0x8.inv()
				}
				
				4    -> {
					eventContext = nullableSearchRequestEventContextAdapter.fromJson(reader)
					mask0 = mask0 and 0x10.inv()
				}
				
				5    -> {
					includeState = nullableBooleanAdapter.fromJson(reader)
					mask0 = mask0 and 0x20.inv()
				}
				
				-1   -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}

		reader.endObject()
		// -63 is -1 with bits 0x2 through 0x20 cleared, while bit 0 stays set because search_term
		// never touches the mask. Example: search_term and filter alone give -1 and not 0x4 = -5,
		// so the reflective branch runs and keys, orderBy, eventContext and includeState take
		// their defaults.
		if (mask0 == -63) {
			return SearchRequestRoomEvents(
					searchTerm = searchTerm ?: throw JsonExceptions.missingProperty("searchTerm", "search_term", reader),
					keys = keys,
					filter = filter,
					orderBy = orderBy,
					eventContext = eventContext,
					includeState = includeState
			)
		} else {
			val localConstructor: Constructor<SearchRequestRoomEvents>? = constructorRef ?: SearchRequestRoomEvents::class.java.getDeclaredConstructor(String::class.java, Any::class.java, SearchRequestFilter::class.java, SearchRequestOrder::class.java, SearchRequestEventContext::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
			// The missing-property check is repeated here because searchTerm may still be null on
			// this branch. mask0 and a null marker follow the six values.
			return localConstructor!!.newInstance(
					searchTerm ?: throw JsonExceptions.missingProperty("searchTerm", "search_term", reader),
					keys,
					filter,
					orderBy,
					eventContext,
					includeState,
					mask0,
					null
			)
		}
	}

	/**
	 * Optional properties are handed to their adapters even when null. Unknown keys skipped while
	 * reading are not kept, so a read followed by a write drops them.
	 */
	override fun toJson(writer: JsonWriter, value_: SearchRequestRoomEvents?) {
		if (value_ != null) {
			writer.beginObject()

			writer.name("search_term")
			stringAdapter.toJson(writer, value_.searchTerm)

			writer.name("keys")
			nullableAnyAdapter.toJson(writer, value_.keys)

			writer.name("filter")
			nullableSearchRequestFilterAdapter.toJson(writer, value_.filter)

			writer.name("order_by")
			nullableSearchRequestOrderAdapter.toJson(writer, value_.orderBy)

			writer.name("event_context")
			nullableSearchRequestEventContextAdapter.toJson(writer, value_.eventContext)

			writer.name("include_state")
			nullableBooleanAdapter.toJson(writer, value_.includeState)

			writer.endObject()
			return
		}
		Failures.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	
	override fun toString(): String = StringLookup.build(45, "GeneratedJsonAdapter(SearchRequestRoomEvents)")
}
