/*
 * Converts a SearchRequestBody to and from a JSON object whose only recognised key is
 * search_categories, handing the nested value to the SearchRequestCategories adapter obtained from
 * Moshi at construction. Reading requires that key with a non-null value, and writing emits it
 * every time.
 */
package org.gallarel.android.sdk.internal.session.search.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Failures
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class SearchRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestBody>() {
	private val options: JsonReader.Options = JsonReader.Options.of("search_categories")

	private val searchRequestCategoriesAdapter: JsonAdapter<SearchRequestCategories> = moshi.adapter(SearchRequestCategories::class.java, emptySet(), "searchCategories")

	override fun fromJson(reader: JsonReader): SearchRequestBody {
		reader.beginObject()
		var searchCategories: SearchRequestCategories? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0    -> {
					searchCategories = searchRequestCategoriesAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("searchCategories", "search_categories", reader)
				}
				
				-1   -> {
					// Unknown name, skip it.
					reader.skipName()
					// selectName returns -1 without consuming an unmatched name, so both the name
					// and its value must be skipped to let other keys pass without failing.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A repeated key overwrites the earlier value; an absent one throws here, only after the
		// whole object has been consumed.
		return SearchRequestBody(searchCategories ?: throw JsonExceptions.missingProperty("searchCategories", "search_categories", reader))
	}

	override fun toJson(writer: JsonWriter, value_: SearchRequestBody?) {
		if (value_ != null) {
			writer.beginObject()
			writer.name("search_categories")
			searchRequestCategoriesAdapter.toJson(writer, value_.searchCategories)
			writer.endObject()
			return
		}
		Failures.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	
	override fun toString(): String = StringLookup.build(39, "GeneratedJsonAdapter(SearchRequestBody)")
}
