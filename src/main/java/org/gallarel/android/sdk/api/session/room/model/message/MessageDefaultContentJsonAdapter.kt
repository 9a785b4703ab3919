/*
 * Converts MessageDefaultContent to and from a JSON object with the keys msgtype, body,
 * m.relates_to and m.new_content, using Moshi. fromJson reads each key through delegate adapters
 * that are built once from the Moshi instance. It records in a bit mask which defaulted keys
 * appeared. It then calls either the plain constructor or a cached reflective defaults
 * constructor. toJson writes all four keys in a fixed order through the same delegates.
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

public class MessageDefaultContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageDefaultContent>() {
  public override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("MessageDefaultContent").append(')')
  }

  /**
   * The position of each key here is the index that selectName returns, and the when branches and
   * mask bit numbers in fromJson depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msgtype", "body", "m.relates_to",
      "m.new_content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msgType")

  private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
      moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
      Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java),
      emptySet(), "newContent")

  @Volatile
  private var constructorRef: Constructor<MessageDefaultContent>? = null

  public override fun fromJson(reader: JsonReader): MessageDefaultContent {
    var msgType1: String? = null
    var body1: String? = null
    var relatesTo1: RelationDefaultContent? = null
    var newContent1: Map<String, Any>? = null
    // Each cleared bit marks a parameter with a default value that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required string fails here; an absent key is caught only
        // after the loop.
        0 -> msgType1 = stringAdapter.fromJson(reader) ?: throw unexpectedNull("msgType",
            "msgtype", reader)
        1 -> body1 = stringAdapter.fromJson(reader) ?: throw unexpectedNull("body", "body",
            reader)
        2 -> {
          // An explicit null still clears the bit, so null is kept rather than replaced by the
          // default.
          relatesTo1 = nullableRelationDefaultContentAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          newContent1 = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes nested objects or arrays whole, so the loop resumes at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -13 is -1 with bits 2 and 3 cleared (4 + 8 = 12), meaning both m.relates_to and
    // m.new_content were present.
    if (mask0 == -13) {
      // All parameters with defaults are set, invoke the constructor directly.
      return MessageDefaultContent(
          msgType = msgType1 ?: throw missingProperty("msgType", "msgtype", reader),
          body = body1 ?: throw missingProperty("body", "body", reader),
          relatesTo = relatesTo1,
          newContent = newContent1
      )
    }
    // Otherwise use the synthetic defaults constructor so that missing values get their defaults.
    val localConstructor: Constructor<MessageDefaultContent> = this.constructorRef
        ?: MessageDefaultContent::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, RelationDefaultContent::class.java, Map::class.java,
            Int::class.javaPrimitiveType, DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits tell the defaults constructor which parameters get their declared defaults; the
    // trailing null fills the marker parameter. With only m.relates_to present, mask0 is -5, so
    // newContent is defaulted.
    return localConstructor.newInstance(
        msgType1 ?: throw missingProperty("msgType", "msgtype", reader),
        body1 ?: throw missingProperty("body", "body", reader),
        relatesTo1,
        newContent1,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MessageDefaultContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msgtype")
    stringAdapter.toJson(writer, value_.msgType)
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("m.relates_to")
    // Null values go to the writer, whose serializeNulls setting decides whether the key is
    // emitted.
    nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
    writer.name("m.new_content")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.newContent)
    writer.endObject()
  }
}
