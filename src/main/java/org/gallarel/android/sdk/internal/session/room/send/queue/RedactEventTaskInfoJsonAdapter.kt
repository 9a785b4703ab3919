/*
 * Converts RedactEventTaskInfo to and from a JSON object with the keys type, redactionLocalEcho
 * and order, using one Moshi adapter per field type. fromJson accepts the keys in any order and
 * records in a bit mask whether type was seen. It then calls either the plain constructor or a
 * cached reflective one that lets the class supply its default for a missing type. toJson writes
 * all three keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.room.send.queue

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.Errors
import com.squareup.moshi.JsonWriter
import unnamed.MoshiUtil
import unnamed.StringUtils

class RedactEventTaskInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RedactEventTaskInfo>() {
  /**
   * Position in this list fixes what selectName returns: 0 is type, 1 is redactionLocalEcho and 2
   * is order, so reordering it without changing the when branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "redactionLocalEcho", "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "type")

  /**
   * The nullable adapter keeps an explicit JSON null for redactionLocalEcho instead of rejecting
   * it the way a null type is rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "redactionLocalEcho")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "order")

  @Volatile
  private var constructorRef: Constructor<RedactEventTaskInfo>? = null

  override fun fromJson(reader: JsonReader): RedactEventTaskInfo {
    var type: kotlin.String? = null
    var redactionLocalEcho: kotlin.String? = null
    var order: kotlin.Int? = null
    // -1 has every bit set, and bit 0 stands for type. Clearing it records that type was read, so
    // a missing type leaves the bit set and the reflective constructor then uses the default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in stored JSON do
          // not fail the read.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw MoshiUtil.unexpectedNull("type", "type", reader)
          }
          // Example: -1 and 0xfffffffe gives 0xfffffffe, the exact value checked after the loop.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          redactionLocalEcho = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          order = intAdapter.fromJson(reader)
          if (order == null) {
            throw MoshiUtil.unexpectedNull("order", "order", reader)
          }
        }
      }
    }
    reader.endObject()
    // This holds only when type was read, so every value is known and the plain constructor is
    // used without reflection.
    if (mask == 0xfffffffe.toInt()) {
      if (order == null) {
        throw MoshiUtil.missingProperty("order", "order", reader)
      }
      return RedactEventTaskInfo(
          type = type as String,
          redactionLocalEcho = redactionLocalEcho,
          order = order
      )
    }
    // Synthetic constructor taking a defaults mask and a marker, used when not all values were read
    val localConstructor: Constructor<RedactEventTaskInfo> = this.constructorRef
        ?: RedactEventTaskInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
    // order has no bit in the mask and no default, so it must be present on both paths.
    if (order == null) {
      throw MoshiUtil.missingProperty("order", "order", reader)
    }
    // The arguments follow the looked-up signature: first the fields, then the mask, then null for
    // the marker parameter.
    val result = localConstructor.newInstance(
        type,
        redactionLocalEcho,
        order,
        mask,
        null
    )
    return result
  }

  override fun toJson(writer: JsonWriter, value_: RedactEventTaskInfo?) {
    // A null value goes to Errors.fail and nothing is written.
    if (value_ == null) {
      Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
      return
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("redactionLocalEcho")
    nullableStringAdapter.toJson(writer, value_.redactionLocalEcho)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }

  /**
   * The capacity 41 equals the length of the returned text.
   */
  override fun toString(): String = StringUtils.withCapacity(41, "GeneratedJsonAdapter(RedactEventTaskInfo)")
}
