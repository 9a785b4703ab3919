/*
 * Serialises IdentityLookUpParams to a JSON object with an "addresses" string array and
 * "algorithm" and "pepper" strings, and parses such an object back. The property hashedAddresses
 * is stored under the key addresses, so the options table, the error calls and toJson must keep
 * the two names paired. One string adapter serves both algorithm and pepper. Parsing fills three
 * nullable locals in a single pass and constructs the object only when all three are present and
 * non-null.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.Errors
import unnamed.JsonExceptions
import unnamed.JsonTypes
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class IdentityLookUpParamsJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityLookUpParams>() {
    /**
     * The when branches rely on the index order 0 addresses, 1 algorithm, 2 pepper; inserting a
     * key shifts every index after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addresses", "algorithm", "pepper")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi
            .adapter(JsonTypes.newParameterizedType(List::class.java, String::class.java), emptySet(), "hashedAddresses")

    /**
     * This adapter is shared by algorithm and pepper, although it was requested under the name
     * algorithm.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")

    override fun fromJson(reader: JsonReader): IdentityLookUpParams {
        reader.beginObject()

        var hashedAddresses: List<String>? = null
        var algorithm: String? = null
        var pepper: String? = null
        // Key order in the input does not matter. Unknown keys are skipped, and a repeated key
        // keeps only its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> hashedAddresses = listOfStringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("hashedAddresses", "addresses", reader)

                1 -> algorithm = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("algorithm", "algorithm", reader)

                2 -> pepper = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("pepper", "pepper", reader)
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so an empty object {} reports
        // hashedAddresses first.
        return IdentityLookUpParams(
                hashedAddresses = hashedAddresses ?: throw JsonExceptions.missingProperty("hashedAddresses", "addresses", reader),
                algorithm = algorithm ?: throw JsonExceptions.missingProperty("algorithm", "algorithm", reader),
                pepper = pepper ?: throw JsonExceptions.missingProperty("pepper", "pepper", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityLookUpParams?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        // Keys are always written in the fixed order addresses, algorithm, pepper, whatever order
        // they were read in.
        writer.name("addresses")
        listOfStringAdapter.toJson(writer, value_.hashedAddresses)
        writer.name("algorithm")
        stringAdapter.toJson(writer, value_.algorithm)
        writer.name("pepper")
        stringAdapter.toJson(writer, value_.pepper)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(42, "GeneratedJsonAdapter(IdentityLookUpParams)")
}
