/*
 * Converts CallInviteContent.Offer to and from a JSON object with keys type and sdp. fromJson
 * decodes type through the SdpType adapter and notes in mask0 whether type appeared. That decides
 * between the primary constructor and a cached, reflectively found default-argument constructor.
 * toJson writes both keys with the same adapters.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import java.lang.reflect.Constructor

internal class CallInviteContent_OfferJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteContent.Offer>() {
  /**
   * selectName returns 0 for type and 1 for sdp.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

  /**
   * SdpType values are decoded by whichever adapter this Moshi instance provides for that type.
   */
  private val nullableSdpTypeAdapter: JsonAdapter<SdpType?> = moshi.adapter<SdpType?>(SdpType::class.java,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "sdp")

  @Volatile
  private var constructorRef: Constructor<CallInviteContent.Offer>? = null

  override fun fromJson(reader: JsonReader): CallInviteContent.Offer {
    var type: SdpType? = null
    var sdp: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = nullableSdpTypeAdapter.fromJson(reader)
          // type is the only tracked parameter, so the mask is assigned outright: 0xfffffffe is -1
          // with bit 0 cleared. A JSON null type still counts as present.
          mask0 = 0xfffffffe.toInt()
        }
        1 -> {
          // sdp has no mask bit, so it reaches whichever constructor the presence of type selects.
          sdp = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object holding only sdp leaves mask0 at -1 and falls through to the
    // reflective constructor, so type takes its default.
    if (mask0 == 0xfffffffe.toInt()) {
      return CallInviteContent.Offer(
          type = type,

          sdp = sdp
      )
    }
    // The lookup matches the generated constructor: type, sdp, the int mask, then the marker type.
    val localConstructor: Constructor<CallInviteContent.Offer> = this.constructorRef ?:
        CallInviteContent.Offer::class.java.getDeclaredConstructor(SdpType::class.java,
        String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(type, sdp, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallInviteContent.Offer?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Both keys are always named; with serializeNulls off, Moshi drops whichever one has a null
    // value.
    writer.beginObject()
    writer.name("type")
    nullableSdpTypeAdapter.toJson(writer, value.type)
    writer.name("sdp")
    nullableStringAdapter.toJson(writer, value.sdp)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(45, "GeneratedJsonAdapter(CallInviteContent.Offer)")
  }
}
