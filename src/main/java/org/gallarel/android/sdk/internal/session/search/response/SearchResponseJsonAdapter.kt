/*
 * Reads and writes the top-level search response, whose single required key "search_categories" is
 * parsed by the nested SearchResponseCategories adapter. No property has a default, so there is no
 * mask or reflected constructor, and the plain constructor is used each time.
 */
package org.gallarel.android.sdk.internal.session.search.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import unnamed.StringLookup
import unnamed.LogMessageFormatter
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class SearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SearchResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("search_categories")

    private val searchResponseCategoriesAdapter: JsonAdapter<SearchResponseCategories> = moshi.adapter(SearchResponseCategories::class.java, emptySet<Annotation>(), "searchCategories")

    override fun toString(): String {
        return StringLookup.build(36, "GeneratedJsonAdapter(SearchResponse)")
    }

    override fun fromJson(reader: JsonReader): SearchResponse {
        var searchCategories: SearchResponseCategories? = null
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                0 -> {
                    // A JSON null throws unexpectedNull immediately. An absent key is caught after
                    // the loop by missingProperty, so either case ends in an exception.
                    searchCategories = searchResponseCategoriesAdapter.fromJson(reader) ?:
                            throw JsonExceptions.unexpectedNull("searchCategories", "search_categories", reader)
                }

                -1 -> {
                    // Keys not in options take the -1 branch, where both the name and its value
                    // are consumed so the loop continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.f()
        return SearchResponse(searchCategories = searchCategories ?:
        throw JsonExceptions.missingProperty("searchCategories", "search_categories", reader))
    }

    override fun toJson(writer: JsonWriter, value_: SearchResponse?) {
        if (value_ == null) {
            // After reporting, the method returns without writing anything.
            LogMessageFormatter.reportNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("search_categories")
        searchResponseCategoriesAdapter.toJson(writer, value_.searchCategories)
        writer.endObject()
    }
}
