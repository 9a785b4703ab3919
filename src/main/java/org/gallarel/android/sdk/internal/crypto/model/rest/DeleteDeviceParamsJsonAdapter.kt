/*
 * Converts DeleteDeviceParams to and from a JSON object whose only known key, "auth", holds a map
 * of strings to values of any JSON type. fromJson records in a bit mask whether the defaulted auth
 * parameter was present. When it was, the plain constructor is called; when it was not, a
 * constructor found by reflection is called so the default is applied. toJson always writes
 * "auth", even when it is null.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import unnamed.Errors
import unnamed.JavaTypes
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class DeleteDeviceParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteDeviceParams>() {
    /**
     * Filled on the first read that lacks "auth" and reused afterwards. Volatile makes the cached
     * constructor visible to other threads; two threads racing here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeleteDeviceParams>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("auth")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?>
            = moshi.adapter(JavaTypes.newParameterizedType(Map::class.java, String::class.java,
            JavaTypes.subtypeOf(Any::class.java)), emptySet(), "auth")

    override fun fromJson(reader: JsonReader): DeleteDeviceParams {
        var auth: Map<String, Any?>? = null
        // A cleared bit marks a defaulted parameter that was read from the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    auth = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    // Bit 0 stands for auth, and clearing it turns -1 into -2. This also happens
                    // for an explicit JSON null, so {"auth":null} yields a null auth rather than
                    // the default.
                    mask = mask and 1.inv()
                }
                -1 -> {
                    // Keys outside options give -1 and are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With {"auth":{...}}, the mask is -2 and the direct constructor is used. With {}, the
        // mask stays -1 and control takes the reflective branch.
        return if (mask == -2) {
            DeleteDeviceParams(auth)
        } else {
            val constructorRef = this.constructorRef ?: DeleteDeviceParams::class.java.getDeclaredConstructor(
                Map::class.java,
                Int::class.javaPrimitiveType,
                JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Each set bit in mask tells the constructor to use the default for that argument; the
            // trailing null fills the marker parameter.
            constructorRef.newInstance(auth, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeleteDeviceParams?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("auth")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.auth)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeleteDeviceParams)"
}
