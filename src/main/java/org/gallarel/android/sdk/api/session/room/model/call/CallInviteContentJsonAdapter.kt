/*
 * Converts CallInviteContent, including its nested Offer and CallCapabilities, to and from JSON.
 * fromJson decodes seven keys through child adapters and records in mask0 whether party_id,
 * invitee and capabilities were present. When all three were present, fromJson calls the primary
 * constructor. Otherwise it calls a default-argument constructor, looked up once by reflection and
 * cached in constructorRef. toJson writes the seven keys in option order, passing offer and
 * capabilities to their own adapters.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import java.lang.reflect.Constructor

internal class CallInviteContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteContent>() {
  /**
   * The indexes selectName returns follow this order, from call_id at 0 to capabilities at 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id",
      "offer", "version", "lifetime", "invitee", "capabilities")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "callId")

  /**
   * Offer is read by the adapter Moshi resolves for CallInviteContent.Offer, such as
   * CallInviteContent_OfferJsonAdapter.
   */
  private val nullableOfferAdapter: JsonAdapter<CallInviteContent.Offer?> =
      moshi.adapter<CallInviteContent.Offer?>(CallInviteContent.Offer::class.java, emptySet(),
      "offer")

  /**
   * lifetime uses the boxed Integer type, so a JSON null or an absent key leaves it null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "lifetime")

  private val nullableCallCapabilitiesAdapter: JsonAdapter<CallCapabilities?> =
      moshi.adapter<CallCapabilities?>(CallCapabilities::class.java, emptySet(), "capabilities")

  @Volatile
  private var constructorRef: Constructor<CallInviteContent>? = null

  override fun fromJson(reader: JsonReader): CallInviteContent {
    var callId: String? = null
    var partyId: String? = null
    var offer: CallInviteContent.Offer? = null
    var version: String? = null
    var lifetime: Int? = null
    var invitee: String? = null
    var capabilities: CallCapabilities? = null
    // Only party_id (bit 1), invitee (bit 5) and capabilities (bit 6) clear bits. callId, offer,
    // version and lifetime leave mask0 unchanged.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Here call_id is read as nullable and never checked, so a missing or null call_id
          // yields a null callId instead of an exception.
          callId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          partyId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          offer = nullableOfferAdapter.fromJson(reader)
        }
        3 -> {
          version = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          lifetime = nullableIntAdapter.fromJson(reader)
        }
        5 -> {
          invitee = nullableStringAdapter.fromJson(reader)
          // A JSON null for invitee still clears the bit, so the explicit null replaces the
          // default.
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          capabilities = nullableCallCapabilitiesAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
            // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff9d is -1 with bits 1, 5 and 6 cleared (2 + 32 + 64 = 0x62). For example, JSON
    // without capabilities leaves bit 6 set, giving 0xffffffdd, so the reflective constructor
    // supplies the default capabilities.
    if (mask0 == 0xffffff9d.toInt()) {
      return CallInviteContent(
          callId = callId,

          partyId = partyId,

          offer = offer,

          version = version,

          lifetime = lifetime,

          invitee = invitee,

          capabilities = capabilities
      )
    }
    // lifetime is matched as boxed Integer because the property is nullable; the int mask and the
    // marker follow the seven properties.
    val localConstructor: Constructor<CallInviteContent> = this.constructorRef ?:
        CallInviteContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, CallInviteContent.Offer::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, CallCapabilities::class.java,
        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // No required-property check occurs on this path; the trailing null fills the marker slot.
    return localConstructor.newInstance(callId, partyId, offer, version, lifetime, invitee,
        capabilities, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallInviteContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Each key is written on every call; with serializeNulls off, Moshi omits keys whose values
    // are null.
    writer.beginObject()
    writer.name("call_id")
    nullableStringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("offer")
    nullableOfferAdapter.toJson(writer, value.offer)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.name("lifetime")
    nullableIntAdapter.toJson(writer, value.lifetime)
    writer.name("invitee")
    nullableStringAdapter.toJson(writer, value.invitee)
    writer.name("capabilities")
    nullableCallCapabilitiesAdapter.toJson(writer, value.capabilities)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(39, "GeneratedJsonAdapter(CallInviteContent)")
  }
}
