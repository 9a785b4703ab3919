/*
 * Converts the cancel content type to and from a JSON object with the keys "code", "reason" and
 * "m.relates_to". fromJson reads the fields in any order into locals and clears a mask bit when
 * code or reason is seen. If both appeared it calls the primary constructor; if either was missing
 * it uses a defaults constructor, found by reflection and cached in constructorRef. toJson writes
 * all three keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.JsonWriter
import unnamed.MoshiUtil

class MessageVerificationCancelContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageVerificationCancelContent>() {

  /**
   * Volatile so a constructor cached by one thread is seen by others; two threads may both look it
   * up on first use, each storing an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<MessageVerificationCancelContent>? = null

  /**
   * selectName returns the index of the matched key in this list, which is the branch number
   * below; an unmatched name gives -1 and falls to the else branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code",
      "reason",
      "m.relates_to")

  private val nullableStringAdapter: JsonAdapter<String?>
      = moshi.adapter<String?>(String::class.java, emptySet(), "code")

  private val nullableRelationDefaultContentAdapter:
      JsonAdapter<RelationDefaultContent?> =
      moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
      "relatesTo")

  override fun fromJson(reader: JsonReader): MessageVerificationCancelContent {
    var code: String? = null
    var reason: String? = null
    var relatesTo: RelationDefaultContent? = null
    // Each bit that stays set marks a parameter that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, so only input that had both code and reason lands here;
    // an explicit JSON null still counts as present. For {"code":"x"} mask0 is -2, so the defaults
    // path runs.
    if (mask0 == -4) {
      return MessageVerificationCancelContent(
        code = code,
        reason = reason,
        relatesTo = relatesTo
      )
    }
    // Some values were absent: use the synthetic constructor so their defaults apply
    val localConstructor: Constructor<MessageVerificationCancelContent> = this.constructorRef
        ?: MessageVerificationCancelContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, RelationDefaultContent::class.java, Int::class.javaPrimitiveType,
        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(code, reason, relatesTo, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: MessageVerificationCancelContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value.reason)
    writer.name("m.relates_to")
    nullableRelationDefaultContentAdapter.toJson(writer, value.relatesTo)
    writer.endObject()
  }

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("MessageVerificationCancelContent").append(')') }
}
