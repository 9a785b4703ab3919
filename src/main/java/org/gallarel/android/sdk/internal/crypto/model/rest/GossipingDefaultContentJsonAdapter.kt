/*
 * Converts GossipingDefaultContent to and from JSON with the keys "action", "requesting_device_id"
 * and "m.request_id". Only the third, requestId, is tracked in the mask, so it alone can take its
 * constructor default. action and requestingDeviceId are simply null when absent. fromJson calls
 * the constructor directly when "m.request_id" was read, and reflectively otherwise. toJson writes
 * all three keys.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class GossipingDefaultContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GossipingDefaultContent>() {
    @Volatile
    private var constructorRef: Constructor<GossipingDefaultContent>? = null

    /**
     * The third key keeps its dotted form and is matched literally. Its index, 2, decides that
     * requestId uses mask bit 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action",
            "requesting_device_id", "m.request_id")

    /**
     * One nullable string adapter serves all three fields in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "action")

    override fun fromJson(reader: JsonReader): GossipingDefaultContent {
        var action: String? = null
        var requestingDeviceId: String? = null
        var requestId: String? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // These two fields leave the mask alone. An absent action therefore becomes null
                // instead of a default.
                0 -> action = nullableStringAdapter.fromJson(reader)
                1 -> requestingDeviceId = nullableStringAdapter.fromJson(reader)
                2 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with only bit 2 cleared is -5. For example, {"action":"x","m.request_id":"r"} lands
        // here, while {"action":"x"} keeps -1 and goes through reflection.
        return if (mask == -5) {
            GossipingDefaultContent(action, requestingDeviceId, requestId)
        } else {
            val constructorRef = this.constructorRef ?: GossipingDefaultContent::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Bit 2 is still set in mask on this path. That tells the constructor to use
            // requestId's default, while action and requestingDeviceId are passed as read.
            constructorRef.newInstance(action, requestingDeviceId, requestId, mask, null)
        }
    }

    /**
     * A null value goes to Errors.fail and nothing is written to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: GossipingDefaultContent?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("requesting_device_id")
        nullableStringAdapter.toJson(writer, value_.requestingDeviceId)
        writer.name("m.request_id")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GossipingDefaultContent)"
}
