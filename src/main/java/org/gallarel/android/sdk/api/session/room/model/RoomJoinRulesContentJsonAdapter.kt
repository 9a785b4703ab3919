/*
 * Reads and writes RoomJoinRulesContent as a JSON object with the optional keys "join_rule" (a
 * string) and "allow" (a list of RoomJoinRulesAllowEntry). Moshi resolves the list's adapter from
 * the parameterized List type. Each key seen clears one mask bit. A mask of -4 selects the plain
 * constructor. Any other value routes through the cached reflected default-arguments constructor,
 * so only absent keys take defaults.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter

class RoomJoinRulesContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinRulesContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomJoinRulesContent>? = null

    /**
     * selectName returns 0 for "join_rule" and 1 for "allow".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("join_rule",
            "allow")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "joinRulesStr")
    private val nullableListOfRoomJoinRulesAllowEntryAdapter:
            JsonAdapter<List<RoomJoinRulesAllowEntry>?> =
            moshi.adapter(JsonTypes.newParameterizedType(List::class.java,
            RoomJoinRulesAllowEntry::class.java), emptySet(), "allowList")

    override fun fromJson(reader: JsonReader): RoomJoinRulesContent {
        var joinRulesStr: String? = null
        var allowList: List<RoomJoinRulesAllowEntry>? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    joinRulesStr = nullableStringAdapter.fromJson(reader)
                    // Bit 0 tracks joinRulesStr and is cleared even when the value is null.
                    mask = mask and 1.inv()
                }
                1 -> {
                    // A JSON null for "allow" is accepted and stored as null.
                    allowList =
                            nullableListOfRoomJoinRulesAllowEntryAdapter.fromJson(reader)
                    // 2.inv() is -3, clearing bit 1. After both keys, -1 and -2 and -3 gives -4.
                    mask = mask and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: only "join_rule" present leaves mask -2, so allowList falls back to its default
        // below.
        if (mask == -4) {
            return RoomJoinRulesContent(
                    joinRulesStr = joinRulesStr,
                    allowList = allowList
            )
        }
        // Parameter types must follow declaration order: String, List, Int mask, then the marker
        // type.
        val localConstructor: Constructor<RoomJoinRulesContent> = this.constructorRef
                ?: RoomJoinRulesContent::class.java.getDeclaredConstructor(String::class.java,
                        List::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // Arguments whose mask bit is still set are ignored in favour of defaults, so passing null
        // for them is harmless.
        return localConstructor.newInstance(joinRulesStr, allowList, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomJoinRulesContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("join_rule")
        // Both keys are written even when null.
        nullableStringAdapter.toJson(writer, value_.joinRulesStr)
        writer.name("allow")
        nullableListOfRoomJoinRulesAllowEntryAdapter.toJson(writer, value_.allowList)
        writer.endObject()
    }

    /**
     * 21 + 20 + 1 = 42 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RoomJoinRulesContent")
                .append(')')
    }
}
