/*
 * Maps the JSON object {"signed_curve25519": n} to DeviceOneTimeKeysCountSyncResponse and back.
 * The count is nullable and read through a boxed Int adapter. A one-bit mask records whether the
 * key appeared, which decides between the primary constructor and the cached defaults constructor.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeviceOneTimeKeysCountSyncResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<DeviceOneTimeKeysCountSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("signed_curve25519")

    /**
     * javaObjectType requests the boxed Integer, so a JSON null can be read as a null count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "signedCurve25519")

    /**
     * Set the first time an object lacks the key; threads that race here may both perform the
     * lookup, which only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceOneTimeKeysCountSyncResponse>? =
            null

    override fun fromJson(reader: JsonReader): DeviceOneTimeKeysCountSyncResponse {
        var signedCurve25519: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null still clears bit 0: {"signed_curve25519": null} gives mask0
                    // -2 and a null count, whereas {} keeps mask0 at -1 and uses the property's
                    // default.
                    signedCurve25519 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            DeviceOneTimeKeysCountSyncResponse(signedCurve25519)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<DeviceOneTimeKeysCountSyncResponse>? =
                    this.constructorRef
            if (localConstructor == null) {
                // The boxed Integer type must match the nullable parameter, the primitive int
                // carries mask0, and the marker type selects the defaults constructor.
                val constructorParamsArray: Array<Class<*>?> = arrayOf(Int::class.javaObjectType,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = DeviceOneTimeKeysCountSyncResponse::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                this.constructorRef = localConstructor
            }
            localConstructor.newInstance(signedCurve25519, mask0, null)
        }
    }

    /**
     * Passes the count, null or not, to the boxed Int adapter; a null response object throws, so
     * callers with nullable values need nullSafe().
     */
    override fun toJson(writer: JsonWriter,
            value_: DeviceOneTimeKeysCountSyncResponse?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("signed_curve25519")
            nullableIntAdapter.toJson(writer, value_.signedCurve25519)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x38) {
        append("GeneratedJsonAdapter(").append("DeviceOneTimeKeysCountSyncResponse").append(')')
    }
}
