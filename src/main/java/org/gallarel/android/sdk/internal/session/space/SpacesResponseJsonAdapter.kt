/*
 * Converts between a JSON object holding a next_batch string and a rooms list, and SpacesResponse.
 * Each room is read and written by the adapter Moshi supplies for SpaceChildSummaryResponse.
 * fromJson uses a bit mask in which each key that is present clears one bit; if either key is
 * absent, the cached default-argument constructor supplies the default for it.
 */
package org.gallarel.android.sdk.internal.session.space

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class SpacesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpacesResponse>() {
    /**
     * The order of these keys sets the selectName indexes and the mask bits, which are 0x1 for
     * next_batch and 0x2 for rooms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("next_batch", "rooms")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nextBatch")
    private val nullableListOfSpaceChildSummaryResponseAdapter: JsonAdapter<List<SpaceChildSummaryResponse>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SpaceChildSummaryResponse::class.java), emptySet(), "rooms")
    @Volatile
    private var constructorRef: Constructor<SpacesResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SpacesResponse)"

    override fun fromJson(reader: JsonReader): SpacesResponse {
        var localMask = -1
        reader.beginObject()

        var nextBatch: String? = null
        var rooms: List<SpaceChildSummaryResponse>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    nextBatch = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x1.inv()
                }
                1 -> {
                    rooms = nullableListOfSpaceChildSummaryResponseAdapter.fromJson(reader)
                    localMask = localMask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both bits were cleared, so both keys were present. A key given as JSON null
        // still counts as present and is passed through as null rather than replaced by a default.
        if (localMask == -4) {
            return SpacesResponse(
                    nextBatch = nextBatch,
                    rooms = rooms
            )
        } else {
            // The lookup asks for the two property types followed by the mask int and the marker
            // type; after the first call it comes from constructorRef.
            val localConstructor = constructorRef ?: SpacesResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return localConstructor.newInstance(
                    nextBatch,
                    rooms,
                    localMask,
                    null
            )
        }
    }

    /**
     * As in the child summary adapter, a null value_ is refused here; callers that need null
     * written must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: SpacesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("next_batch")
        nullableStringAdapter.toJson(writer, value_.nextBatch)
        writer.name("rooms")
        nullableListOfSpaceChildSummaryResponseAdapter.toJson(writer, value_.rooms)
        writer.endObject()
    }
}
