/*
 * Reads and writes LoginFlowResponse as a JSON object whose only known key, "flows", holds a list
 * of LoginFlow. There is no default mask here: a missing or null "flows" gives flows = null, and
 * any other key is skipped. toJson rejects a null value and always writes the "flows" key.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import unnamed.StringLookup

public class LoginFlowResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginFlowResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("flows")

    /**
     * Resolved once, when the adapter is built. Each list element is converted by whatever adapter
     * this Moshi instance returns for LoginFlow.
     */
    private val nullableListOfLoginFlowAdapter: JsonAdapter<List<LoginFlow>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                LoginFlow::class.java,
            ),
            emptySet(),
            "flows",
        )

    public override fun fromJson(reader: JsonReader): LoginFlowResponse {
        var flows: List<LoginFlow>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> flows = nullableListOfLoginFlowAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The result is built only after endObject, so if "flows" appears twice, the later value
        // overwrites the earlier one.
        return LoginFlowResponse(
            flows = flows,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LoginFlowResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("flows")
        nullableListOfLoginFlowAdapter.toJson(writer, value_.flows)
        writer.endObject()
    }

    public override fun toString(): String = StringLookup.buildString(39, "GeneratedJsonAdapter(LoginFlowResponse)")
}
