/*
 * Converts PasswordLoginParams to and from JSON with three required keys and two optional device
 * keys. identifier is a string-to-string map, and password and type are strings. fromJson rejects
 * an explicit null for a required key as soon as it is read, but rejects a missing required key
 * only after the object is closed. No default mask is used, so absent optional keys become null
 * rather than a class default. toJson writes all five keys in a fixed order under the same JSON
 * names.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import unnamed.JsonExceptions
import unnamed.StringLookup

public class PasswordLoginParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PasswordLoginParams>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "identifier",
            "password",
            "type",
            "initial_device_display_name",
            "device_id",
        )

    /**
     * The map type is non-null, so a JSON null under "identifier" reaches the unexpectedNull throw
     * in fromJson instead of being stored.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                String::class.java,
            ),
            emptySet(),
            "identifier",
        )

    /**
     * Shared by "password" and "type"; both must be non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "password")

    /**
     * Shared by both optional device keys. Their JSON names differ from the property names:
     * initial_device_display_name maps to deviceDisplayName and device_id maps to deviceId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceDisplayName")

    public override fun fromJson(reader: JsonReader): PasswordLoginParams {
        var identifier: Map<String, String>? = null
        var password: String? = null
        var type: String? = null
        var deviceDisplayName: String? = null
        var deviceId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required branch throws the exception from JsonExceptions.unexpectedNull
                // when the key is present with a JSON null value, naming both the property and the
                // JSON key.
                0 ->
                    identifier =
                        mapOfStringStringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull(
                                "identifier",
                                "identifier",
                                reader,
                            )
                1 ->
                    password =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull(
                                "password",
                                "password",
                                reader,
                            )
                2 ->
                    type =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("type", "type", reader)
                3 -> deviceDisplayName = nullableStringAdapter.fromJson(reader)
                4 -> deviceId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared leaves its local null, so the matching
        // missingProperty exception is thrown here. Arguments are checked in order, so
        // {"password":"x","type":"y"} fails on identifier first. The optional fields are passed as
        // they are, which is null when absent.
        return PasswordLoginParams(
            identifier = identifier ?: throw JsonExceptions.missingProperty("identifier", "identifier", reader),
            password = password ?: throw JsonExceptions.missingProperty("password", "password", reader),
            type = type ?: throw JsonExceptions.missingProperty("type", "type", reader),
            deviceDisplayName = deviceDisplayName,
            deviceId = deviceId,
        )
    }

    /**
     * Uses the same key names and order as options. Optional fields are written even when null,
     * subject to the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: PasswordLoginParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("identifier")
        mapOfStringStringAdapter.toJson(writer, value_.identifier)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("initial_device_display_name")
        nullableStringAdapter.toJson(writer, value_.deviceDisplayName)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.endObject()
    }

    public override fun toString(): String = StringLookup.buildString(41, "GeneratedJsonAdapter(PasswordLoginParams)")
}
