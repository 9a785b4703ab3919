/*
 * Converts JSON objects to and from MessageTextContent. The nested adapters are built once from
 * the supplied Moshi instance and shared by both directions. fromJson makes one pass over the
 * object's names, requires non-null "msgtype" and "body", and records in a bit mask which of the
 * four optional keys appeared. If all four appeared, it calls the regular constructor. Otherwise
 * it calls a reflected defaults constructor, which it looks up once and caches in constructorRef.
 * toJson writes all six keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

internal class MessageTextContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageTextContent>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msgtype",
      "body",
      "format",
      "formatted_body",
      "m.relates_to",
      "m.new_content")

  /**
   * This single non-null adapter serves both msgtype and body, and a null result from it is
   * treated as an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msgType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "format")

  private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
      moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      String::class.java, Any::class.java), emptySet(), "newContent")

  /**
   * The field is volatile so that a constructor cached by one thread is seen by others. Concurrent
   * first calls may each look it up, but they store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<MessageTextContent>? = null

  override fun fromJson(reader: JsonReader): MessageTextContent {
    var msgType: String? = null
    var body: String? = null
    var format: String? = null
    var formattedBody: String? = null
    var relatesTo: RelationDefaultContent? = null
    var newContent: Map<String, Any>? = null
    // Each optional property that is read clears its bit, so missing ones fall back to their defaults
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. A key that is absent entirely is
        // reported later by missingProperty.
        0 -> msgType = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("msgType", "msgtype", reader)
        1 -> body = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("body", "body", reader)
        2 -> {
          format = nullableStringAdapter.fromJson(reader)
          // Bit 0x4 corresponds to constructor parameter 2 (format). Likewise 0x8, 0x10 and 0x20
          // correspond to parameters 3, 4 and 5.
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          formattedBody = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          newContent = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // Clearing 0x4, 0x8, 0x10 and 0x20 from -1 removes 60, leaving -61. That value is reached only
    // when all four optional keys were read.
    if (mask0 == -61) {
      // All optional properties were present
      return MessageTextContent(
          msgType = msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
          body = body ?: throw JsonExceptions.missingProperty("body", "body", reader),
          format = format,
          formattedBody = formattedBody,
          relatesTo = relatesTo,
          newContent = newContent
      )
    } else {
      // Use the synthetic defaults constructor so missing properties get their default values
      val localConstructor: Constructor<MessageTextContent> = this.constructorRef
          ?: MessageTextContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, RelationDefaultContent::class.java, Map::class.java,
              Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, if only format is missing, mask0 = -1 with 0x8, 0x10 and 0x20 cleared, which
      // is -57. Bit 0x4 stays set, so format takes its default. The trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          msgType ?: throw JsonExceptions.missingProperty("msgType", "msgtype", reader),
          body ?: throw JsonExceptions.missingProperty("body", "body", reader),
          format,
          formattedBody,
          relatesTo,
          newContent,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MessageTextContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msgtype")
    // Each key is written even when its value is null, and the names match the options list, so
    // the output can be read back by fromJson.
    stringAdapter.toJson(writer, value_.msgType)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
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

  override fun toString(): String = StringLookup.withCapacity(40,"GeneratedJsonAdapter(MessageTextContent)")
}
