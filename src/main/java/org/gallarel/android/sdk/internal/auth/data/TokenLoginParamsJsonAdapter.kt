/*
 * Reads and writes TokenLoginParams as a JSON object with required "type" and "token" strings and
 * two optional device strings. fromJson rejects an explicit null for either required key and
 * records in a bit mask which of "type" and the device keys appeared. It requires "token" on every
 * path. When the mask shows all tracked keys present, it calls the plain constructor; otherwise a
 * cached reflective constructor lets the class supply defaults for the missing ones.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import unnamed.StringLookup

public class TokenLoginParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TokenLoginParams>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "token",
            "initial_device_display_name",
            "device_id",
        )

    /**
     * Shared by "type" and "token". Because the type is non-null, a JSON null for either key
     * reaches an unexpectedNull throw in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceDisplayName")

    // Synthetic constructor that fills in defaults for fields not present in the JSON
    @Volatile
    private var constructorRef: Constructor<TokenLoginParams>? = null

    public override fun fromJson(reader: JsonReader): TokenLoginParams {
        var type: String? = null
        var token: String? = null
        var deviceDisplayName: String? = null
        var deviceId: String? = null
        // Bits 0x1, 0x4 and 0x8 track "type", "initial_device_display_name" and "device_id".
        // "token" clears no bit and is instead checked for absence before either constructor is
        // called.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 ->
                    token =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("token", "token", reader)
                2 -> {
                    deviceDisplayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -14 is -1 with 0xD cleared, and it is reached only when all three tracked keys appeared.
        // "type" was then read through the non-null adapter, so casting it to String cannot fail
        // here.
        if (mask0 == -14) {
            return TokenLoginParams(
                type = type as String,
                token = token ?: throw JsonExceptions.missingProperty("token", "token", reader),
                deviceDisplayName = deviceDisplayName,
                deviceId = deviceId,
            )
        }
        // Example: {"type":"t","token":"k"} leaves mask0 at -2, so bits 0x4 and 0x8 stay set and
        // both device fields take their defaults. If "type" is absent as well, bit 0x1 also stays
        // set and the null passed for it is replaced by the default.
        val localConstructor: Constructor<TokenLoginParams> =
            this.constructorRef
                ?: TokenLoginParams::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // The missing-token check is repeated here because this branch does not pass through the
        // one in the plain constructor call. Either way, the exception is thrown before any
        // instance exists.
        return localConstructor.newInstance(
            type,
            token ?: throw JsonExceptions.missingProperty("token", "token", reader),
            deviceDisplayName,
            deviceId,
            mask0,
            null,
        )
    }

    /**
     * "type" and "token" go through the non-null adapter, while both device fields may be written
     * as null.
     */
    public override fun toJson(writer: JsonWriter, value_: TokenLoginParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("initial_device_display_name")
        nullableStringAdapter.toJson(writer, value_.deviceDisplayName)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    public override fun toString(): String = StringLookup.buildString(38, "GeneratedJsonAdapter(TokenLoginParams)")
}
