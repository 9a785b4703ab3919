/*
 * Maps RoomJoinRulesAllowEntry to and from a JSON object with the optional string keys "room_id"
 * and "type". There is no default handling. A missing key and an explicit null both produce null,
 * and the plain constructor is always called.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

class RoomJoinRulesAllowEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinRulesAllowEntry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("room_id", "type")
    /**
     * A single nullable String adapter is shared by both keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "roomId")

    override fun fromJson(reader: JsonReader): RoomJoinRulesAllowEntry {
        var roomId: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId = nullableStringAdapter.fromJson(reader)
                // A repeated key overwrites the earlier value, and a JSON null is stored as null
                // without error.
                1 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys never seen are passed as null, so {} yields an entry with both properties null.
        return RoomJoinRulesAllowEntry(
                roomId = roomId,
                type = type
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomJoinRulesAllowEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written even when their values are null.
        writer.name("room_id")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * 21 + 23 + 1 = 45 characters.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RoomJoinRulesAllowEntry")
                .append(')')
    }
}
