/*
 * Converts UpdateDeviceInfoBody to and from a JSON object whose only known key is display_name, a
 * nullable string handled by an adapter from the Moshi instance. fromJson records in mask0 whether
 * display_name appeared. It then uses the primary constructor if it did, and otherwise a
 * reflective constructor, looked up once and cached, that receives the mask so displayName takes
 * its default.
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

internal class UpdateDeviceInfoBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateDeviceInfoBody>() {
    private val options = JsonReader.Options.of("display_name")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "displayName")

    @Volatile
    private var constructorRef: Constructor<UpdateDeviceInfoBody>? = null

    override fun fromJson(reader: JsonReader): UpdateDeviceInfoBody {
        var displayName: String? = null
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
                    displayName = nullableStringAdapter.fromJson(reader)
                    // Any occurrence, null or not, sets the mask to -1 with bit 0 cleared. So
                    // {"display_name": null} yields a null displayName, while {} yields the
                    // default.
                    mask0 = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            UpdateDeviceInfoBody(
                    displayName = displayName
            )
        } else {
            val localConstructor = constructorRef ?:
                UpdateDeviceInfoBody::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                    displayName,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateDeviceInfoBody?) {
        // A null top-level value is not written here; NullChecks.throwNullPointer reports it, and
        // callers that need null output must wrap this adapter with nullSafe().
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(42, "GeneratedJsonAdapter(UpdateDeviceInfoBody)")
}
