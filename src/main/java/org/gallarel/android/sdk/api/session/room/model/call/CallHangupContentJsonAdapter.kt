/*
 * Converts CallHangupContent to and from a JSON object with keys call_id, party_id, version and
 * reason. fromJson requires call_id and uses bits in mask0 to track whether party_id and reason
 * appeared. It then builds the object with the primary constructor, or with a reflectively found
 * default-argument constructor cached in constructorRef when either key is missing. toJson writes
 * all four keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import java.lang.reflect.Constructor

internal class CallHangupContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallHangupContent>() {
  /**
   * These indexes drive the when in fromJson: call_id 0, party_id 1, version 2, reason 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id",
      "version", "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "callId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "partyId")

  /**
   * reason is decoded by whatever adapter this Moshi instance supplies for EndCallReason.
   */
  private val nullableEndCallReasonAdapter: JsonAdapter<EndCallReason?> =
      moshi.adapter<EndCallReason?>(EndCallReason::class.java, emptySet(), "reason")

  @Volatile
  private var constructorRef: Constructor<CallHangupContent>? = null

  override fun fromJson(reader: JsonReader): CallHangupContent {
    var callId: String? = null
    var partyId: String? = null
    var version: String? = null
    var reason: EndCallReason? = null
    // Only party_id (bit 1) and reason (bit 3) clear bits. callId is required, and version leaves
    // the mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          callId = stringAdapter.fromJson(reader)
          if (callId == null) {
            // A JSON null for call_id is refused because callId is non-null and has no default.
            throw JsonExceptions.unexpectedNull("callId", "call_id", reader)
          }
        }
        1 -> {
          partyId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          version = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          reason = nullableEndCallReasonAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
            // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 is -1 with bits 1 and 3 cleared, meaning both party_id and reason were read. For
    // example, a body with party_id but no reason gives 0xfffffff7 and takes the reflective path,
    // where reason falls back to its default.
    if (mask0 == 0xfffffff5.toInt()) {
      // callId has no mask bit, so a missing call_id is caught here.
      callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader)
      return CallHangupContent(
          callId = callId,

          partyId = partyId,

          version = version,

          reason = reason
      )
    }
    // The signature is the four properties followed by the int mask and the marker type, as Kotlin
    // lays out default-argument constructors.
    val localConstructor: Constructor<CallHangupContent> = this.constructorRef ?:
        CallHangupContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, EndCallReason::class.java,
        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The same required-callId check guards the reflective path, and mask0 tells the constructor
    // which arguments to replace with defaults.
    return localConstructor.newInstance(callId ?:
            throw JsonExceptions.missingProperty("callId", "call_id", reader),
        partyId, version, reason, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallHangupContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written in option order; with serializeNulls off, Moshi drops the keys of null
    // properties.
    writer.beginObject()
    writer.name("call_id")
    stringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.name("reason")
    nullableEndCallReasonAdapter.toJson(writer, value.reason)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(39, "GeneratedJsonAdapter(CallHangupContent)")
  }
}
