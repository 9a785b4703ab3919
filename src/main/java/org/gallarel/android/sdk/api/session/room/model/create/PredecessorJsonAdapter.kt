/*
 * Converts Predecessor to and from a JSON object with the keys room_id and event_id. fromJson
 * notes in mask0 which keys it met. It then builds the result with the plain constructor when both
 * keys appeared, or else with Kotlin's default-argument constructor, found once by reflection and
 * cached in constructorRef.
 */
package org.gallarel.android.sdk.api.session.room.model.create

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PredecessorJsonAdapter(moshi: Moshi) : JsonAdapter<Predecessor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("room_id", "event_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "roomId")

  @Volatile
  private var constructorRef: Constructor<Predecessor>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Predecessor)"

  override fun fromJson(reader: JsonReader): Predecessor {
    var roomId: String? = null
    var eventId: String? = null
    // All bits start set, and each key read clears its own bit, even when its value is JSON null.
    // So an explicit null overrides the default, while an absent key keeps it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // roomId
          roomId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // eventId
          eventId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only reading both keys leaves mask0 at ~0x3. With room_id alone, mask0 is -2, so the
    // reflective path runs and eventId takes its default.
    return if (mask0 == 0x0003.inv()) {
      Predecessor(
          roomId = roomId,
          eventId = eventId
      )
    } else {
      val localConstructor: Constructor<Predecessor> = this.constructorRef ?:
          Predecessor::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          roomId,
          eventId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Predecessor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("room_id")
    nullableStringAdapter.toJson(writer, value_.roomId)
    writer.name("event_id")
    nullableStringAdapter.toJson(writer, value_.eventId)
    writer.endObject()
  }
}
