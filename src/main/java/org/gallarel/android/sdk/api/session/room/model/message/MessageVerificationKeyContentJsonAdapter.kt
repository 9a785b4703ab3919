/*
 * Converts the key content type to and from a JSON object with "key" and "m.relates_to". fromJson
 * records in mask0 whether "key" appeared. If it did, the primary constructor is called; if not, a
 * defaults constructor is fetched and cached, and it receives the mask so the class supplies the
 * missing value. toJson writes both keys back under the same names.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.JsonWriter
import unnamed.MoshiUtil

class MessageVerificationKeyContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageVerificationKeyContent>() {

  @Volatile
  private var constructorRef: Constructor<MessageVerificationKeyContent>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("key",
      "m.relates_to")

  private val nullableStringAdapter: JsonAdapter<String?>
      = moshi.adapter<String?>(String::class.java, emptySet(), "key")

  private val nullableRelationDefaultContentAdapter:
      JsonAdapter<RelationDefaultContent?> =
      moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
      "relatesTo")

  override fun fromJson(reader: JsonReader): MessageVerificationKeyContent {
    var key: String? = null
    var relatesTo: RelationDefaultContent? = null
    // Each bit that stays set marks a parameter that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          // Assigning -2 directly equals clearing bit 0 of -1, because key owns the only tracked
          // bit; a repeated key sets the same mask, and the later value wins.
          mask0 = -2
        }
        // relatesTo clears no bit, so whether it appears never changes which constructor runs.
        1 -> relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return MessageVerificationKeyContent(
        key = key,
        relatesTo = relatesTo
      )
    }
    // Some values were absent: use the synthetic constructor so their defaults apply
    val localConstructor: Constructor<MessageVerificationKeyContent> = this.constructorRef
        ?: MessageVerificationKeyContent::class.java.getDeclaredConstructor(String::class.java,
        RelationDefaultContent::class.java, Int::class.javaPrimitiveType,
        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The last argument fills the marker parameter with null; with "key" absent mask0 is still -1,
    // so bit 0 is set and the default for key applies.
    return localConstructor.newInstance(key, relatesTo, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: MessageVerificationKeyContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value.key)
    writer.name("m.relates_to")
    nullableRelationDefaultContentAdapter.toJson(writer, value.relatesTo)
    writer.endObject()
  }

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("MessageVerificationKeyContent").append(')') }
}
