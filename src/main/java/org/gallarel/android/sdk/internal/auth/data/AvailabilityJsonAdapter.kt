/*
 * Converts Availability to and from a JSON object with one optional "available" key, passing its
 * value through a nullable Boolean adapter. fromJson records in a bit mask whether the key
 * appeared. If it did not, fromJson builds the object through a reflectively found constructor so
 * that the class's own default applies. toJson always writes the key and leaves null handling to
 * the writer.
 */
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import unnamed.StringLookup

public class AvailabilityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Availability>() {
    private val options: JsonReader.Options = JsonReader.Options.of("available")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "available")

    // Synthetic constructor that fills in defaults for fields not present in the JSON
    @Volatile
    private var constructorRef: Constructor<Availability>? = null

    public override fun fromJson(reader: JsonReader): Availability {
        var available: Boolean? = null
        // mask0 starts with every bit set, and a set bit means "use the default". Reading
        // "available" clears bit 0x1, so -1 becomes -2.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    available = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -2 means the key was present, so the plain constructor gets the parsed value, even when
        // that value was a JSON null.
        if (mask0 == -2) {
            return Availability(
                available = available,
            )
        }
        // Here the key was absent and mask0 is still -1. The constructor that takes an Int mask
        // and a marker argument lets Kotlin substitute the default for available. It is found once
        // by reflection and cached in constructorRef, and @Volatile makes the stored reference
        // visible to other threads.
        val localConstructor: Constructor<Availability> =
            this.constructorRef
                ?: Availability::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(available, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: Availability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("available")
        nullableBooleanAdapter.toJson(writer, value_.available)
        writer.endObject()
    }

    public override fun toString(): String = StringLookup.buildString(34, "GeneratedJsonAdapter(Availability)")
}
