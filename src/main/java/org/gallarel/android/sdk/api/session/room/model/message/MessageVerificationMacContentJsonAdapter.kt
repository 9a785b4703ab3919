/*
 * Converts the MAC content type to and from a JSON object with "mac", "keys" and "m.relates_to",
 * where mac is a string-to-string map. fromJson clears bit 0 of mask0 for mac and bit 1 for keys.
 * When both are seen it calls the primary constructor; otherwise a defaults constructor, found by
 * reflection and cached after first use, fills in the missing ones. toJson writes the three keys
 * in a fixed order through the same adapters.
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

class MessageVerificationMacContentJsonAdapter(moshi: Moshi) : JsonAdapter<MessageVerificationMacContent>() {

  @Volatile
  private var constructorRef: Constructor<MessageVerificationMacContent>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("mac",
      "keys",
      "m.relates_to")

  /**
   * The third argument is the property name Moshi uses in error messages when decoding this field
   * fails.
   */
  private val nullableMapOfStringStringAdapter:
      JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(MoshiTypes.newParameterizedType(Map::class.java,
      String::class.java, String::class.java), emptySet(), "mac")

  private val nullableStringAdapter: JsonAdapter<String?>
      = moshi.adapter<String?>(String::class.java, emptySet(), "keys")

  private val nullableRelationDefaultContentAdapter:
      JsonAdapter<RelationDefaultContent?> =
      moshi.adapter<RelationDefaultContent?>(RelationDefaultContent::class.java, emptySet(),
      "relatesTo")

  override fun fromJson(reader: JsonReader): MessageVerificationMacContent {
    var mac: Map<String, String>? = null
    var keys: String? = null
    var relatesTo: RelationDefaultContent? = null
    // Each bit that stays set marks a parameter that was absent and takes its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mac = nullableMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          keys = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        // No mask bit is touched for m.relates_to, so a missing value is passed to either
        // constructor as null.
        2 -> relatesTo = nullableRelationDefaultContentAdapter.fromJson(reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -4) {
      return MessageVerificationMacContent(
        mac = mac,
        keys = keys,
        relatesTo = relatesTo
      )
    }
    // Some values were absent: use the synthetic constructor so their defaults apply
    val localConstructor: Constructor<MessageVerificationMacContent> = this.constructorRef
        ?: MessageVerificationMacContent::class.java.getDeclaredConstructor(Map::class.java,
        String::class.java, RelationDefaultContent::class.java, Int::class.javaPrimitiveType,
        MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the declared order of the looked-up constructor: the three values, the int
    // mask, then null for the marker parameter. For {"mac":{}} mask0 is -2, so bit 1 marks keys as
    // defaulted.
    return localConstructor.newInstance(mac, keys, relatesTo, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: MessageVerificationMacContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mac")
    // A null map goes through the nullable adapter, and whether the pair then appears depends on
    // the writer's serializeNulls setting.
    nullableMapOfStringStringAdapter.toJson(writer, value.mac)
    writer.name("keys")
    nullableStringAdapter.toJson(writer, value.keys)
    writer.name("m.relates_to")
    nullableRelationDefaultContentAdapter.toJson(writer, value.relatesTo)
    writer.endObject()
  }

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("MessageVerificationMacContent").append(')') }
}
