/*
 * Converts JSON with an "ignored_users" object to and from IgnoredUsersContent. The key is
 * required and has no default, so unlike the adapters above this one needs neither a mask nor a
 * reflected constructor. Reading fails with a missing-property error when the key is absent and an
 * unexpected-null error when it is null. Writing emits the map under the same key.
 */
package org.gallarel.android.sdk.internal.session.sync.model.accountdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes

internal class IgnoredUsersContentJsonAdapter(moshi: Moshi) : JsonAdapter<IgnoredUsersContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ignored_users")
    /**
     * The values are typed Any, so each user's entry is accepted in any JSON shape that Moshi's
     * adapter for Any can read.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(ParameterizedTypes.of(Map::class.java, String::class.java, Any::class.java), setOf<Annotation>(), "ignoredUsers")

    override fun fromJson(reader: JsonReader): IgnoredUsersContent {
        var ignoredUsers: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null map is rejected immediately. A repeated key replaces the earlier map
                // instead of merging into it.
                0 -> ignoredUsers = mapOfStringAnyAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("ignoredUsers", "ignored_users", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property error is thrown only after the object has been fully consumed and
        // closed.
        return IgnoredUsersContent(
            ignoredUsers = ignoredUsers ?: throw JsonExceptions.missingProperty("ignoredUsers", "ignored_users", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IgnoredUsersContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ignored_users")
        mapOfStringAnyAdapter.toJson(writer, value_.ignoredUsers)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("IgnoredUsersContent")
            append(')')
        }
    }
}
