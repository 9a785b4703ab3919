/*
 * Reads and writes RoomTagContent as a JSON object with one "tags" key whose value is a map of
 * maps. fromJson records in a bit mask whether the key was seen and uses that mask to choose a
 * constructor. toJson writes the key straight from the property. Both go through one nested-map
 * adapter taken from the Moshi instance passed in.
 */
package org.gallarel.android.sdk.api.session.room.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class RoomTagContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomTagContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tags")

    /**
     * Inner values are typed Any, so Moshi's object adapter picks their runtime types, for example
     * Double for JSON numbers.
     */
    private val mapOfStringMapOfStringAnyAdapter: JsonAdapter<Map<String, Map<String, Any>>> =
        moshi.adapter(
            ParameterizedTypes.newParameterizedType(
                Map::class.java,
                String::class.java,
                ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
            ),
            setOf(), "tags"
        )

    /**
     * This is filled on the first pass down the defaults path. Threads that race on it each look
     * up and store the same constructor, so the unsynchronised write only repeats a lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomTagContent>? = null

    override fun fromJson(reader: JsonReader): RoomTagContent {
        reader.beginObject()
        var mask0 = -1
        var tags: Map<String, Map<String, Any>>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default, so
                    // only an absent key reaches the defaults constructor. A repeated key
                    // overwrites the earlier value.
                    tags = mapOfStringMapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull(
                        "tags", "tags", reader
                    )
                    mask0 = mask0 and 0x1.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read: use the primary constructor, else the synthetic defaults one.
        return if (mask0 == 0xFFFFFFFE.toInt()) {
            // This is reached only after case 0 has either set tags or thrown, so the non-null
            // assertion cannot fail here.
            RoomTagContent(tags!!)
        } else {
            // With no "tags" key, mask0 stays -1, so bit 0 is set and Kotlin's defaults
            // constructor uses the declared default instead of the null passed in.
            val localConstructor: Constructor<RoomTagContent> = constructorRef
                ?: RoomTagContent::class.java.getDeclaredConstructor(
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            localConstructor.newInstance(
                tags,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RoomTagContent?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("tags")
            mapOfStringMapOfStringAnyAdapter.toJson(writer, value_.tags)
            writer.endObject()
            return
        }
        NullChecks.reportNull("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = StringLookup.withCapacity(36, "GeneratedJsonAdapter(RoomTagContent)")
}
