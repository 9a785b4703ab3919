/*
 * Reads and writes DiscoveryInformation, the type that Credentials stores under well_known, using
 * the keys m.homeserver, m.identity_server and io.element.disable_network_constraint. All three
 * properties are nullable, and each key that appears clears its own bit in mask0. fromJson calls
 * the constructor directly only when all three keys appeared. Otherwise it uses Kotlin's synthetic
 * defaults constructor, found by reflection and cached in constructorRef.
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

public class DiscoveryInformationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DiscoveryInformation>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "m.homeserver", "m.identity_server",
        "io.element.disable_network_constraint",
    )

    /**
     * A single adapter reads both the home server and the identity server entries. The
     * "homeServer" label only names it in diagnostics.
     */
    private val nullableWellKnownBaseConfigAdapter = moshi.adapter<WellKnownBaseConfig?>(
        WellKnownBaseConfig::class.java, emptySet(), "homeServer",
    )

    /**
     * javaObjectType selects the boxed Boolean, so a JSON null can be read and written.
     */
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType, emptySet(),
        "disableNetworkConstraint",
    )

    /**
     * Looked up on the first decode that lacks a key, then reused. Threads racing on that first
     * decode may each store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DiscoveryInformation>? = null

    override fun fromJson(reader: JsonReader): DiscoveryInformation {
        var homeServerBaseConfig: WellKnownBaseConfig? = null
        var identityServerBaseConfig: WellKnownBaseConfig? = null
        var disableNetworkConstraint: Boolean? = null
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask0 = -1
        reader.b()
        while (reader.i()) {
            when (reader.h0(options)) {
                -1 -> {
                    // Keys outside options are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    homeServerBaseConfig = nullableWellKnownBaseConfigAdapter.fromJson(reader)
                    // Bits 0, 1 and 2 follow the parameter order. A key that is present with an
                    // explicit null still clears its bit, so null is passed instead of the
                    // default.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    identityServerBaseConfig = nullableWellKnownBaseConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    disableNetworkConstraint = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
            }
        }
        reader.f()
        // Only when all three keys were seen does mask0 reach -1 and ~7 = -8, the value that takes
        // the direct path. If only m.homeserver appeared, mask0 is -2 and bits 1 and 2 stay set.
        if (mask0 == 0x00000007.inv()) {
            return DiscoveryInformation(
                homeServerBaseConfig,
                identityServerBaseConfig,
                disableNetworkConstraint,
            )
        } else {
            // The synthetic constructor takes the three properties, an Int mask and a marker slot.
            // Each set bit selects that parameter's declared default.
            val localConstructor: Constructor<DiscoveryInformation> =
                this.constructorRef ?: DiscoveryInformation::class.java.getDeclaredConstructor(
                    WellKnownBaseConfig::class.java,
                    WellKnownBaseConfig::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.defaultConstructorMarker,
                ).also { this.constructorRef = it }
            // With mask0 = -2, the identity server and the network constraint take their defaults,
            // while homeServerBaseConfig is used as read. The trailing null fills the marker slot.
            return localConstructor.newInstance(
                homeServerBaseConfig,
                identityServerBaseConfig,
                disableNetworkConstraint,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DiscoveryInformation?,
    ) {
        // Null input goes to failOnNull, and the return leaves the writer untouched if that call
        // comes back.
        if (value_ == null) {
            NullChecks.failOnNull(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
            return
        }
        // Keys are written in the same order as options. Whether a key holding a null value
        // appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("m.homeserver")
        nullableWellKnownBaseConfigAdapter.toJson(writer, value_.homeServer)
        writer.name("m.identity_server")
        nullableWellKnownBaseConfigAdapter.toJson(writer, value_.identityServer)
        writer.name("io.element.disable_network_constraint")
        nullableBooleanAdapter.toJson(writer, value_.disableNetworkConstraint)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 is the length of the literal below.
        return StringLookup.ofLength(
            42,
            "GeneratedJsonAdapter(DiscoveryInformation)",
        )
    }
}
