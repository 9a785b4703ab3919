/*
 * Maps LocationInfo to a JSON object with the keys uri and description, both read and written
 * through one nullable string adapter. Each key read in fromJson clears its own bit in mask: uri
 * clears bit 0 and description clears bit 1. With both keys present the primary constructor is
 * used. Otherwise a reflective defaults constructor, cached in constructorRef, fills in the
 * missing properties. Unknown keys are skipped.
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

public class LocationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LocationInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "description")

    /**
     * Shared by both keys; the name given is that of the geoUri property, not the uri key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "geoUri")

    @Volatile
    private var constructorRef: Constructor<LocationInfo>? = null

    override fun fromJson(reader: JsonReader): LocationInfo {
        var geoUri: String? = null
        var description: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    geoUri = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // If a key repeats, the last value wins; clearing the same bit again changes
                    // nothing.
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is 0xfffffffc, with both bits cleared; with only uri present mask is -2, so
        // description comes from its default on the reflective path.
        if (mask == -4)
            return LocationInfo(geoUri, description)
        // Some properties were absent: let the synthetic defaults constructor fill them in
        val localConstructor: Constructor<LocationInfo>? = constructorRef
        // The signature is two strings, the mask int and the marker type, in the same order as the
        // newInstance arguments.
        return (localConstructor
                ?: LocationInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }).newInstance(geoUri, description, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: LocationInfo?) {
        if (value_ == null) {
            ErrorUtils.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("uri")
        nullableStringAdapter.toJson(writer, value_.geoUri)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * 34 matches the length of the text passed.
     */
    override fun toString(): String = StringLookup.build(34, "GeneratedJsonAdapter(LocationInfo)")
}
