/*
 * Converts DeleteDevicesParams to and from a JSON object with an optional "auth" map and a
 * required "devices" string list, which is stored as deviceIds. fromJson tracks only auth in its
 * bit mask, because deviceIds has no default. It must be present and non-null on both constructor
 * paths, or a JsonException-style error is thrown. toJson writes both keys in a fixed order: auth
 * first, then devices.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import unnamed.Errors
import unnamed.JavaTypes
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class DeleteDevicesParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteDevicesParams>() {
    @Volatile
    private var constructorRef: Constructor<DeleteDevicesParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("auth", "devices")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?>
            = moshi.adapter(JavaTypes.newParameterizedType(Map::class.java, String::class.java,
            JavaTypes.subtypeOf(Any::class.java)), emptySet(), "auth")

    /**
     * Non-null element type: a JSON null under "devices" comes back as null and is rejected by the
     * caller in fromJson.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(JavaTypes.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "deviceIds")

    override fun fromJson(reader: JsonReader): DeleteDevicesParams {
        var auth: Map<String, Any?>? = null
        var deviceIds: List<String>? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    auth = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    // Bit 0 is auth's only; deviceIds never touches the mask, so -2 still means
                    // just "auth was seen".
                    mask = mask and 1.inv()
                }
                1 -> {
                    // If "devices" appears twice, the later value replaces the earlier one. A null
                    // value fails at once as unexpected null, while an absent key is only caught
                    // after the object ends.
                    deviceIds = listOfStringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("deviceIds", "devices",
                            reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"auth":null,"devices":["A"]} takes this branch, while {"devices":["A"]}
        // leaves mask at -1 and goes through reflection. In both cases, a missing deviceIds throws
        // missingProperty before any constructor runs.
        return if (mask == -2) {
            DeleteDevicesParams(auth, deviceIds ?: throw JsonExceptions.missingProperty("deviceIds",
                    "devices", reader))
        } else {
            val constructorRef = this.constructorRef ?: DeleteDevicesParams::class.java.getDeclaredConstructor(
                Map::class.java, List::class.java, Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Argument order must match the constructor lookup above: map, list, mask, then the
            // marker slot.
            constructorRef.newInstance(auth, deviceIds ?: throw JsonExceptions.missingProperty("deviceIds",
                    "devices", reader), mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeleteDevicesParams?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("auth")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.auth)
        writer.name("devices")
        listOfStringAdapter.toJson(writer, value_.deviceIds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeleteDevicesParams)"
}
