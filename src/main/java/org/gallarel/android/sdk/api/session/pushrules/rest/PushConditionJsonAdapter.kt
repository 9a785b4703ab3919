/*
 * Converts a push condition JSON object with the keys kind, key, pattern and is to and from
 * PushCondition. fromJson reads the keys in any order into locals and rejects a null or absent
 * kind. It records in mask0 which of the three optional keys were seen, and that mask chooses
 * between the plain constructor and a reflective defaults constructor cached in constructorRef.
 * toJson writes all four keys in a fixed order, and the JSON key is maps to the property iz.
 */
package org.gallarel.android.sdk.api.session.pushrules.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PushConditionJsonAdapter(moshi: Moshi) : JsonAdapter<PushCondition>() {
    @Volatile
    private var constructorRef: Constructor<PushCondition>? = null

    /**
     * The order here fixes the indices selectName returns, so it must match branches 0 to 3 in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "key", "pattern", "is")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kind")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "key")

    public override fun fromJson(reader: JsonReader): PushCondition {
        var kind: String? = null
        var key: String? = null
        var pattern: String? = null
        var iz: String? = null
        // A bit is cleared for each optional property found in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // kind is required: a JSON null stops parsing here, while an absent kind is
                // reported only after the object ends.
                0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind",
                    "kind", reader)

                1 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // overrides the property default.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    pattern = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    iz = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2, 4 and 8 cleared is -15; bit 0 belongs to the required kind and is never
        // cleared. For example {"kind":"x","key":"k"} leaves mask0 at -3, so pattern and iz get
        // their defaults through the path below.
        if (mask0 == -15) {
            // Every optional property was present, so the primary constructor can be used.
            return PushCondition(
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                key = key,
                pattern = pattern,
                iz = iz
            )
        }
        // Use the synthetic constructor so that missing properties get their default values.
        val localConstructor: Constructor<PushCondition> = this.constructorRef
            ?: PushCondition::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits still set in the mask tell the constructor which arguments to replace with
        // defaults; the final null fills the marker parameter.
        return localConstructor.newInstance(
            kind ?: throw Util.missingProperty("kind", "kind", reader),
            key,
            pattern,
            iz,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushCondition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("pattern")
        nullableStringAdapter.toJson(writer, value_.pattern)
        writer.name("is")
        nullableStringAdapter.toJson(writer, value_.iz)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact length of "GeneratedJsonAdapter(PushCondition)".
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("PushCondition").append(')') }
}
