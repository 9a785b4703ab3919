/*
 * Converts Credentials to and from JSON with Moshi, mapping keys such as user_id and well_known
 * onto the Kotlin properties. fromJson gathers each field into a local, rejects an explicit null
 * in a required field as unexpectedNull and an absent one as missingProperty, then builds the
 * object. If well_known is absent, it goes through Kotlin's synthetic defaults constructor, found
 * by reflection and cached in constructorRef. Otherwise it calls the constructor directly.
 */
package org.gallarel.android.sdk.api.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.StringLookup
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks

public class CredentialsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Credentials>() {
    /**
     * The when branches in fromJson are numbered in this order, from user_id at 0 to well_known at
     * 5, so reordering names here means renumbering there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id", "access_token", "refresh_token",
        "home_server", "device_id", "well_known",
    )

    /**
     * userId, accessToken and deviceId all share this adapter despite the "userId" label, which
     * only names it in Moshi's diagnostics.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(),
        "userId",
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "refreshToken",
    )

    private val nullableDiscoveryInformationAdapter =
        moshi.adapter<DiscoveryInformation?>(
            DiscoveryInformation::class.java, emptySet(), "discoveryInformation",
        )

    /**
     * Set on the first decode that needs the defaults constructor and reused after that. Threads
     * racing on that first decode may each look it up, and they store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Credentials>? = null

    override fun fromJson(reader: JsonReader): Credentials {
        var userId: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var homeServer: String? = null
        var deviceId: String? = null
        var discoveryInformation: DiscoveryInformation? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    // An explicit null fails here as unexpectedNull, while an absent key is
                    // reported after the loop as missingProperty.
                    if (userId == null) {
                        throw JsonExceptions.unexpectedNull(
                            "userId", "user_id", reader,
                        )
                    }
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw JsonExceptions.unexpectedNull(
                            "accessToken", "access_token", reader,
                        )
                    }
                }
                // For these optional fields, an explicit null and an absent key both leave null,
                // and neither one changes mask0.
                2 -> refreshToken = nullableStringAdapter.fromJson(reader)
                3 -> homeServer = nullableStringAdapter.fromJson(reader)
                4 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw JsonExceptions.unexpectedNull("deviceId", "device_id", reader)
                    }
                }
                5 -> {
                    discoveryInformation = nullableDiscoveryInformationAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit null, so a present null is passed as
                    // null rather than replaced by the default. Starting from -1, this gives -33.
                    mask0 = mask0 and 0x00000020.inv()
                }
            }
        }
        reader.f()
        // This holds only when well_known was seen (mask0 == -33). If it was absent, mask0 stays
        // -1 and the else branch runs.
        if (mask0 == 0x00000020.inv()) {
            // The checks run in this order, so when several required keys are missing, only the
            // first of userId, accessToken and deviceId is reported.
            if (userId == null) {
                throw JsonExceptions.missingProperty(
                    "userId", "user_id", reader,
                )
            } else if (accessToken == null) {
                throw JsonExceptions.missingProperty(
                    "accessToken", "access_token", reader,
                )
            } else if (deviceId == null) {
                throw JsonExceptions.missingProperty(
                    "deviceId", "device_id", reader,
                )
            }

            return Credentials(
                userId = userId,
                accessToken = accessToken,
                refreshToken = refreshToken,
                homeServer = homeServer,
                deviceId = deviceId,
                discoveryInformation = discoveryInformation,
            )
        } else {
            // Kotlin's synthetic constructor takes the six properties plus an Int mask and a
            // marker slot. Each set bit makes it use that parameter's declared default.
            val localConstructor: Constructor<Credentials> =
                this.constructorRef ?: Credentials::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    DiscoveryInformation::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.defaultConstructorMarker,
                ).also { this.constructorRef = it }

            if (userId == null) {
                throw JsonExceptions.missingProperty(
                    "userId", "user_id", reader,
                )
            } else if (accessToken == null) {
                throw JsonExceptions.missingProperty(
                    "accessToken",
                    "access_token", reader,
                )
            } else if (deviceId == null) {
                throw JsonExceptions.missingProperty(
                    "deviceId", "device_id", reader,
                )
            }
            // Here mask0 is -1, so bit 5 stays set and discoveryInformation takes its default. The
            // trailing null fills the marker slot.
            return localConstructor.newInstance(
                userId,
                accessToken,
                refreshToken,
                homeServer,
                deviceId,
                discoveryInformation,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Credentials?,
    ) {
        // A null value goes to failOnNull, whose message points to nullSafe(). The return leaves
        // the writer untouched if that call comes back.
        if (value_ == null) {
            NullChecks.failOnNull(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
            return
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)

        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)

        // Null optional values still go through the nullable adapter. Whether the key then appears
        // depends on the writer's serializeNulls setting.
        val refreshToken = value_.refreshToken
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, refreshToken)

        val homeServer = value_.homeServer
        writer.name("home_server")
        nullableStringAdapter.toJson(writer, homeServer)

        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)

        writer.name("well_known")
        nullableDiscoveryInformationAdapter.toJson(writer, value_.discoveryInformation)

        writer.endObject()
    }

    override fun toString(): String {
        // 33 is the length of the literal that follows, so keep the two in step.
        return StringLookup.ofLength(
            33,
            "GeneratedJsonAdapter(Credentials)",
        )
    }
}
