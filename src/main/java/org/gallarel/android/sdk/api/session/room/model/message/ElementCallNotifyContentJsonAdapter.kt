/*
 * Converts ElementCallNotifyContent to and from a JSON object with the keys application, call_id,
 * m.mentions and notify_type. Three of the four values share one nullable string adapter, and
 * m.mentions is handed to a Mentions adapter from the same Moshi instance. fromJson clears a bit
 * in mask0 for each key seen and uses the mask to pick either the plain constructor or a cached
 * reflective one that applies defaults. toJson writes the keys in the same order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ElementCallNotifyContentJsonAdapter(moshi: Moshi) : JsonAdapter<ElementCallNotifyContent>() {
  /**
   * m.mentions is a single key that contains a dot, not a nested path. It maps to the mentions
   * field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("application", "call_id",
      "m.mentions", "notify_type")

  /**
   * This same adapter instance also reads call_id and notify_type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "application")

  private val nullableMentionsAdapter: JsonAdapter<Mentions?> = moshi.adapter(Mentions::class.java,
      emptySet(), "mentions")

  @Volatile
  private var constructorRef: Constructor<ElementCallNotifyContent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ElementCallNotifyContent)"

  override fun fromJson(reader: JsonReader): ElementCallNotifyContent {
    var application: String? = null
    var callId: String? = null
    var mentions: Mentions? = null
    var notifyType: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // application
          application = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // callId
          callId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          // mentions
          mentions = nullableMentionsAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        3 -> {
          // notifyType
          notifyType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0008.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x000f.inv() means all four keys were read. A payload with only call_id and notify_type
    // leaves mask0 at ~0xA, so application and mentions take their defaults.
    return if (mask0 == 0x000f.inv()) {
      ElementCallNotifyContent(
          application = application,
          callId = callId,
          mentions = mentions,
          notifyType = notifyType
      )
    } else {
      val localConstructor: Constructor<ElementCallNotifyContent> = this.constructorRef ?:
          ElementCallNotifyContent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Mentions::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          application,
          callId,
          mentions,
          notifyType,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ElementCallNotifyContent?) {
    // Because null is refused here, a field typed ElementCallNotifyContent? must use nullSafe() on
    // this adapter in order to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("application")
    nullableStringAdapter.toJson(writer, value_.application)
    writer.name("call_id")
    nullableStringAdapter.toJson(writer, value_.callId)
    writer.name("m.mentions")
    nullableMentionsAdapter.toJson(writer, value_.mentions)
    writer.name("notify_type")
    nullableStringAdapter.toJson(writer, value_.notifyType)
    writer.endObject()
  }
}
