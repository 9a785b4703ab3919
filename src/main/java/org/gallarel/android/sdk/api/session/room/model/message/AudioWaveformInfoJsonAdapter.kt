/*
 * Converts AudioWaveformInfo to and from a JSON object holding a duration number and a waveform
 * array. fromJson marks each key it reads in mask0. It then calls the plain constructor when both
 * keys appeared, or otherwise a reflectively found constructor that fills in defaults, kept in
 * constructorRef. toJson writes both keys back in the same order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AudioWaveformInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AudioWaveformInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "waveform")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "duration")

  /**
   * The list's element type is the boxed Int, so a waveform entry may be JSON null. The whole list
   * may also be null or absent.
   */
  private val nullableListOfNullableIntAdapter: JsonAdapter<List<Int?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
          emptySet(), "waveform")

  @Volatile
  private var constructorRef: Constructor<AudioWaveformInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AudioWaveformInfo)"

  override fun fromJson(reader: JsonReader): AudioWaveformInfo {
    var duration: Int? = null
    var waveform: List<Int?>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // duration
          duration = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // waveform
          waveform = nullableListOfNullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given only waveform, mask0 is -3, not ~0x3, so duration takes its default.
    return if (mask0 == 0x0003.inv()) {
      AudioWaveformInfo(
          duration = duration,
          waveform = waveform
      )
    } else {
      val localConstructor: Constructor<AudioWaveformInfo> = this.constructorRef ?:
          AudioWaveformInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          duration,
          waveform,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AudioWaveformInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("waveform")
    nullableListOfNullableIntAdapter.toJson(writer, value_.waveform)
    writer.endObject()
  }
}
