/*
 * Converts JSON objects to and from MessageRelationContent, which holds a single field stored
 * under the "m.relates_to" key. Both directions hand that field's value to the
 * RelationDefaultContent adapter obtained from Moshi.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

internal class MessageRelationContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageRelationContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("m.relates_to")

  private val nullableRelationDefaultContentAdapter: JsonAdapter<RelationDefaultContent?> =
      moshi.adapter(RelationDefaultContent::class.java, emptySet(), "relatesTo")

  override fun fromJson(reader: JsonReader): MessageRelationContent {
    var relatesTo: RelationDefaultContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the key is absent, relatesTo stays null. If the key repeats, the last value read
        // wins.
        0 -> relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    return MessageRelationContent(relatesTo)
  }

  override fun toJson(writer: JsonWriter, value_: MessageRelationContent?) {
    // A null value is rejected here. Callers that need to write null must go through the nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("m.relates_to")
    // The key is always written, even when relatesTo is null.
    nullableRelationDefaultContentAdapter.toJson(writer, value_.relatesTo)
    writer.endObject()
  }

  override fun toString(): String = StringLookup.withCapacity(44,"GeneratedJsonAdapter(MessageRelationContent)")
}
