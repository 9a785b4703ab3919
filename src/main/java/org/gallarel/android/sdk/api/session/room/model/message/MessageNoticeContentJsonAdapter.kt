/*
 * Converts MessageNoticeContent to and from a JSON object with Moshi. fromJson reads keys in any
 * order, requiring msgtype and body to be present and non-null. It records in a bit mask which of
 * the four defaulted keys were seen. It calls the primary constructor only when all four were
 * present; otherwise it calls the reflective default-arguments constructor, cached after its first
 * lookup. toJson writes all six keys in a fixed order.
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

internal class MessageNoticeContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageNoticeContent>() {
    /**
     * Set on the first fromJson call that needs defaults. Later calls reuse it; racing first calls
     * may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageNoticeContent>? = null

    /**
     * The position of each name is the index that selectName returns. The when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of(
                    "msgtype",
                    "body",
                    "format",
                    "formatted_body",
                    "m.relates_to",
                    "m.new_content"
            )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(), "msgType"
    )

    /**
     * Shared by format and formatted_body. Both accept a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(), "format"
    )

    private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> = moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
            TypeUtils.parameterizedType(
                    Map::class.java,
                    String::class.java,
                    Any::class.java
            ),
            emptySet(), "newContent"
    )

    override fun toString(): String =
            Strings.build(42, "GeneratedJsonAdapter(MessageNoticeContent)")

    /**
     * Keys may come in any order, and unknown keys are skipped. A repeated key overwrites the
     * earlier value. Missing msgtype or body throws only after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): MessageNoticeContent {
        // All bits start set. Bits 2 through 5 are cleared for format, formatted_body,
        // m.relates_to and m.new_content. Bits 0 and 1 (msgType, body) are never cleared.
        var localMask = -1
        var msgType: String? = null
        var body: String? = null
        var format: String? = null
        var formattedBody: String? = null
        var relatesTo: RelationDefaultContent? = null
        var newContent: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws unexpectedNull here, while an absent key throws
                // missingProperty after endObject.
                0 -> msgType = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("msgType", "msgtype", reader)
                1 -> body = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("body", "body", reader)
                2 -> {
                    format = nullableStringAdapter.fromJson(reader)
                    // Cleared even for an explicit null, so "format": null yields null rather than
                    // the declared default.
                    localMask = localMask and 0x00000004.inv()
                }
                3 -> {
                    formattedBody = nullableStringAdapter.fromJson(reader)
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
            }
        }
        reader.endObject()
        // All properties with default values were present, so the primary constructor can be used
        if (localMask == 0xFFFFFFC3.toInt()) {
            return MessageNoticeContent(
                    msgType = msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
                    body = body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    format = format,
                    formattedBody = formattedBody,
                    relatesTo = relatesTo,
                    newContent = newContent
            )
        } else {
            val originalConstructor = constructorRef
            val constructor: Constructor<MessageNoticeContent>
            if (originalConstructor == null) {
                // Matches the default-arguments constructor: six properties in declaration order,
                // then the int mask, then the marker type.
                constructor = MessageNoticeContent::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        RelationDefaultContent::class.java,
                        Map::class.java,
                        Int::class.javaPrimitiveType,
                        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            } else {
                constructor = originalConstructor
            }
            // Every parameter whose mask bit is still set receives its declared default; the value
            // passed for it is ignored. null fills the marker slot.
            return constructor.newInstance(
                    msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
                    body ?: throw JsonExceptions.missingProperty("body", "body", reader),
                    format,
                    formattedBody,
                    relatesTo,
                    newContent,
                    localMask,
                    null)
        }
    }

    override fun toJson(
            writer: JsonWriter,
            value_: MessageNoticeContent?
    ) {
        // A null value produces no output: the message goes to Errors.fail, and the method
        // returns.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("msgtype")
        stringAdapter.toJson(writer, value_.msgType)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        // format and formatted_body are written even when null. Whether they appear in the output
        // depends on the writer's serializeNulls setting.
        writer.name("format")
        nullableStringAdapter.toJson(writer, value_.format)
        writer.name("formatted_body")
        nullableStringAdapter.toJson(writer, value_.formattedBody)
        writer.name("m.relates_to")
        nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
        writer.name("m.new_content")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
        writer.endObject()
    }
}
