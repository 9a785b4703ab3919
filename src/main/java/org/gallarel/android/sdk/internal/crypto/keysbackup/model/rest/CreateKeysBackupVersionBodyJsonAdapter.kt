/*
 * Converts CreateKeysBackupVersionBody to and from a JSON object with an "algorithm" string and an
 * "auth_data" map of string keys to arbitrary values. fromJson reads the object into two nullable
 * locals and skips names it does not know. It requires both fields only after the object has been
 * closed. toJson writes the same two keys in a fixed order. Both directions reuse the string
 * adapter and the map adapter that are built once from the Moshi instance.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullValueReporter
import unnamed.ParameterizedTypes
import unnamed.StringFactory

class CreateKeysBackupVersionBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateKeysBackupVersionBody>() {
    /**
     * Index 0 of this list is "algorithm" and index 1 is "auth_data"; selectName returns -1 for
     * any other name.
     */
    private val options = JsonReader.Options.of("algorithm", "auth_data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")
    /**
     * The map adapter is looked up with a parameterized Map<String, Any> type, so nested JSON
     * values are decoded to whatever Moshi maps Any to.
     */
    private val mapOfStringAnyAdapter = moshi.adapter<Map<String, Any>>(ParameterizedTypes.newParameterizedType(
            Map::class.java, String::class.java, Any::class.java), emptySet(),
            "authData")
    override fun toString() = StringFactory.withCapacity(49, "GeneratedJsonAdapter(CreateKeysBackupVersionBody)")
    override fun fromJson(reader: JsonReader): CreateKeysBackupVersionBody? {
        reader.beginObject()
        var algorithm: String? = null
        var authData: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> algorithm = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("algorithm", "algorithm", reader)
                // A JSON null for "auth_data" throws here, while an empty object {} is accepted as
                // an empty map.
                1 -> authData = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("authData", "auth_data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either key missing from the object throws missingProperty, which reports both the Kotlin
        // name and the JSON name.
        return CreateKeysBackupVersionBody(
                algorithm = algorithm ?: throw JsonExceptions.missingProperty("algorithm", "algorithm", reader),
                authData = authData ?: throw JsonExceptions.missingProperty("authData", "auth_data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateKeysBackupVersionBody?) {
        // For a null value, NullValueReporter is called instead of writing any output.
        if (value_ == null) NullValueReporter.report("value_ was null! Wrap in .nullSafe() to write nullable values.")
        else {
            writer.beginObject()
            writer.name("algorithm")
            stringAdapter.toJson(writer, value_.algorithm)
            writer.name("auth_data")
            mapOfStringAnyAdapter.toJson(writer, value_.authData)
            writer.endObject()
        }
    }
}
