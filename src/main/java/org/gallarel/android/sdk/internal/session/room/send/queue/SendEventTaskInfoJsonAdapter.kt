/*
 * Converts SendEventTaskInfo to and from a JSON object with the keys type, localEchoId, encrypt
 * and order. On read, keys may come in any order and unknown keys are ignored. type, localEchoId
 * and order reject explicit nulls, while encrypt accepts them. A mask bit tracks only type: when
 * type was read, the plain constructor is used. Otherwise a cached reflective constructor receives
 * the mask so the class can supply its default for type. On write, all four keys are emitted in
 * fixed order, including encrypt when it is null.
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

class SendEventTaskInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SendEventTaskInfo>() {
  /**
   * The index of each name here must match the when branches below: 0 is type, 1 is localEchoId, 2
   * is encrypt and 3 is order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "localEchoId", "encrypt", "order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, emptySet(), "type")

  /**
   * The object type is used so that a JSON null or an absent encrypt stays null rather than
   * becoming false.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
      Boolean::class.javaObjectType, emptySet(), "encrypt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "order")

  /**
   * Looked up once on the first read without type and reused afterwards. Simultaneous first reads
   * may each look it up before one assignment stays.
   */
  @Volatile
  private var constructorRef: Constructor<SendEventTaskInfo>? = null

  override fun fromJson(reader: JsonReader): SendEventTaskInfo {
    var type: kotlin.String? = null
    var localEchoId: kotlin.String? = null
    var encrypt: kotlin.Boolean? = null
    var order: kotlin.Int? = null
    // Only bit 0 is used, for type. -1 keeps it set until type is read, and a set bit tells the
    // reflective constructor to use the default for type.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          if (type == null) {
            throw MoshiUtil.unexpectedNull("type", "type", reader)
          }
          // Example: -1 becomes 0xfffffffe here, which is the value the check after the loop looks
          // for.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // localEchoId shares the non-null string adapter with type, so an explicit null is
          // rejected just as it is for type.
          localEchoId = stringAdapter.fromJson(reader)
          if (localEchoId == null) {
            throw MoshiUtil.unexpectedNull("localEchoId", "localEchoId", reader)
          }
        }
        2 -> {
          // An explicit null and an absent key both leave encrypt as null.
          encrypt = nullableBooleanAdapter.fromJson(reader)
        }
        3 -> {
          order = intAdapter.fromJson(reader)
          if (order == null) {
            throw MoshiUtil.unexpectedNull("order", "order", reader)
          }
        }
      }
    }
    reader.endObject()
    // When type was read, only localEchoId and order still have to be checked before the plain
    // constructor is called.
    if (mask == 0xfffffffe.toInt()) {
      if (localEchoId == null) {
        throw MoshiUtil.missingProperty("localEchoId", "localEchoId", reader)
      }
      if (order == null) {
        throw MoshiUtil.missingProperty("order", "order", reader)
      }
      return SendEventTaskInfo(
          type = type as String,
          localEchoId = localEchoId,
          encrypt = encrypt,
          order = order
      )
    }
    // Synthetic constructor taking a defaults mask and a marker, used when not all values were read
    val localConstructor: Constructor<SendEventTaskInfo> = this.constructorRef
        ?: SendEventTaskInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
    // Neither localEchoId nor order has a mask bit, so both are required even when the type
    // default is used.
    if (localEchoId == null) {
      throw MoshiUtil.missingProperty("localEchoId", "localEchoId", reader)
    }
    if (order == null) {
      throw MoshiUtil.missingProperty("order", "order", reader)
    }
    // The argument order matches the looked-up signature: four fields, then the mask, then null in
    // the marker slot.
    val result = localConstructor.newInstance(
        type,
        localEchoId,
        encrypt,
        order,
        mask,
        null
    )
    return result
  }

  /**
   * A null value is passed to Errors.fail and nothing is written.
   */
  override fun toJson(writer: JsonWriter, value_: SendEventTaskInfo?) {
    if (value_ == null) {
      Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
      return
    }
    // Keys are written in the same order as the options list, and a null encrypt is written as a
    // JSON null.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("localEchoId")
    stringAdapter.toJson(writer, value_.localEchoId)
    writer.name("encrypt")
    nullableBooleanAdapter.toJson(writer, value_.encrypt)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.endObject()
  }

  /**
   * The capacity 39 equals the length of the returned text.
   */
  override fun toString(): String = StringUtils.withCapacity(39, "GeneratedJsonAdapter(SendEventTaskInfo)")
}
