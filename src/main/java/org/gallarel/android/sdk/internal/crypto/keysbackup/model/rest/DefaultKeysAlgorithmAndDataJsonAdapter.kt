/*
 * Converts DefaultKeysAlgorithmAndData to and from a JSON object holding an "algorithm" string and
 * an "auth_data" map of string keys to arbitrary values. fromJson scans the object once, keeps the
 * last value seen for each known key and skips all other keys. It builds the result only after
 * endObject, when both fields must be present. toJson writes the two keys in a fixed order. Both
 * directions use adapters resolved once from the Moshi instance at construction.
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

class DefaultKeysAlgorithmAndDataJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultKeysAlgorithmAndData>() {
    /**
     * selectName maps "algorithm" to 0 and "auth_data" to 1, and any other name to -1.
     */
    private val options = JsonReader.Options.of("algorithm", "auth_data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")
    /**
     * Resolving the adapter with the parameterized type Map<String, Any> lets values of any JSON
     * kind sit under "auth_data".
     */
    private val mapOfStringAnyAdapter = moshi.adapter<Map<String, Any>>(ParameterizedTypes.newParameterizedType(
            Map::class.java, String::class.java, Any::class.java), emptySet(),
            "authData")
    override fun toString() = StringFactory.withCapacity(49, "GeneratedJsonAdapter(DefaultKeysAlgorithmAndData)")
    override fun fromJson(reader: JsonReader): DefaultKeysAlgorithmAndData? {
        reader.beginObject()
        var algorithm: String? = null
        var authData: Map<String, Any>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> algorithm = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("algorithm", "algorithm", reader)
                // A JSON null is an error here, distinct from the key being absent, which is
                // caught later by missingProperty.
                1 -> authData = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("authData", "auth_data", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"algorithm": "x"} reads successfully up to this point and then throws
        // missingProperty for "auth_data".
        return DefaultKeysAlgorithmAndData(
                algorithm = algorithm ?: throw JsonExceptions.missingProperty("algorithm", "algorithm", reader),
                authData = authData ?: throw JsonExceptions.missingProperty("authData", "auth_data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DefaultKeysAlgorithmAndData?) {
        // A null value is passed to NullValueReporter and nothing is written.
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
