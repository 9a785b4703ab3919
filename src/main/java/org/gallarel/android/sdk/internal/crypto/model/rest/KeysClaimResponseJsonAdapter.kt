/*
 * Maps KeysClaimResponse to and from a JSON object with two fields. "failures" is a free-form
 * string-keyed map, and "one_time_keys" is a map nested four levels deep that ends in
 * string-to-Any maps. Both fields are nullable and both have defaults, so fromJson clears one mask
 * bit per name read. It uses the plain constructor only when both names were seen. Unknown names
 * are skipped, and toJson always emits the two names in a fixed order.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class KeysClaimResponseJsonAdapter(moshi: Moshi) : JsonAdapter<KeysClaimResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("failures", "one_time_keys")

  /**
   * Values typed Any are decoded by Moshi's standard object handling into maps, lists, strings,
   * doubles, booleans or null, so any number in failures arrives as a Double.
   */
  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java,
          String::class.java, Any::class.java), emptySet(), "failures")

  /**
   * Four map levels keyed by strings. A leaf value sits at a path such as one_time_keys.a.b.c.x,
   * and the innermost values are untyped like those in failures.
   */
  private val nullableMapOfStringMapOfStringMapOfStringMapOfStringAnyAdapter:
      JsonAdapter<Map<String, Map<String, Map<String, Map<String, Any>>>>?> =
      moshi.adapter<Map<String, Map<String, Map<String, Map<String, Any>>>>>(Types.newParameterizedType(Map::class.java,
          String::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
          Types.newParameterizedType(Map::class.java, String::class.java,
              Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)))),
          emptySet(), "oneTimeKeys")

  @Volatile
  private var constructorRef: Constructor<KeysClaimResponse>? = null

  override fun fromJson(reader: JsonReader): KeysClaimResponse {
    var failures: Map<String, Any>? = null
    var oneTimeKeys: Map<String, Map<String, Map<String, Map<String, Any>>>>? = null
    // One bit per parameter with a default value; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          failures = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          oneTimeKeys = nullableMapOfStringMapOfStringMapOfStringMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 were both cleared. A body holding only one_time_keys leaves
    // 0xfffffffd, with bit 0 set, so failures takes its default in the else branch.
    if (mask0 == 0xfffffffc.toInt()) {
      return KeysClaimResponse(
          failures = failures,
          oneTimeKeys = oneTimeKeys
      )
    } else {
      // Missing values fall back to the defaults through the synthetic constructor
      val localConstructor: Constructor<KeysClaimResponse> = this.constructorRef
          ?: KeysClaimResponse::class.java.getDeclaredConstructor(Map::class.java,
              Map::class.java, Int::class.javaPrimitiveType,
              JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor's parameter order: failures, oneTimeKeys, the mask, then
      // null for the marker.
      return localConstructor.newInstance(
          failures,
          oneTimeKeys,
          mask0,
          null
      )
    }
  }

  /**
   * A field filled from its default on input is written back under its name, so the output can
   * hold names the input lacked, subject to how the writer treats nulls.
   */
  override fun toJson(writer: JsonWriter, value_: KeysClaimResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("failures")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.failures)
    writer.name("one_time_keys")
    nullableMapOfStringMapOfStringMapOfStringMapOfStringAnyAdapter.toJson(writer, value_.oneTimeKeys)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("KeysClaimResponse").append(')')
  }
}
