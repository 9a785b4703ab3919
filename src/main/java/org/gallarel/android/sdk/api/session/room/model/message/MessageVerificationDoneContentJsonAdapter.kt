/*
 * Converts the done content type to and from a JSON object holding only "m.relates_to". No
 * defaults are tracked, so fromJson always calls the primary constructor and leaves relatesTo null
 * when the key is missing; toJson always writes the key.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.JsonWriter

class MessageVerificationDoneContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageVerificationDoneContent>() {

  private val options: JsonReader.Options = JsonReader.Options.of("m.relates_to")

  private val nullableRelationDefaultContentAdapter:
      JsonAdapter<RelationDefaultContent?> =
      moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
      "relatesTo")

  override fun fromJson(reader: JsonReader): MessageVerificationDoneContent {
    var relatesTo: RelationDefaultContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MessageVerificationDoneContent(
      relatesTo = relatesTo
    )
  }

  override fun toJson(writer: JsonWriter, value: MessageVerificationDoneContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("m.relates_to")
    nullableRelationDefaultContentAdapter.toJson(writer, value.relatesTo)
    writer.endObject()
  }

  /**
   * 52 is the exact length: 21 for the prefix, 30 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("MessageVerificationDoneContent").append(')') }
}
