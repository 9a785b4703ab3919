/*
 * Converts MessageLocationContent to and from a JSON object with Moshi. Location, timestamp, text
 * and asset can each arrive under two keys, and each key fills its own property. fromJson tracks
 * in a bit mask which defaulted keys were seen. When msgtype and all eleven optional keys are
 * present, it calls the primary constructor. Otherwise it calls, through reflection, the cached
 * Kotlin default-arguments constructor with that mask. toJson writes all thirteen keys in a fixed
 * order, both names of each pair included.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.Strings
import unnamed.TypeUtils

internal class MessageLocationContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageLocationContent>() {
    /**
     * Caches the default-arguments constructor after the first reflective lookup. Concurrent first
     * calls may each look it up, and the last one to finish is the one kept.
     */
    @Volatile
    private var constructorRef: Constructor<MessageLocationContent>? = null

    /**
     * Index order here must match the when branches in fromJson. Each org.gallarel-prefixed name
     * is paired with the plain name that follows it, and the two are read into separate unstable
     * and stable properties.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "msgtype",
                    "body",
                    "geo_uri",
                    "m.relates_to",
                    "m.new_content",
                    "org.gallarel.msc3488.location",
                    "m.location",
                    "org.gallarel.msc3488.ts",
                    "m.ts",
                    "org.gallarel.msc1767.text",
                    "m.text",
                    "org.gallarel.msc3488.asset",
                    "m.asset"
            )

    /**
     * Shared by msgtype, body and geo_uri. All three reject a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(), "msgType")

    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> = moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
            TypeUtils.parameterizedType(
                    Map::class.java,
                    String::class.java,
                    Any::class.java
            ),
            emptySet(), "newContent"
    )

    private val nullableLocationInfoAdapter: JsonAdapter<LocationInfo?> = moshi.adapter(
            LocationInfo::class.java,
            emptySet(), "unstableLocationInfo"
    )

    /**
     * Uses the boxed Long type, so a JSON null can be read and passed on as null for both
     * timestamp keys.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
            Long::class.javaObjectType,
            emptySet(), "unstableTimestampMillis"
    )

    /**
     * Shared by the two text keys, org.gallarel.msc1767.text and m.text.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(), "unstableText"
    )

    private val nullableLocationAssetAdapter: JsonAdapter<LocationAsset?> = moshi.adapter(
            LocationAsset::class.java,
            emptySet(), "unstableLocationAsset"
    )

    override fun toString(): String = Strings.build(44, "GeneratedJsonAdapter(MessageLocationContent)")

    /**
     * Bit n of localMask corresponds to constructor parameter n. Only msgType (bit 0) and
     * parameters 3 through 12 have bits that can be cleared. body (bit 1) and geoUri (bit 2) are
     * required and keep their bits set.
     */
    override fun fromJson(reader: JsonReader): MessageLocationContent {
        var localMask = -1
        var msgType: String? = null
        var body: String? = null
        var geoUri: String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<String, Any>? = null
        var unstableLocationInfo: LocationInfo? = null
        var locationInfo: LocationInfo? = null
        var unstableTimestampMillis: Long? = null
        var timestampMillis: Long? = null
        var unstableText: String? = null
        var text: String? = null
        var unstableLocationAsset: LocationAsset? = null
        var locationAsset: LocationAsset? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Unlike body, msgType has a default, so seeing it clears bit 0. A JSON null still
                // throws here, so bit 0 is only cleared after a non-null value has been stored.
                0 -> {
                    msgType =
                            stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("msgType", "msgtype", reader)
                    localMask = localMask and 0x00000001.inv()
                }
                1 -> body = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("body", "body", reader)
                // geo_uri has no default. A null value throws here, and a missing key throws
                // missingProperty after endObject.
                2 ->
                    geoUri = stringAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("geoUri", "geo_uri", reader)
                3 -> {
                    relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
                    localMask = localMask and 0x00000008.inv()
                }
                4 -> {
                    newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
                    localMask = localMask and 0x00000010.inv()
                }
                5 -> {
                    // As with every optional key, an explicit null clears the bit, and the
                    // property is then built as null instead of its default.
                    unstableLocationInfo = nullableLocationInfoAdapter.fromJson(reader)
                    localMask = localMask and 0x00000020.inv()
                }
                6 -> {
                    locationInfo = nullableLocationInfoAdapter.fromJson(reader)
                    localMask = localMask and 0x00000040.inv()
                }
                7 -> {
                    unstableTimestampMillis = nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0x00000080.inv()
                }
                8 -> {
                    timestampMillis = nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0x00000100.inv()
                }
                9 -> {
                    unstableText = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x00000200.inv()
                }
                10 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x00000400.inv()
                }
                11 -> {
                    unstableLocationAsset = nullableLocationAssetAdapter.fromJson(reader)
                    localMask = localMask and 0x00000800.inv()
                }
                12 -> {
                    locationAsset = nullableLocationAssetAdapter.fromJson(reader)
                    localMask = localMask and 0x00001000.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (localMask == 0xFFFFE006.toInt()) {
            return MessageLocationContent(
                    msgType = msgType!!,
                    body = body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    geoUri = geoUri ?: throw JsonExceptions.missingProperty("geoUri", "geo_uri", reader),
                    relatesTo = relatesTo,
                    newContent = newContent,
                    unstableLocationInfo = unstableLocationInfo,
                    locationInfo = locationInfo,
                    unstableTimestampMillis = unstableTimestampMillis,
                    timestampMillis = timestampMillis,
                    unstableText = unstableText,
                    text = text,
                    unstableLocationAsset = unstableLocationAsset,
                    locationAsset = locationAsset
            )
        } else {
            val originalConstructor = constructorRef
            val constructor: Constructor<MessageLocationContent>
            if (originalConstructor == null) {
                // Parameters are the thirteen properties in declaration order, with the boxed Long
                // type for both timestamps, followed by the int mask and the default-constructor
                // marker type.
                constructor = MessageLocationContent::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        RelationDefaultContent::class.java,
                        Map::class.java,
                        LocationInfo::class.java,
                        LocationInfo::class.java,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        LocationAsset::class.java,
                        LocationAsset::class.java,
                        Int::class.javaPrimitiveType,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            } else {
                constructor = originalConstructor
            }
            return constructor.newInstance(
                    msgType,
                    body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    geoUri ?: throw JsonExceptions.missingProperty("geoUri", "geo_uri", reader),
                    relatesTo,
                    newContent,
                    unstableLocationInfo,
                    locationInfo,
                    unstableTimestampMillis,
                    timestampMillis,
                    unstableText,
                    text,
                    unstableLocationAsset,
                    locationAsset,
                    localMask,
                    null)
        }
    }

    /**
     * A null value is not written: the message goes to Errors.fail, and the method returns before
     * any output.
     */
    override fun toJson(writer: JsonWriter, value_: MessageLocationContent?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("msgtype")
        stringAdapter.toJson(writer, value_.msgType)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("geo_uri")
        stringAdapter.toJson(writer, value_.geoUri)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        // Both keys of each pair are written from their own properties, so values read under
        // either key come back out under the same key.
        writer.name("org.gallarel.msc3488.location")
        nullableLocationInfoAdapter.toJson(writer, value_.unstableLocationInfo)
        writer.name("m.location")
        nullableLocationInfoAdapter.toJson(writer, value_.locationInfo)
        writer.name("org.gallarel.msc3488.ts")
        nullableLongAdapter.toJson(writer, value_.unstableTimestampMillis)
        writer.name("m.ts")
        nullableLongAdapter.toJson(writer, value_.timestampMillis)
        writer.name("org.gallarel.msc1767.text")
        nullableStringAdapter.toJson(writer, value_.unstableText)
        writer.name("m.text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("org.gallarel.msc3488.asset")
        nullableLocationAssetAdapter.toJson(writer, value_.unstableLocationAsset)
        writer.name("m.asset")
        nullableLocationAssetAdapter.toJson(writer, value_.locationAsset)
        writer.endObject()
    }
}
