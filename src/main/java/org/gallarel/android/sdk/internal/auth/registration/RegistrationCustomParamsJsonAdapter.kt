/*
 * Reads and writes RegistrationCustomParams as a JSON object with a single key, auth, whose value
 * goes through a Moshi adapter for a string-keyed map. fromJson records in a bit mask whether auth
 * was seen. It then uses either the primary constructor or a reflective constructor that applies
 * defaults, which is looked up once and kept in constructorRef.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.JsonUtil
import unnamed.TypeFactory
import java.lang.reflect.Constructor

public class RegistrationCustomParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationCustomParams>() {
    private val options: Options = Options.of("auth")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(TypeFactory.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "auth")

    @Volatile
    private var constructorRef: Constructor<RegistrationCustomParams>? = null

    public override fun fromJson(reader: JsonReader): RegistrationCustomParams {
        var auth: Map<String, Any>? = null
        // Starts with all bits set, and reading auth clears bit 0x1, so -1 becomes -2, the value
        // tested below. An explicit JSON null still clears the bit.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    auth = this.nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All fields were read: the primary constructor is enough
        if (mask0 == -2) {
            return RegistrationCustomParams(
                auth = auth
            )
        }
        // Otherwise the synthetic constructor applies the defaults of the missing fields
        val localConstructor: Constructor<RegistrationCustomParams> = this.constructorRef
            ?: RegistrationCustomParams::class.java.getDeclaredConstructor(Map::class.java,
                Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask passed here still has bit 0x1 set, so the default of auth applies, and the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(auth, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RegistrationCustomParams?) {
        checkNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("auth")
        this.nullableMapOfStringAnyAdapter.toJson(writer, value_.auth)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("RegistrationCustomParams").append(')')
    }
}
