/*
 * Reads and writes LocationAsset as a JSON object whose single key, type, holds a nullable string.
 * fromJson records in bit 0 of mask whether type was seen. If it was, the primary constructor is
 * called directly; if not, the cached reflective defaults constructor receives the mask so type
 * takes its declared default. Other keys are skipped, and toJson always writes the type key.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.ErrorUtils
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

public class LocationAssetJsonAdapter(moshi: Moshi) : JsonAdapter<LocationAsset>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<LocationAsset>? = null

    override fun fromJson(reader: JsonReader): LocationAsset {
        var type: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is kept instead of
                    // being replaced by the default.
                    mask = mask and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means type was read; an empty object leaves mask at -1 and goes to the
        // defaults constructor.
        if (mask == 0xfffffffe.toInt())
            return LocationAsset(type)
        // Some properties were absent: let the synthetic defaults constructor fill them in
        val localConstructor: Constructor<LocationAsset>? = constructorRef
        // The constructor is looked up once per adapter and stored in constructorRef; its
        // arguments are the value, the mask and a null for the marker parameter.
        return (localConstructor
                ?: LocationAsset::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }).newInstance(type, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: LocationAsset?) {
        if (value_ == null) {
            ErrorUtils.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    /**
     * 35 matches the length of the text passed.
     */
    override fun toString(): String = StringLookup.build(35, "GeneratedJsonAdapter(LocationAsset)")
}
