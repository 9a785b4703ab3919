/*
 * Reads and writes RoomAvatarContent as a JSON object with one optional key, "url". An explicit
 * null value counts as present, and only a missing key hands control to the reflected
 * default-arguments constructor. That constructor is cached after its first lookup.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class RoomAvatarContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomAvatarContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomAvatarContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("url")
    /**
     * Typed as nullable, so a JSON null for "url" is returned as null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    override fun fromJson(reader: JsonReader): RoomAvatarContent {
        var avatarUrl: String? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a null value: {"url": null} gives mask -2 and a
                    // null avatarUrl, while {} leaves mask -1.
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
        // -2 means "url" was present, so its value, null or not, overrides the class default.
        if (mask == -2) {
            return RoomAvatarContent(
                    avatarUrl = avatarUrl
            )
        }
        // Parameter types must match exactly: String, then the Int mask, then the marker type.
        val localConstructor: Constructor<RoomAvatarContent> = this.constructorRef
                ?: RoomAvatarContent::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // With mask -1, bit 0 is set, so the passed null is ignored in favour of the default.
        return localConstructor.newInstance(avatarUrl, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomAvatarContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.endObject()
    }

    /**
     * 21 + 17 + 1 = 39 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RoomAvatarContent").append(')')
    }
}
