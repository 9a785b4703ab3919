/*
 * Reads and writes CallSelectAnswerContent as JSON with the keys call_id, party_id,
 * selected_party_id and version. call_id is required: a JSON null fails during reading, and an
 * absent key fails when the object is built. party_id and selected_party_id have default values,
 * so fromJson tracks their presence in a bit mask. When both are present it calls the constructor
 * directly; otherwise it uses the default-argument constructor found by reflection and cached in
 * constructorRef.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

/**
 * Generated adapter for
 * [org.gallarel.android.sdk.api.session.room.model.call.CallSelectAnswerContent]
 */
public class CallSelectAnswerContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallSelectAnswerContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id",
      "selected_party_id", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "callId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partyId")

  /**
   * Caches the reflective constructor between calls. If two threads race on the first lookup, each
   * finds and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CallSelectAnswerContent>? = null

  public override fun fromJson(reader: JsonReader): CallSelectAnswerContent {
    var callId: String? = null
    var partyId: String? = null
    var selectedPartyId: String? = null
    var version: String? = null
    // All bits start set. Bit value 2 stands for partyId and 4 for selectedPartyId, and each is
    // cleared once its key is read, even if the value is null. version has no bit here, so it is
    // always passed as parsed, or as null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Read and bind property values according to matched JSON name
        0 -> {
          callId = stringAdapter.fromJson(reader) ?: throw
              JsonExceptions.unexpectedNull("callId", "call_id", reader)
        }
        1 -> {
          partyId = nullableStringAdapter.fromJson(reader)
          // Mark the defaultable property as present
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          selectedPartyId = nullableStringAdapter.fromJson(reader)
          // Mark the defaultable property as present
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          version = nullableStringAdapter.fromJson(reader)
        }
        // Skip unknown names and their values
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with the values 2 and 4 cleared, so both defaultable keys were seen. JSON
    // with only call_id and party_id leaves 0xfffffffd, where the set 4 bit sends construction
    // down the reflective path.
    if (mask0 == 0xfffffff9.toInt()) {
      // Constructor invocation is optimized by calling directly when all defaultable
      // properties are present
      return CallSelectAnswerContent(
          callId = callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader),
          partyId = partyId,
          selectedPartyId = selectedPartyId,
          version = version
      )
    }
    // Reflection is used when arguments are not all present as they have default values.
    val localConstructor: Constructor<CallSelectAnswerContent>? = constructorRef
    // The parameter list is the four String properties, then the Int mask and the marker type,
    // matching the constructor Kotlin emits for default arguments.
    val constructor = localConstructor ?:
        CallSelectAnswerContent::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

    // Passing mask0 unchanged makes each parameter whose bit is still set take its default; for
    // example, with 0xfffffffd selectedPartyId gets its default while partyId keeps the parsed
    // value. null fills the marker slot.
    @Suppress("UNCHECKED_CAST")

    return constructor.newInstance(
        callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader),
        partyId,
        selectedPartyId,
        version,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallSelectAnswerContent?) {
    if (value_ == null) throw
        NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // Keys are written in options-table order. Null handling is left to the writer and
    // nullableStringAdapter.
    writer.beginObject()
    writer.name("call_id")
    stringAdapter.toJson(writer, value_.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value_.partyId)
    writer.name("selected_party_id")
    nullableStringAdapter.toJson(writer, value_.selectedPartyId)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(" + "CallSelectAnswerContent" + ")"
}
