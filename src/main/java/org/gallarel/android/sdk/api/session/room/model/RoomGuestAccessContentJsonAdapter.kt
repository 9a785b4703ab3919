/*
 * Reads and writes RoomGuestAccessContent as a JSON object with one optional string key,
 * "guest_access". Whether the key appeared is tracked in a bit mask. If it appeared, the plain
 * constructor is used. If not, the reflected default-arguments constructor, cached after first
 * lookup, builds the object with the default value.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class RoomGuestAccessContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomGuestAccessContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomGuestAccessContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("guest_access")
    /**
     * Nullable adapter, so "guest_access": null is accepted and kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "guestAccessStr")

    override fun fromJson(reader: JsonReader): RoomGuestAccessContent {
        var guestAccessStr: String? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    guestAccessStr = nullableStringAdapter.fromJson(reader)
                    // Cleared for a null value too, so an explicit null overrides the default,
                    // while an absent key does not.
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
        // -2 means bit 0 was cleared, i.e. "guest_access" was present.
        if (mask == -2) {
            return RoomGuestAccessContent(
                    guestAccessStr = guestAccessStr
            )
        }
        // Parameter order: String, Int mask, marker type. A mismatch makes getDeclaredConstructor
        // throw NoSuchMethodException.
        val localConstructor: Constructor<RoomGuestAccessContent> = this.constructorRef
                ?: RoomGuestAccessContent::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The mask is still -1 here, so bit 0 is set and the default replaces the null.
        return localConstructor.newInstance(guestAccessStr, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomGuestAccessContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("guest_access")
        nullableStringAdapter.toJson(writer, value_.guestAccessStr)
        writer.endObject()
    }

    /**
     * 21 + 22 + 1 = 44 characters.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RoomGuestAccessContent").append(')')
    }
}
