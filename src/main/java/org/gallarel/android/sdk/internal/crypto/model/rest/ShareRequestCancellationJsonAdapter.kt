/*
 * Converts ShareRequestCancellation to and from a JSON object with three optional string keys,
 * action, requesting_device_id and request_id, using one nullable string adapter from the Moshi
 * instance for all of them. fromJson clears one bit of mask0 for each key it meets. When all three
 * appeared it calls the primary constructor; otherwise it passes the mask to a reflectively found
 * constructor, cached in constructorRef, so absent properties take their defaults. toJson writes
 * the three keys in that order.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.StringLookup

internal class ShareRequestCancellationJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRequestCancellation>() {
    private val options = JsonReader.Options.of("action",
            "requesting_device_id",
            "request_id")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "action")

    @Volatile
    private var constructorRef: Constructor<ShareRequestCancellation>? = null

    override fun fromJson(reader: JsonReader): ShareRequestCancellation {
        var action: String? = null
        var requestingDeviceId: String? = null
        var requestId: String? = null
        // Bit 0 is action, bit 1 requesting_device_id and bit 2 request_id. Explicit null values
        // still clear their bit, so they reach the object as null rather than as defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    requestingDeviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.endObject()
        // Example: with action and request_id present but requesting_device_id missing, the mask
        // is -1 with bits 0 and 2 cleared, 0xfffffffa, which fails this test. The reflective path
        // then sees bit 1 set and fills requestingDeviceId with its default.
        return if (mask0 == 0xfffffff8.toInt()) {
            ShareRequestCancellation(
                    action = action,
                    requestingDeviceId = requestingDeviceId,
                    requestId = requestId
            )
        } else {
            val localConstructor = constructorRef ?:
                ShareRequestCancellation::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                    action,
                    requestingDeviceId,
                    requestId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareRequestCancellation?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("requesting_device_id")
        nullableStringAdapter.toJson(writer, value_.requestingDeviceId)
        writer.name("request_id")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(46, "GeneratedJsonAdapter(ShareRequestCancellation)")
}
