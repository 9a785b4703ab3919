/*
 * Maps RegistrationParams to and from a JSON object with the keys auth, username, password,
 * initial_device_display_name and x_show_msisdn, using one Moshi adapter per value type. The
 * string adapter is shared by three fields. fromJson collects each key it meets and records which
 * were present in mask0. It builds the object through the primary constructor when all five were
 * present, and otherwise through a reflectively found constructor that takes the mask. toJson
 * writes the five names in a fixed order.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.JsonUtil
import java.lang.reflect.Constructor

public class RegistrationParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationParams>() {
    /**
     * selectName returns the position of the key in this list, and the cases of fromJson rely on
     * it, so reordering the list changes which field each key fills.
     */
    private val options: Options = Options.of("auth", "username", "password", "initial_device_display_name",
        "x_show_msisdn")

    private val nullableAuthParamsAdapter: JsonAdapter<AuthParams?> = moshi.adapter(AuthParams::class.java,
        emptySet(), "auth")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "username")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "xShowMsisdn")

    @Volatile
    private var constructorRef: Constructor<RegistrationParams>? = null

    public override fun fromJson(reader: JsonReader): RegistrationParams {
        var auth: AuthParams? = null
        var username: String? = null
        var password: String? = null
        var initialDeviceDisplayName: String? = null
        var xShowMsisdn: Boolean? = null
        // Bit i stands for option i, from 0x1 for auth up to 0x10 for x_show_msisdn, and clearing
        // all five gives -1 and ~0x1F = -32. With only username and password read it ends as -7,
        // leaving bits 0x1, 0x8 and 0x10 set, so those three fields take their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // When a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(this.options)) {
                0 -> {
                    auth = this.nullableAuthParamsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    username = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    password = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    initialDeviceDisplayName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    xShowMsisdn = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All fields were read: the primary constructor is enough
        if (mask0 == -32) {
            return RegistrationParams(
                auth = auth,
                username = username,
                password = password,
                initialDeviceDisplayName = initialDeviceDisplayName,
                xShowMsisdn = xShowMsisdn
            )
        }
        // Otherwise the synthetic constructor applies the defaults of the missing fields
        val localConstructor: Constructor<RegistrationParams> = this.constructorRef
            ?: RegistrationParams::class.java.getDeclaredConstructor(AuthParams::class.java, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(auth, username, password, initialDeviceDisplayName, xShowMsisdn, mask0,
            null)
    }

    /**
     * Whether a null field is actually written depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RegistrationParams?) {
        checkNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("auth")
        this.nullableAuthParamsAdapter.toJson(writer, value_.auth)
        writer.name("username")
        this.nullableStringAdapter.toJson(writer, value_.username)
        writer.name("password")
        this.nullableStringAdapter.toJson(writer, value_.password)
        writer.name("initial_device_display_name")
        this.nullableStringAdapter.toJson(writer, value_.initialDeviceDisplayName)
        writer.name("x_show_msisdn")
        this.nullableBooleanAdapter.toJson(writer, value_.xShowMsisdn)
        writer.endObject()
    }

    /**
     * The capacity 40 is the exact length of the string built.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RegistrationParams").append(')')
    }
}
