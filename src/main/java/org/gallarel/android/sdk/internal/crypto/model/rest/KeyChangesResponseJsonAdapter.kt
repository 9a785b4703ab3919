/*
 * Converts KeyChangesResponse to and from a JSON object with two nullable string lists, "changed"
 * and "left", using one list adapter looked up from the given Moshi. fromJson records in a bit
 * mask which names it read. When both were present it calls the plain constructor. When either is
 * missing it calls the Kotlin default-arguments constructor, which is found by reflection once and
 * then cached. toJson always writes both names in a fixed order.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class KeyChangesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<KeyChangesResponse>() {

  /**
   * The index of each name here is the number selectName returns in fromJson, so this order must
   * match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("changed", "left")

  /**
   * One adapter serves both fields because both are List<String>?. An explicit JSON null reads as
   * null but still counts as present.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "changed")

  @Volatile
  private var constructorRef: Constructor<KeyChangesResponse>? = null

  override fun fromJson(reader: JsonReader): KeyChangesResponse {
    var changed: List<String>? = null
    var left: List<String>? = null
    // One bit per parameter with a default value; a cleared bit means the value was read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          changed = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          left = nullableListOfStringAdapter.fromJson(reader)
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
    // Both bits cleared gives -1 and 0xfffffffe and 0xfffffffd = 0xfffffffc. With only "changed"
    // present the mask stays 0xfffffffd, bit 1 still set, so the else branch has the constructor
    // use the default for left.
    if (mask0 == 0xfffffffc.toInt()) {
      return KeyChangesResponse(
          changed = changed,
          left = left
      )
    } else {
      // Missing values fall back to the defaults through the synthetic constructor
      val localConstructor: Constructor<KeyChangesResponse> = this.constructorRef
          ?: KeyChangesResponse::class.java.getDeclaredConstructor(List::class.java,
              List::class.java, Int::class.javaPrimitiveType,
              JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          changed,
          left,
          mask0,
          null
      )
    }
  }

  /**
   * A null field still has its name written; whether that pair reaches the output depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: KeyChangesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("changed")
    nullableListOfStringAdapter.toJson(writer, value_.changed)
    writer.name("left")
    nullableListOfStringAdapter.toJson(writer, value_.left)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("KeyChangesResponse").append(')')
  }
}
