/*
 * Converts MessageImageContent to and from a JSON object with Moshi, using one child adapter per
 * property type. fromJson reads keys in any order, matching each against the options table. It
 * records in a bit mask which keys that have constructor defaults were seen, then picks a
 * constructor from that mask. When every defaulted key was present it calls the primary
 * constructor directly. Otherwise it calls, through reflection, the Kotlin default-arguments
 * constructor, which it looks up once and caches. toJson writes all seven keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.Strings
import unnamed.TypeUtils

internal class MessageImageContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageImageContent>() {
    /**
     * Holds the default-arguments constructor after the first reflective lookup. Two threads may
     * both find it null and both look it up; whichever result is stored last is used from then on.
     */
    @Volatile
    private var constructorRef: Constructor<MessageImageContent>? = null

    /**
     * The position of each name here is the index that selectName returns in fromJson. Reordering
     * this list means renumbering the when branches to match.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "msgtype",
                    "body",
                    "info",
                    "url",
                    "m.relates_to",
                    "m.new_content",
                    "file"
            )

    /**
     * Used for both msgtype and body; these are non-null, so a JSON null is rejected in fromJson.
     * The last argument names the property in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(), "msgType"
    )

    private val nullableImageInfoAdapter: JsonAdapter<ImageInfo?> = moshi.adapter(
            ImageInfo::class.java,
            emptySet(), "info"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(), "url"
    )

    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> = moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

    /**
     * Reads m.new_content as a map from String keys to untyped values, so any nested JSON object
     * is accepted as it is.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(TypeUtils.parameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "newContent")

    private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> = moshi.adapter(EncryptedFileInfo::class.java,
            emptySet(), "encryptedFileInfo")

    override fun toString(): String = Strings.build(41, "GeneratedJsonAdapter(MessageImageContent)")

    override fun fromJson(reader: JsonReader): MessageImageContent {
        // Starts with all 32 bits set. Each defaulted property found clears its own bit: info is
        // bit 2, url bit 3, m.relates_to bit 4, m.new_content bit 5 and file bit 6. Bits 0 and 1
        // belong to msgType and body, which have no defaults and are never cleared.
        var localMask = -1
        var msgType: String? = null
        var body: String? = null
        var info: ImageInfo? = null
        var url: String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<String, Any>? = null
        var encryptedFileInfo: EncryptedFileInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of a matching name in options, or -1 for any other key. An unknown
            // key is skipped with its value, so extra fields never cause a failure.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws unexpectedNull at once. A key that is absent throws
                // missingProperty later, after the object is closed. A repeated key simply
                // overwrites the earlier value.
                0 -> msgType = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("msgType", "msgtype", reader)
                1 -> body = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("body", "body", reader)
                2 -> {
                    info = nullableImageInfoAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null. An explicit "info":
                    // null therefore reaches the constructor as null rather than as the declared
                    // default.
                    localMask = localMask and 0x00000004.inv()
                }
                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x00000008.inv()
                }
                4 -> {
                    relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
                    localMask = localMask and 0x00000010.inv()
                }
                5 -> {
                    newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
                    localMask = localMask and 0x00000020.inv()
                }
                6 -> {
                    encryptedFileInfo = nullableEncryptedFileInfoAdapter.fromJson(reader)
                    localMask = localMask and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (localMask == 0xFFFFFF83.toInt()) {
            return MessageImageContent(
                    msgType = msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
                    body = body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    info = info,
                    url = url,
                    relatesTo = relatesTo,
                    newContent = newContent,
                    encryptedFileInfo = encryptedFileInfo
            )
        } else {
            // Reads the volatile field once into a local, so the null check and the later use see
            // the same value.
            val originalConstructor = constructorRef
            val constructor: Constructor<MessageImageContent>
            if (originalConstructor == null) {
                // Parameters are the seven properties in declaration order, then the int mask and
                // the marker type that Kotlin gives its default-arguments constructor.
                constructor = MessageImageContent::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java,
                        ImageInfo::class.java, String::class.java, RelationDefaultContent::class.java,
                        Map::class.java, EncryptedFileInfo::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            } else {
                constructor = originalConstructor
            }
            // The mask goes in after the seven values, and null goes in for the marker. Every
            // property whose bit is still set gets its declared default, and the value passed for
            // it is ignored.
            return constructor.newInstance(
                    msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
                    body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    info, url, relatesTo, newContent, encryptedFileInfo, localMask, null)
        }
    }

    /**
     * A null value is not written: the message goes to Errors.fail, and the method returns before
     * beginObject.
     */
    override fun toJson(writer: JsonWriter, value_: MessageImageContent?) {
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        // Every key is written, including those with null values. Whether nulls actually appear in
        // the output depends on the writer's serializeNulls setting.
        writer.name("msgtype")
        stringAdapter.toJson(writer, value_.msgType)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("info")
        nullableImageInfoAdapter.toJson(writer, value_.info)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        writer.name("file")
        nullableEncryptedFileInfoAdapter.toJson(writer, value_.encryptedFileInfo)
        writer.endObject()
    }
}
