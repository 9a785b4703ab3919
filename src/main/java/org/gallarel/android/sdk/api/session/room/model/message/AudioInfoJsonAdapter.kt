/*
 * Converts AudioInfo to and from a JSON object with the keys mimetype, size and duration, using
 * nullable String, Long and Int adapters from Moshi. A three-bit mask of the keys seen chooses
 * between the plain constructor and a reflective one that fills in defaults and is cached after
 * first use. Writing names all three keys in that order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AudioInfo>() {
  /**
   * The JSON key is mimetype, all lowercase, while the field is mimeType.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mimetype", "size", "duration")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mimeType")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "size")

  /**
   * duration is read as a boxed Int, so a JSON number outside Int range or with a fraction fails
   * the read, while size is read as a Long.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<AudioInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AudioInfo)"

  override fun fromJson(reader: JsonReader): AudioInfo {
    var mimeType: String? = null
    var size: Long? = null
    var duration: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // mimeType
          mimeType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // size
          size = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          // duration
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With only size present, mask0 is -3 rather than ~0x7, so mimeType and duration fall back to
    // their defaults through the cached constructor.
    return if (mask0 == 0x0007.inv()) {
      AudioInfo(
          mimeType = mimeType,
          size = size,
          duration = duration
      )
    } else {
      val localConstructor: Constructor<AudioInfo> = this.constructorRef ?:
          AudioInfo::class.java.getDeclaredConstructor(String::class.java, Long::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          mimeType,
          size,
          duration,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AudioInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null field values are handed to the writer as null. The writer's serializeNulls setting
    // decides whether the name and the null then appear in the output.
    writer.beginObject()
    writer.name("mimetype")
    nullableStringAdapter.toJson(writer, value_.mimeType)
    writer.name("size")
    nullableLongAdapter.toJson(writer, value_.size)
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.endObject()
  }
}
