/*
 * Converts CallCandidatesContent to and from a JSON object with Moshi. fromJson walks the object
 * key by key, hands each value to a child adapter, and records in mask0 which defaulted properties
 * were present. If all of them were present it calls the Kotlin constructor directly. Otherwise it
 * calls the synthetic default-argument constructor, which it finds by reflection once and caches
 * in constructorRef. toJson writes the four keys back in a fixed order through the same child
 * adapters.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import unnamed.Types
import java.lang.reflect.Constructor

internal class CallCandidatesContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallCandidatesContent>() {
  /**
   * The key order fixes the indexes that selectName returns in fromJson: call_id 0, party_id 1,
   * candidates 2, version 3. Reordering the keys means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id",
      "candidates", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "callId")

  /**
   * One nullable String adapter serves both party_id and version; the last argument only names the
   * property in Moshi's lookup errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "partyId")

  private val listOfCallCandidateAdapter: JsonAdapter<List<CallCandidate>> =
      moshi.adapter<List<CallCandidate>>(Types.newParameterizedType(List::class.java,
      CallCandidate::class.java), emptySet(), "candidates")

  @Volatile
  private var constructorRef: Constructor<CallCandidatesContent>? = null

  override fun fromJson(reader: JsonReader): CallCandidatesContent {
    var callId: String? = null
    var partyId: String? = null
    var candidates: List<CallCandidate>? = null
    var version: String? = null
    // Bit n stands for constructor parameter n, and a set bit tells Kotlin to use that parameter's
    // default. Starting at -1 marks every parameter as defaulted; reading party_id clears bit 1
    // and reading candidates clears bit 2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          callId = stringAdapter.fromJson(reader)
          if (callId == null) {
            // The adapter returns null for a JSON null, and callId has no default, so the null is
            // rejected here.
            throw JsonExceptions.unexpectedNull("callId", "call_id", reader)
          }
        }
        1 -> {
          partyId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          candidates = listOfCallCandidateAdapter.fromJson(reader)
          if (candidates == null) {
            throw JsonExceptions.unexpectedNull("candidates", "candidates", reader)
          }
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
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
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so this branch runs only when both party_id and
    // candidates were read. For example, a body with only call_id and candidates leaves mask0 at
    // 0xfffffffb and falls through, so party_id takes its declared default.
    if (mask0 == 0xfffffff9.toInt()) {
      // callId has no mask bit, so its absence is detected here and not through the mask.
      callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader)
      // candidates was read whenever this mask matches
      return CallCandidatesContent(
          callId = callId,

          partyId = partyId,

          candidates = candidates!!,

          version = version
      )
    }
    // The parameter list matches the default-argument constructor Kotlin generates: the four
    // properties, then the int mask, then the marker type.
    val localConstructor: Constructor<CallCandidatesContent> = this.constructorRef ?:
        CallCandidatesContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // candidates may still be null here, but then bit 2 is set, so the constructor swaps in its
    // default; the trailing null fills the marker slot.
    return localConstructor.newInstance(callId ?:
            throw JsonExceptions.missingProperty("callId", "call_id", reader),
        partyId, candidates, version, mask0, null)
  }

  /**
   * Rejects a null value instead of writing JSON null; callers who need null output wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: CallCandidatesContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All four keys are written on every call. With Moshi's serializeNulls left off, a null
    // partyId or version drops its key from the output.
    writer.beginObject()
    writer.name("call_id")
    stringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("candidates")
    listOfCallCandidateAdapter.toJson(writer, value.candidates)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(43, "GeneratedJsonAdapter(CallCandidatesContent)")
  }
}
