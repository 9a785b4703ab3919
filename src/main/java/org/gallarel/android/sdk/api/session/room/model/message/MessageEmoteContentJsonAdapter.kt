/*
 * Maps MessageEmoteContent to and from a JSON object with six keys: the required msgtype and body,
 * plus optional format, formatted_body, m.relates_to and m.new_content. fromJson runs one pass
 * over the object, dispatching each known key by its index in options to a delegate adapter. For
 * the four defaulted parameters it clears a bit in a mask. After the pass, a full mask of cleared
 * bits selects the plain constructor. Any other mask selects the defaults constructor, which is
 * looked up once and cached. toJson emits all six keys in the same fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import java.lang.reflect.Constructor

import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent

public class MessageEmoteContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageEmoteContent>() {
  /**
   * 41 is the exact length of the resulting string.
   */
  public override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("MessageEmoteContent").append(')')
  }

  /**
   * Indices 0 to 5 returned by selectName follow this order, and fromJson uses the same numbers
   * both as branch labels and as mask bit positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msgtype", "body", "format",
      "formatted_body", "m.relates_to", "m.new_content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msgType")

  /**
   * Serves both format and formatted_body; unlike stringAdapter it accepts a JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "format")

  private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
      moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
      Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
      emptySet(), "newContent")

  /**
   * Null until a read is missing some defaulted key; concurrent first reads may each perform the
   * lookup before one result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<MessageEmoteContent>? = null

  public override fun fromJson(reader: JsonReader): MessageEmoteContent {
    var msgType1: String? = null
    var body1: String? = null
    var format1: String? = null
    var formattedBody1: String? = null
    var relatesTo1: RelationDefaultContent? = null
    var newContent1: Map<String, Any>? = null
    // Each cleared bit marks a parameter with a default value that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // msgtype and body have no defaults, so an explicit null throws immediately, and their
        // mask bits 0 and 1 are never cleared.
        0 -> msgType1 = stringAdapter.fromJson(reader) ?: throw unexpectedNull("msgType",
            "msgtype", reader)
        1 -> body1 = stringAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body",
            reader)
        2 -> {
          format1 = nullableStringAdapter.fromJson(reader)
          // Clearing bit 2 matches parameter position 2 of the constructor; a JSON null here still
          // counts as supplied.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          formattedBody1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          relatesTo1 = nullableRelationDefaultContentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          newContent1 = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are dropped along with their entire value, so extra fields do not
          // cause errors.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -61 is -1 with bits 2 to 5 cleared (4 + 8 + 16 + 32 = 60), meaning every optional key was
    // present.
    if (mask0 == -61) {
      // All parameters with defaults are set, invoke the constructor directly.
      return MessageEmoteContent(
          msgType = msgType1 ?: throw missingProperty("msgType", "msgtype", reader),
          body = body1 ?: throw missingProperty("body", "body", reader),
          format = format1,
          formattedBody = formattedBody1,
          relatesTo = relatesTo1,
          newContent = newContent1
      )
    }
    // Otherwise use the synthetic defaults constructor so that missing values get their defaults.
    val localConstructor: Constructor<MessageEmoteContent> = this.constructorRef
        ?: MessageEmoteContent::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java,
            RelationDefaultContent::class.java, Map::class.java, Int::class.javaPrimitiveType,
            DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask selects which defaults apply. For example, if only format and formatted_body
    // appear, mask0 is -13: bits 4 and 5 remain set, so relatesTo and newContent take their
    // defaults. The final null fills the marker parameter.
    return localConstructor.newInstance(
        msgType1 ?: throw missingProperty("msgType", "msgtype", reader),
        body1 ?: throw missingProperty("body", "body", reader),
        format1,
        formattedBody1,
        relatesTo1,
        newContent1,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MessageEmoteContent?) {
    // This adapter refuses a null object; nullable use goes through a nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msgtype")
    stringAdapter.toJson(writer, value_.msgType)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("format")
    // A null format or formatted_body is passed to the writer, which omits or writes the key
    // according to its serializeNulls setting.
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
