/*
 * Converts the ready content type to and from a JSON object with "from_device", "methods" and
 * "m.relates_to", mapping the snake_case key onto fromDevice. fromJson fills locals in any order,
 * clearing bit 0 of mask0 for from_device and bit 1 for methods. It picks the primary constructor
 * only when both were read; otherwise a cached reflective constructor receives the mask so the
 * class fills in defaults. toJson writes the keys back under the same names.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import com.squareup.moshi.JsonWriter
import unnamed.MoshiTypes
import unnamed.MoshiUtil

class MessageVerificationReadyContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageVerificationReadyContent>() {

  /**
   * Stays null until the first input that lacks from_device or methods, then holds the looked-up
   * constructor for later calls.
   */
  @Volatile
  private var constructorRef: Constructor<MessageVerificationReadyContent>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("from_device",
      "methods",
      "m.relates_to")

  private val nullableStringAdapter: JsonAdapter<String?>
      = moshi.adapter<String?>(String::class.java, emptySet(), "fromDevice")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(MoshiTypes.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "methods")

  private val nullableRelationDefaultContentAdapter:
      JsonAdapter<RelationDefaultContent?> =
      moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
      "relatesTo")

  override fun fromJson(reader: JsonReader): MessageVerificationReadyContent {
    var fromDevice: String? = null
    var methods: List<String>? = null
    var relatesTo: RelationDefaultContent? = null
    // Each bit that stays set marks a parameter that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          fromDevice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          // A JSON null for methods still clears bit 1, so the result gets null rather than the
          // parameter's default.
          methods = nullableListOfStringAdapter.fromJson(reader)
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
    // Only -4, with bits 0 and 1 both cleared, reaches the primary constructor. For {"methods":[]}
    // mask0 is -3 (bit 1 cleared, bit 0 still set), so from_device takes its default.
    if (mask0 == -4) {
      return MessageVerificationReadyContent(
        fromDevice = fromDevice,
        methods = methods,
        relatesTo = relatesTo
      )
    }
    // Some values were absent: use the synthetic constructor so their defaults apply
    val localConstructor: Constructor<MessageVerificationReadyContent> = this.constructorRef
        ?: MessageVerificationReadyContent::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, RelationDefaultContent::class.java, Int::class.javaPrimitiveType,
        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(fromDevice, methods, relatesTo, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: MessageVerificationReadyContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from_device")
    nullableStringAdapter.toJson(writer, value.fromDevice)
    writer.name("methods")
    nullableListOfStringAdapter.toJson(writer, value.methods)
    writer.name("m.relates_to")
    nullableRelationDefaultContentAdapter.toJson(writer, value.relatesTo)
    writer.endObject()
  }

  /**
   * 53 is the exact length: 21 for the prefix, 31 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("MessageVerificationReadyContent").append(')') }
}
