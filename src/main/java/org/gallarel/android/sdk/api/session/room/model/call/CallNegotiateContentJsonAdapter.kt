/*
 * Converts CallNegotiateContent to and from a JSON object with keys call_id, party_id, lifetime,
 * description and version. fromJson requires call_id, decodes the nested Description through its
 * own adapter, and tracks whether party_id and description appeared using bits in mask0. When both
 * appeared it calls the primary constructor. Otherwise it calls the default-argument constructor,
 * found by reflection and cached in constructorRef. toJson writes the five keys in option order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import java.lang.reflect.Constructor

internal class CallNegotiateContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallNegotiateContent>() {
  /**
   * The when in fromJson depends on this order: call_id 0, party_id 1, lifetime 2, description 3,
   * version 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id", "lifetime",
      "description", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "callId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "partyId")

  /**
   * Boxed Integer lets a JSON null for lifetime decode to null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "lifetime")

  /**
   * description is decoded by the adapter Moshi resolves for CallNegotiateContent.Description.
   */
  private val nullableDescriptionAdapter: JsonAdapter<CallNegotiateContent.Description?> =
      moshi.adapter<CallNegotiateContent.Description?>(CallNegotiateContent.Description::class.java,
      emptySet(), "description")

  @Volatile
  private var constructorRef: Constructor<CallNegotiateContent>? = null

  override fun fromJson(reader: JsonReader): CallNegotiateContent {
    var callId: String? = null
    var partyId: String? = null
    var lifetime: Int? = null
    var description: CallNegotiateContent.Description? = null
    var version: String? = null
    // Only party_id (bit 1) and description (bit 3) clear bits. callId is required, and lifetime
    // and version leave the mask unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          callId = stringAdapter.fromJson(reader)
          if (callId == null) {
            // callId is non-null with no default, so an explicit JSON null is rejected right away.
            throw JsonExceptions.unexpectedNull("callId", "call_id", reader)
          }
        }
        1 -> {
          partyId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          lifetime = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          description = nullableDescriptionAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          version = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 is -1 with bits 1 and 3 cleared: both party_id and description were read. For
    // example, omitting description leaves bit 3 set, giving 0xfffffffd, and the reflective path
    // fills description with its default.
    if (mask0 == 0xfffffff5.toInt()) {
      // callId has no mask bit, so a missing call_id is detected here.
      callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader)
      return CallNegotiateContent(
          callId = callId,

          partyId = partyId,

          lifetime = lifetime,

          description = description,

          version = version
      )
    }
    // The parameter types mirror the constructor in declaration order, with lifetime as boxed
    // Integer, followed by the int mask and the marker type.
    val localConstructor: Constructor<CallNegotiateContent> = this.constructorRef ?:
        CallNegotiateContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaObjectType, CallNegotiateContent.Description::class.java,
        String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The reflective path repeats the required-callId check before passing mask0 so that unset
    // properties get their defaults.
    return localConstructor.newInstance(callId ?:
            throw JsonExceptions.missingProperty("callId", "call_id", reader),
        partyId, lifetime, description, version, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallNegotiateContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All five keys are written on every call; with serializeNulls off, Moshi drops the keys of
    // null values.
    writer.beginObject()
    writer.name("call_id")
    stringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("lifetime")
    nullableIntAdapter.toJson(writer, value.lifetime)
    writer.name("description")
    nullableDescriptionAdapter.toJson(writer, value.description)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(42, "GeneratedJsonAdapter(CallNegotiateContent)")
  }
}
