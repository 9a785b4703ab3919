/*
 * Maps RoomCanonicalAliasContent to and from a JSON object with the optional keys "alias" and
 * "alt_aliases". Each key read clears its own bit in the mask. When both were seen, the plain
 * constructor is used. Otherwise the cached, reflectively found default-arguments constructor
 * receives the mask so that only the missing parameters take their defaults. Writing always emits
 * both keys.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter

class RoomCanonicalAliasContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomCanonicalAliasContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomCanonicalAliasContent>? = null

    /**
     * The index of each name is what selectName returns: 0 for "alias" and 1 for "alt_aliases".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("alias",
            "alt_aliases")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "canonicalAlias")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(JsonTypes.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "alternativeAliases")

    override fun fromJson(reader: JsonReader): RoomCanonicalAliasContent {
        var canonicalAlias: String? = null
        var alternativeAliases: List<String>? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    canonicalAlias = nullableStringAdapter.fromJson(reader)
                    // Bit 0 belongs to canonicalAlias and is cleared even when the value is null.
                    mask = mask and 1.inv()
                }
                1 -> {
                    alternativeAliases = nullableListOfStringAdapter.fromJson(reader)
                    // 2.inv() is -3, clearing bit 1. With both keys read, -1 and -2 and -3 gives
                    // -4.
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
        // Example: only "alias" present leaves mask -2, which fails this test, so
        // alternativeAliases takes its default through the reflective path.
        if (mask == -4) {
            return RoomCanonicalAliasContent(
                    canonicalAlias = canonicalAlias,
                    alternativeAliases = alternativeAliases
            )
        }
        // The parameter types must follow declaration order: String, List, the Int mask, then the
        // marker type.
        val localConstructor: Constructor<RoomCanonicalAliasContent> = this.constructorRef
                ?: RoomCanonicalAliasContent::class.java.getDeclaredConstructor(String::class.java,
                        List::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // Values whose mask bit is still set are ignored by that constructor, so passing null for
        // them is harmless.
        return localConstructor.newInstance(canonicalAlias, alternativeAliases, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomCanonicalAliasContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alias")
        // Both keys are written even when their values are null.
        nullableStringAdapter.toJson(writer, value_.canonicalAlias)
        writer.name("alt_aliases")
        nullableListOfStringAdapter.toJson(writer, value_.alternativeAliases)
        writer.endObject()
    }

    /**
     * 21 + 25 + 1 = 47 characters.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RoomCanonicalAliasContent")
                .append(')')
    }
}
