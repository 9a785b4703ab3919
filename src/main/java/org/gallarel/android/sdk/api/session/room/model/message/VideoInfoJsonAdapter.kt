/*
 * Converts video metadata to and from a JSON object with eight keys. Nested thumbnail data and
 * encrypted file data are handed to adapters taken from the same Moshi instance. fromJson clears a
 * mask bit for each key except mimetype. It calls the plain constructor only when all seven
 * tracked keys appeared, and otherwise a cached reflective constructor that takes the mask. toJson
 * writes all eight keys in the order options lists them.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import unnamed.StringLookup
import unnamed.JsonExceptions
import unnamed.NullChecks
import unnamed.um3

class VideoInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VideoInfo>() {

  @Volatile
  private var constructorRef: Constructor<VideoInfo>? = null

  /**
   * Each name's index is its branch number in fromJson, from 0 for mimetype to 7 for
   * thumbnail_file. Bit 1 shl index is what that branch clears.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("mimetype", "w", "h", "size", "duration", "thumbnail_info",
      "thumbnail_url", "thumbnail_file")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mimeType")

  /**
   * One Int adapter is shared by width, height and duration. A JSON null for any of them throws in
   * fromJson.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "width")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "size")

  /**
   * The nested objects are not parsed here; each is passed to whatever adapter Moshi resolves for
   * its type.
   */
  private val nullableThumbnailInfoAdapter: JsonAdapter<ThumbnailInfo?> =
      moshi.adapter(ThumbnailInfo::class.java, emptySet(), "thumbnailInfo")

  private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> =
      moshi.adapter(EncryptedFileInfo::class.java, emptySet(), "thumbnailFile")

  override fun fromJson(reader: JsonReader): VideoInfo {
    // The zeros only fill argument slots for keys that are absent.
    var width: Int = 0
    var size: Long = 0L
    reader.beginObject()
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    var height: Int = 0
    var duration: Int = 0
    var mimeType: String? = null
    var thumbnailInfo: ThumbnailInfo? = null
    var thumbnailUrl: String? = null
    var thumbnailFile: EncryptedFileInfo? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // mimetype clears no bit, so bit 0x1 stays set in every outcome.
          mimeType = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // The numeric keys w, h, size and duration reject a JSON null by throwing, rather than
          // keeping the placeholder.
          width = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("width", "w", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          height = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("height", "h", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          size = longAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("size", "size", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          duration = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("duration", "duration", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // For the three thumbnail keys, a JSON null is accepted and stored, and it still clears
          // the key's bit just as a value would.
          thumbnailInfo = nullableThumbnailInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          thumbnailUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          thumbnailFile = nullableEncryptedFileInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
      }
    }
    reader.endObject()
    // -255 is -1 with 0xFE cleared: every bit from 0x2 to 0x80 is clear, and 0x1 is still set. If
    // only thumbnail_file is missing, 0x80 stays set, mask0 is -127, and the reflective path below
    // runs.
    if (mask0 == -255) {
      return VideoInfo(mimeType, width, height, size, duration, thumbnailInfo, thumbnailUrl,
          thumbnailFile)
    }
    // The constructor lookup lists the eight property types followed by the Int mask and a marker
    // type. It is cached after the first use, and null is passed for the marker.
    val localConstructor: Constructor<VideoInfo> = this.constructorRef
        ?: VideoInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
            Int::class.java, Long::class.java, Int::class.java, ThumbnailInfo::class.java,
            String::class.java, EncryptedFileInfo::class.java, Int::class.java,
            JsonExceptions.CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(mimeType, width, height, size, duration, thumbnailInfo,
        thumbnailUrl, thumbnailFile, mask0, null)
  }

  /**
   * All eight keys are written even when their property is null, using the same JSON names
   * fromJson reads. A null value_ goes to NullChecks.fail instead.
   */
  override fun toJson(writer: um3, value_: VideoInfo?) {
    if (value_ != null) {
      writer.b()
      writer.y("mimetype")
      nullableStringAdapter.toJson(writer, value_.mimeType)
      writer.y("w")
      intAdapter.toJson(writer, value_.width)
      writer.y("h")
      intAdapter.toJson(writer, value_.height)
      writer.y("size")
      longAdapter.toJson(writer, value_.size)
      writer.y("duration")
      intAdapter.toJson(writer, value_.duration)
      writer.y("thumbnail_info")
      nullableThumbnailInfoAdapter.toJson(writer, value_.thumbnailInfo)
      writer.y("thumbnail_url")
      nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
      writer.y("thumbnail_file")
      nullableEncryptedFileInfoAdapter.toJson(writer, value_.thumbnailFile)
      writer.g()
      return
    }
    NullChecks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }

  override fun toString(): String = StringLookup.build(31, "GeneratedJsonAdapter(VideoInfo)")
}
