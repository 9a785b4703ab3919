/*
 * Reads and writes LoginFlow as a JSON object with five optional keys: a type string, a list of
 * SsoIdentityProvider, and three nullable flags, one of them under a namespaced key. The three
 * flags share one nullable Boolean adapter, and the list goes to whatever adapter the Moshi
 * instance supplies for List<SsoIdentityProvider>. fromJson records in a bit mask which defaulted
 * keys appeared. It then calls either the plain constructor or a cached reflective one that lets
 * the class apply its defaults. toJson writes all five keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.auth.data.SsoIdentityProvider
import unnamed.JsonExceptions
import unnamed.StringLookup

public class LoginFlowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginFlow>() {
    /**
     * The order of these names fixes the indices selectName returns in fromJson. Adding or
     * reordering names means changing the when branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "identity_providers",
            "oauth_aware_preferred",
            "org.gallarel.msc3824.delegated_oidc_compatibility",
            "get_login_token",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableListOfSsoIdentityProviderAdapter:
        JsonAdapter<List<SsoIdentityProvider>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SsoIdentityProvider::class.java,
            ),
            emptySet(),
            "ssoIdentityProvider",
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "oauthAwarePreferred")

    // Synthetic constructor that fills in defaults for fields not present in the JSON
    @Volatile
    private var constructorRef: Constructor<LoginFlow>? = null

    public override fun fromJson(reader: JsonReader): LoginFlow {
        var type: String? = null
        var ssoIdentityProvider: List<SsoIdentityProvider>? = null
        var oauthAwarePreferred: Boolean? = null
        var unstableDelegatedOidcCompatibility: Boolean? = null
        var getLoginToken: Boolean? = null
        // Bits 0x2, 0x4, 0x8 and 0x10 stand for the four keys after "type", and each bit is
        // cleared when its key is read. "type" has no bit, so it stays null when absent and is
        // passed as null in both branches.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unmatched name, which is why the -1
            // branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> type = nullableStringAdapter.fromJson(reader)
                1 -> {
                    ssoIdentityProvider = nullableListOfSsoIdentityProviderAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    oauthAwarePreferred = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    unstableDelegatedOidcCompatibility = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    getLoginToken = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -31 is -1 with 0x1E cleared. It means all four defaulted keys were present, so the plain
        // constructor can take the parsed values, nulls included.
        if (mask0 == -31) {
            return LoginFlow(
                type = type,
                ssoIdentityProvider = ssoIdentityProvider,
                oauthAwarePreferred = oauthAwarePreferred,
                unstableDelegatedOidcCompatibility = unstableDelegatedOidcCompatibility,
                getLoginToken = getLoginToken,
            )
        }
        // Otherwise the mask says which parameters fall back to defaults. For example, with only
        // "type" and "identity_providers" in the JSON, mask0 is -3, so bits 0x4, 0x8 and 0x10 stay
        // set and the three flags take the class's defaults. The constructor is found by
        // reflection on first use and kept in constructorRef.
        val localConstructor: Constructor<LoginFlow> =
            this.constructorRef
                ?: LoginFlow::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            type,
            ssoIdentityProvider,
            oauthAwarePreferred,
            unstableDelegatedOidcCompatibility,
            getLoginToken,
            mask0,
            null,
        )
    }

    /**
     * Null fields are still handed to their adapters. Whether a name with a null value appears in
     * the output depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: LoginFlow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("identity_providers")
        nullableListOfSsoIdentityProviderAdapter.toJson(writer, value_.ssoIdentityProvider)
        writer.name("oauth_aware_preferred")
        nullableBooleanAdapter.toJson(writer, value_.oauthAwarePreferred)
        writer.name("org.gallarel.msc3824.delegated_oidc_compatibility")
        nullableBooleanAdapter.toJson(writer, value_.unstableDelegatedOidcCompatibility)
        writer.name("get_login_token")
        nullableBooleanAdapter.toJson(writer, value_.getLoginToken)
        writer.endObject()
    }

    public override fun toString(): String = StringLookup.buildString(31, "GeneratedJsonAdapter(LoginFlow)")
}
