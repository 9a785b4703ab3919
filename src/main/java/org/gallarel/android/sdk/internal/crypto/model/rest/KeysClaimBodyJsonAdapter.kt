/*
 * Reads and writes KeysClaimBody as a JSON object with an optional integer "timeout" and a
 * required nested string map "one_time_keys". fromJson tracks only timeout in its bit mask,
 * because oneTimeKeys is never defaulted. A JSON null for one_time_keys throws inside the loop,
 * and its absence throws after the loop, both through JsonExceptions. When timeout was read the
 * plain constructor runs; otherwise the cached default-arguments constructor supplies timeout's
 * default.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class KeysClaimBodyJsonAdapter(moshi: Moshi) : JsonAdapter<KeysClaimBody>() {

  private val options: JsonReader.Options = JsonReader.Options.of("timeout", "one_time_keys")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "timeout")

  /**
   * Non-nullable adapter for a map of maps, where each outer string key leads to an inner map of
   * string to string, for example {"a":{"b":"c"}}.
   */
  private val mapOfStringMapOfStringStringAdapter: JsonAdapter<Map<String, Map<String, String>>> =
      moshi.adapter<Map<String, Map<String, String>>>(Types.newParameterizedType(Map::class.java,
          String::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
          String::class.java)), emptySet(), "oneTimeKeys")

  @Volatile
  private var constructorRef: Constructor<KeysClaimBody>? = null

  override fun fromJson(reader: JsonReader): KeysClaimBody {
    var timeout: Int? = null
    var oneTimeKeys: Map<String, Map<String, String>>? = null
    // One bit per parameter with a default value; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          timeout = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // Here the name is present but its value is null, and it is rejected at once. oneTimeKeys
        // clears no mask bit because it has no default to fall back on.
        1 -> oneTimeKeys = mapOfStringMapOfStringStringAdapter.fromJson(reader)
            ?: throw JsonExceptions.unexpectedNull("oneTimeKeys", "one_time_keys", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 was cleared, so timeout was seen, even as JSON null. Any other
    // value is still -1, so timeout is left to its declared default.
    if (mask0 == 0xfffffffe.toInt()) {
      return KeysClaimBody(
          timeout = timeout,
          oneTimeKeys =
          oneTimeKeys ?: throw JsonExceptions.missingProperty("oneTimeKeys", "one_time_keys",
              reader)
      )
    } else {
      // Missing values fall back to the defaults through the synthetic constructor
      val localConstructor: Constructor<KeysClaimBody> = this.constructorRef
          ?: KeysClaimBody::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              Map::class.java, Int::class.javaPrimitiveType,
              JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          timeout,
          oneTimeKeys ?: throw JsonExceptions.missingProperty("oneTimeKeys", "one_time_keys",
              reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes timeout before one_time_keys, whatever order fromJson met them in.
   */
  override fun toJson(writer: JsonWriter, value_: KeysClaimBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timeout")
    nullableIntAdapter.toJson(writer, value_.timeout)
    writer.name("one_time_keys")
    mapOfStringMapOfStringStringAdapter.toJson(writer, value_.oneTimeKeys)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("KeysClaimBody").append(')')
  }
}
