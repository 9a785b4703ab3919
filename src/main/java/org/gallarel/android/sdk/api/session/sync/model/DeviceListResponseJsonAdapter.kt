/*
 * Turns a JSON object with "changed" and "left" string arrays into a DeviceListResponse and back,
 * using one list-of-strings adapter for both keys. fromJson records in a bit mask which keys it
 * met. With both present it calls the primary constructor; otherwise it uses the Kotlin defaults
 * constructor, which is looked up once by reflection and then cached.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class DeviceListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("changed", "left")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "changed")

    @Volatile
    private var constructorRef: Constructor<DeviceListResponse>? = null

    override fun fromJson(reader: JsonReader): DeviceListResponse {
        var changed: List<String>? = null
        var left: List<String>? = null
        // Every bit starts set; reading "changed" clears bit 0 and reading "left" clears bit 1, so
        // a bit that is still set marks an absent property.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws JsonDataException instead of reaching the
                    // non-null property.
                    changed = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "changed", "changed", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    left = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("left",
                            "left", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // selectName does not consume a name it cannot match, so the name and then its
                    // value are skipped, which means unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were read, which is also
        // what makes the !! below hold. For example, {"changed":["a"]} leaves mask0 at -2, so left
        // takes its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            DeviceListResponse(changed!!, left!!)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<DeviceListResponse>? = this.constructorRef
            if (localConstructor == null) {
                // The int parameter receives mask0, and its set bits choose which arguments get
                // default values; the marker argument is passed as null.
                val constructorParamsArray: Array<Class<*>?> = arrayOf(List::class.java,
                        List::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = DeviceListResponse::class.java.getDeclaredConstructor(
                        *constructorParamsArray)
                this.constructorRef = localConstructor
            }
            localConstructor.newInstance(changed, left, mask0, null)
        }
    }

    /**
     * Always writes both keys in this order; a null value throws, so nullable use needs
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DeviceListResponse?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("changed")
            listOfStringAdapter.toJson(writer, value_.changed)
            writer.name("left")
            listOfStringAdapter.toJson(writer, value_.left)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x28) {
        append("GeneratedJsonAdapter(").append("DeviceListResponse").append(')')
    }
}
