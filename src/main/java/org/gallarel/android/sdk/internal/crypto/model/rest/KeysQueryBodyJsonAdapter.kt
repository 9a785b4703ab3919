/*
 * Serializes KeysQueryBody as a JSON object with an optional integer "timeout", a required
 * "device_keys" map from string to string list, and an optional string "token". Parsing takes one
 * pass over the object: each known name goes to its adapter, unknown names are skipped, and a bit
 * mask remembers which defaulted fields were read. deviceKeys has no mask bit, and it throws
 * through JsonExceptions if it is null or absent. The mask then selects either the plain
 * constructor or the default-arguments constructor.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class KeysQueryBodyJsonAdapter(moshi: Moshi) : JsonAdapter<KeysQueryBody>() {

  /**
   * selectName returns 0, 1 or 2 by position in this list to pick the when branches below.
   * Reordering these names would route values into the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timeout", "device_keys", "token")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "timeout")

  /**
   * Non-nullable, so a JSON null for device_keys is rejected in fromJson. An empty map and empty
   * lists are passed through as they are.
   */
  private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
      moshi.adapter<Map<String, List<String>>>(Types.newParameterizedType(Map::class.java,
          String::class.java, Types.newParameterizedType(List::class.java, String::class.java)),
          emptySet(), "deviceKeys")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java,
      emptySet(), "token")

  @Volatile
  private var constructorRef: Constructor<KeysQueryBody>? = null

  override fun fromJson(reader: JsonReader): KeysQueryBody {
    var timeout: Int? = null
    var deviceKeys: Map<String, List<String>>? = null
    var token: String? = null
    // One bit per parameter with a default value; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          timeout = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> deviceKeys = mapOfStringListOfStringAdapter.fromJson(reader)
            ?: throw JsonExceptions.unexpectedNull("deviceKeys", "device_keys", reader)
        2 -> {
          token = nullableStringAdapter.fromJson(reader)
          // This clears bit 2 rather than bit 1, because each mask bit is the constructor
          // parameter position, and position 1 belongs to deviceKeys.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffa is -1 with bits 0 and 2 cleared, meaning both optional names were seen; bit 1 is
    // never touched. With only token present the mask is 0xfffffffb, which leaves bit 0 set, so
    // timeout gets its default.
    if (mask0 == 0xfffffffa.toInt()) {
      return KeysQueryBody(
          timeout = timeout,
          deviceKeys =
              deviceKeys ?: throw JsonExceptions.missingProperty("deviceKeys", "device_keys",
                  reader),
          token = token
      )
    } else {
      // Missing values fall back to the defaults through the synthetic constructor
      val localConstructor: Constructor<KeysQueryBody> = this.constructorRef
          ?: KeysQueryBody::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Map::class.java, String::class.java, Int::class.javaPrimitiveType,
              JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // device_keys is checked again on this path, so an absent value throws before the reflective
      // call is made.
      return localConstructor.newInstance(
          timeout,
          deviceKeys ?: throw JsonExceptions.missingProperty("deviceKeys", "device_keys",
              reader),
          token,
          mask0,
          null
      )
    }
  }

  /**
   * Fields are written in constructor order, timeout, device_keys, token, independent of the input
   * order.
   */
  override fun toJson(writer: JsonWriter, value_: KeysQueryBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeout")
    nullableIntAdapter.toJson(writer, value_.timeout)
    writer.name("device_keys")
    mapOfStringListOfStringAdapter.toJson(writer, value_.deviceKeys)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("KeysQueryBody").append(')')
  }
}
