/*
 * Converts thumbnail metadata to and from a JSON object with the keys w, h, size and mimetype. The
 * numeric keys are read through non-null Int and Long adapters, which reject a JSON null. Each
 * numeric key clears a mask bit when seen, while mimetype clears none. The mask then decides
 * between the plain constructor and a cached reflective one that applies defaults.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.StringLookup
import unnamed.JsonExceptions
import unnamed.NullChecks
import unnamed.um3

class ThumbnailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ThumbnailInfo>() {

  @Volatile
  private var constructorRef: Constructor<ThumbnailInfo>? = null

  /**
   * Branch indexes follow this order: 0 w into width, 1 h into height, 2 size, 3 mimetype.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("w", "h", "size", "mimetype")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "width")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "size")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mimeType")

  override fun fromJson(reader: JsonReader): ThumbnailInfo {
    // 0 and 0L are only placeholders used when the matching key is absent.
    var width: Int = 0
    var size: Long = 0L
    reader.beginObject()
    var height: Int = 0
    var mimeType: String? = null
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for w, h or size throws, naming both the property and the JSON key.
          width = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("width", "w", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          height = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("height", "h", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          size = longAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("size", "size", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // Reading mimetype clears no bit, so its presence never changes which constructor is
          // chosen.
          mimeType = nullableStringAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // -8 means bits 0x1, 0x2 and 0x4 are cleared, while 0x8 and higher stay set.
    // {"w":100,"h":50,"size":2048} takes this path without mimetype, but a body missing "h" leaves
    // mask0 at -6.
    if (mask0 == -8) {
      return ThumbnailInfo(width, height, size, mimeType)
    }
    // The constructor is looked up once and cached. Its parameter list ends with the Int mask and
    // a marker type, for which null is passed.
    val localConstructor: Constructor<ThumbnailInfo> = this.constructorRef
        ?: ThumbnailInfo::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
            Long::class.java, String::class.java, Int::class.java,
            JsonExceptions.CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(width, height, size, mimeType, mask0, null)
  }

  /**
   * The four keys are written with the same names the reader accepts, including mimetype when it
   * is null.
   */
  override fun toJson(writer: um3, value_: ThumbnailInfo?) {
    if (value_ != null) {
      writer.b()
      writer.y("w")
      intAdapter.toJson(writer, value_.width)
      writer.y("h")
      intAdapter.toJson(writer, value_.height)
      writer.y("size")
      longAdapter.toJson(writer, value_.size)
      writer.y("mimetype")
      nullableStringAdapter.toJson(writer, value_.mimeType)
      writer.g()
      return
    }
    NullChecks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }

  override fun toString(): String = StringLookup.build(35, "GeneratedJsonAdapter(ThumbnailInfo)")
}
