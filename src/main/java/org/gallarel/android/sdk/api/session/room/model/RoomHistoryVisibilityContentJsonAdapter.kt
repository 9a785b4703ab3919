/*
 * Reads and writes RoomHistoryVisibilityContent as a JSON object with one optional string key,
 * "history_visibility". During reading, a mask starting at -1 loses bit 0 when the key is seen,
 * including when its value is null. A mask of -2 selects the plain constructor. Otherwise the
 * default-arguments constructor is fetched by reflection, cached, and handed the mask.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class RoomHistoryVisibilityContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomHistoryVisibilityContent>() {
    @Volatile
    private var constructorRef: Constructor<RoomHistoryVisibilityContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("history_visibility")
    /**
     * Nullable String adapter, so a JSON null yields null rather than an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "historyVisibilityStr")

    override fun fromJson(reader: JsonReader): RoomHistoryVisibilityContent {
        var historyVisibilityStr: String? = null
        // Each cleared bit marks a parameter read from JSON; set bits fall back to the constructor default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    historyVisibilityStr = nullableStringAdapter.fromJson(reader)
                    // 1.inv() is -2, so mask becomes -2. {"history_visibility": null} therefore
                    // passes null explicitly instead of using the default.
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
        // True only when the key was present, whatever its value.
        if (mask == -2) {
            return RoomHistoryVisibilityContent(
                    historyVisibilityStr = historyVisibilityStr
            )
        }
        // Signature order: String, Int mask, marker type, matching the class's single-parameter
        // default-arguments constructor.
        val localConstructor: Constructor<RoomHistoryVisibilityContent> = this.constructorRef
                ?: RoomHistoryVisibilityContent::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // With the mask at -1, the null argument is ignored and the default is applied.
        return localConstructor.newInstance(historyVisibilityStr, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomHistoryVisibilityContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("history_visibility")
        nullableStringAdapter.toJson(writer, value_.historyVisibilityStr)
        writer.endObject()
    }

    /**
     * 21 + 28 + 1 = 50 characters.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("RoomHistoryVisibilityContent")
                .append(')')
    }
}
