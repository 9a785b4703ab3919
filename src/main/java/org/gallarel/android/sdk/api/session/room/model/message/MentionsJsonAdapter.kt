/*
 * Converts Mentions to and from a JSON object with room, a nullable boolean, and user_ids, a
 * nullable list of strings. fromJson clears bit 0 of mask when room is read and bit 1 when
 * user_ids is read. Only when both bits are cleared does it call the primary constructor.
 * Otherwise it hands the mask to a reflectively found defaults constructor, kept in
 * constructorRef, so missing properties get their defaults. toJson writes both keys in that order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.ErrorUtils
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import unnamed.TypeBuilder

public class MentionsJsonAdapter(moshi: Moshi) : JsonAdapter<Mentions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room", "user_ids")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null can come back as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "room")

    /**
     * An adapter for a nullable list of strings, as its declared type states; the name argument is
     * the userIds property.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
            TypeBuilder.parameterizedType(List::class.java, String::class.java), emptySet(), "userIds")

    @Volatile
    private var constructorRef: Constructor<Mentions>? = null

    override fun fromJson(reader: JsonReader): Mentions {
        var room: Boolean? = null
        var userIds: List<String>? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    room = nullableBooleanAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so it overrides the default rather
                    // than triggering it.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    userIds = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both keys were seen; an object with only room gives 0xfffffffd and
        // takes the reflective path, where userIds gets its default.
        if (mask == 0xfffffffc.toInt())
            return Mentions(room, userIds)
        // Some properties were absent: let the synthetic defaults constructor fill them in
        val localConstructor: Constructor<Mentions>? = constructorRef
        // The lookup uses the raw List class because generic arguments are erased from the JVM
        // constructor signature; the trailing null fills the marker slot.
        return (localConstructor
                ?: Mentions::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }).newInstance(room, userIds, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Mentions?) {
        if (value_ == null) {
            // The return stops writing if fail comes back without throwing.
            ErrorUtils.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("room")
        nullableBooleanAdapter.toJson(writer, value_.room)
        writer.name("user_ids")
        nullableListOfStringAdapter.toJson(writer, value_.userIds)
        writer.endObject()
    }

    /**
     * 30 matches the length of the text passed.
     */
    override fun toString(): String = StringLookup.build(30, "GeneratedJsonAdapter(Mentions)")
}
