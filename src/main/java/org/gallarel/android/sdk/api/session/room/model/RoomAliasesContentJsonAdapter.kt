/*
 * Reads and writes RoomAliasesContent as a JSON object whose "aliases" key holds a list of
 * strings. fromJson records in a bit mask whether "aliases" appeared. If it did, the ordinary
 * constructor is called. If not, the Kotlin default-arguments constructor is looked up by
 * reflection, cached in constructorRef and passed the mask so the class default applies.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter

class RoomAliasesContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomAliasesContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomAliasesContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("aliases")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(JsonTypes.newParameterizedType(List::class.java, String::class.java), emptySet(), "aliases")

    override fun fromJson(reader: JsonReader): RoomAliasesContent {
        var aliases: List<String>? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws, so whichever constructor path follows never receives a
                    // null list that came from the JSON.
                    aliases = listOfStringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("aliases", "aliases", reader)
                    // 1.inv() is -2, so the mask goes from -1 to -2, clearing only bit 0.
                    mask = mask and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means "aliases" was read, so aliases!! cannot fail here.
        if (mask == -2) {
            return RoomAliasesContent(
                    aliases = aliases!!
            )
        }
        // Reached only when "aliases" was absent. The mask is still -1, so bit 0 tells this
        // constructor to ignore the null list and use the default.
        val localConstructor: Constructor<RoomAliasesContent> = this.constructorRef
                ?: RoomAliasesContent::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The trailing null fills the marker parameter at the end of the parameter list.
        return localConstructor.newInstance(aliases, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomAliasesContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aliases")
        listOfStringAdapter.toJson(writer, value_.aliases)
        writer.endObject()
    }

    /**
     * 21 + 18 + 1 = 40 characters exactly.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomAliasesContent").append(')')
    }
}
