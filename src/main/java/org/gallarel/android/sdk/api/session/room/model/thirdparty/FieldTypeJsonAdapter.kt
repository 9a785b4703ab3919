/*
 * Converts FieldType to and from a JSON object with optional "regexp" and "placeholder" strings,
 * both handled by one nullable string adapter. fromJson clears one mask bit per key it reads. The
 * result decides between the plain constructor and Kotlin's defaults constructor, which is cached
 * after its first reflective lookup.
 */
package org.gallarel.android.sdk.api.session.room.model.thirdparty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.StringLookup

class FieldTypeJsonAdapter(moshi: Moshi) : JsonAdapter<FieldType>() {
    private val options: JsonReader.Options = JsonReader.Options.of("regexp", "placeholder")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "regexp")

    @Volatile
    private var constructorRef: Constructor<FieldType>? = null

    override fun fromJson(reader: JsonReader): FieldType {
        reader.beginObject()
        var mask0 = -1
        var regexp: String? = null
        var placeholder: String? = null
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped together with their values. A known key that
            // appears twice keeps its later value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null clears the bit like any other value, so an explicit null is
                    // passed through and does not take the property's default.
                    regexp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    placeholder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read: use the primary constructor, else the synthetic defaults one.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            FieldType(
                regexp,
                placeholder
            )
        } else {
            // Example: when only "regexp" is present, mask0 = -1 and 0x1.inv() = 0xFFFFFFFE, which
            // differs from 0xFFFFFFFC. This path then runs with bit 1 still set, so placeholder
            // takes its default.
            val localConstructor: Constructor<FieldType> = constructorRef
                ?: FieldType::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            localConstructor.newInstance(
                regexp,
                placeholder,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FieldType?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("regexp")
            // Both names are always written. Whether a null property appears as a JSON null
            // depends on the writer's serializeNulls setting.
            nullableStringAdapter.toJson(writer, value_.regexp)
            writer.name("placeholder")
            nullableStringAdapter.toJson(writer, value_.placeholder)
            writer.endObject()
            return
        }
        NullChecks.reportNull("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = StringLookup.withCapacity(31, "GeneratedJsonAdapter(FieldType)")
}
