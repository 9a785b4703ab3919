/*
 * Converts a call negotiation description between JSON and CallNegotiateContent.Description,
 * mapping the JSON keys "type" and "sdp" onto its two nullable properties. fromJson looks each key
 * up in the options table, and the position it finds (0 or 1) chooses the delegate adapter. toJson
 * writes the same two keys in the same order, so both directions use the same names.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

/**
 * Generated adapter for
 * [org.gallarel.android.sdk.api.session.room.model.call.CallNegotiateContent.Description]
 */
public class CallNegotiateContent_DescriptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallNegotiateContent.Description>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

  private val nullableSdpTypeAdapter: JsonAdapter<SdpType?> = moshi.adapter(SdpType::class.java,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sdp")

  public override fun fromJson(reader: JsonReader): CallNegotiateContent.Description {
    // Both locals start as null, so a missing key or a JSON null gives null in the result. If a
    // key repeats, the last value read is kept.
    var type: SdpType? = null
    var sdp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Read and bind property values according to matched JSON name
        0 -> type = nullableSdpTypeAdapter.fromJson(reader)
        1 -> sdp = nullableStringAdapter.fromJson(reader)
        // Skip unknown names and their values
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CallNegotiateContent.Description(
        type = type,
        sdp = sdp
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallNegotiateContent.Description?) {
    // A null value is rejected rather than written, so callers holding nullable values need the
    // nullSafe wrapper named in the message.
    if (value_ == null) throw
        NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("type")
    nullableSdpTypeAdapter.toJson(writer, value_.type)
    writer.name("sdp")
    nullableStringAdapter.toJson(writer, value_.sdp)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(" + "CallNegotiateContent.Description" + ")"
}
