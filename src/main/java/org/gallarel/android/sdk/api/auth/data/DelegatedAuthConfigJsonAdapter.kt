/*
 * Reads and writes DelegatedAuthConfig as a two-key JSON object, where issuer maps to issuer and
 * account maps to accountManagementUrl. Both properties are required, so fromJson needs no
 * defaults mask or reflective constructor. It rejects an explicit null inside the loop and an
 * absent key after it, then calls the constructor directly.
 */
package org.gallarel.android.sdk.api.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.StringLookup
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks

public class DelegatedAuthConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DelegatedAuthConfig>() {

    /**
     * issuer is index 0 and account is index 1, matching the when branches in fromJson. The key
     * account feeds accountManagementUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("issuer", "account")

    /**
     * This adapter serves both properties. The "issuer" label only names it in Moshi's
     * diagnostics.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "issuer",
    )

    override fun fromJson(reader: JsonReader): DelegatedAuthConfig {
        var issuer: String? = null
        var accountManagementUrl: String? = null

        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    issuer = stringAdapter.fromJson(reader)
                    if (issuer == null) {
                        throw JsonExceptions.unexpectedNull(
                            "issuer", "issuer", reader,
                        )
                    }
                }
                1 -> {
                    accountManagementUrl = stringAdapter.fromJson(reader)
                    if (accountManagementUrl == null) {
                        throw JsonExceptions.unexpectedNull(
                            "accountManagementUrl", "account", reader,
                        )
                    }
                }
            }
        }
        reader.f()
        // issuer is checked first, so if both keys are missing, only issuer is reported.
        if (issuer == null) {
            throw JsonExceptions.missingProperty(
                "issuer", "issuer", reader,
            )
        } else if (accountManagementUrl == null) {
            throw JsonExceptions.missingProperty(
                "accountManagementUrl", "account", reader,
            )
        }
        return DelegatedAuthConfig(
            issuer = issuer,
            accountManagementUrl = accountManagementUrl,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DelegatedAuthConfig?,
    ) {
        // Null input goes to failOnNull, whose message points to nullSafe(). The return leaves the
        // writer untouched if that call comes back.
        if (value_ == null) {
            NullChecks.failOnNull(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
            return
        }
        writer.beginObject()
        writer.name("issuer")
        stringAdapter.toJson(writer, value_.issuer)
        writer.name("account")
        stringAdapter.toJson(writer, value_.accountManagementUrl)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the length of the literal below.
        return StringLookup.ofLength(
            41,
            "GeneratedJsonAdapter(DelegatedAuthConfig)",
        )
    }
}
