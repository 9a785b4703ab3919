/*
 * Reads and writes CallRejectContent as JSON with the keys call_id, party_id, version and reason.
 * call_id is required: an explicit null fails while reading, and an absent key fails when the
 * object is built. fromJson records in a bit mask whether party_id and reason appeared. If both
 * did, it calls the constructor directly; otherwise it calls the default-argument constructor
 * through reflection, which it caches in constructorRef.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

/**
 * Generated adapter for [org.gallarel.android.sdk.api.session.room.model.call.CallRejectContent]
 */
public class CallRejectContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallRejectContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id", "version",
      "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "callId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "partyId")

  private val nullableEndCallReasonAdapter: JsonAdapter<EndCallReason?> =
      moshi.adapter(EndCallReason::class.java, emptySet(), "reason")

  /**
   * Caches the reflective constructor. Threads that run fromJson at the same time before it is set
   * may each look it up, but they find the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CallRejectContent>? = null

  public override fun fromJson(reader: JsonReader): CallRejectContent {
    var callId: String? = null
    var partyId: String? = null
    var version: String? = null
    var reason: EndCallReason? = null
    // mask0 starts with every bit set. Bit value 2 stands for partyId and 8 for reason, and each
    // is cleared once its key is read, even when the value is null. version has no bit here, so
    // its parsed value, or null, is always passed as it is.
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
          version = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          reason = nullableEndCallReasonAdapter.fromJson(reader)
          // Mark the defaultable property as present
          mask0 = mask0 and 8.inv()
        }
        // Skip unknown names and their values
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 is -1 with the values 2 and 8 cleared, meaning both party_id and reason were
    // seen. For example, JSON with only call_id and reason leaves mask0 at 0xfffffff7, which fails
    // this test and takes the reflective path.
    if (mask0 == 0xfffffff5.toInt()) {
      // Constructor invocation is optimized by calling directly when all defaultable
      // properties are present
      return CallRejectContent(
          callId = callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader),
          partyId = partyId,
          version = version,
          reason = reason
      )
    }
    // Reflection is used when arguments are not all present as they have default values.
    val localConstructor: Constructor<CallRejectContent>? = constructorRef
    // The lookup lists the four property types, then the Int mask and the marker type, which is
    // the shape of the constructor Kotlin generates for default arguments.
    val constructor = localConstructor ?: CallRejectContent::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, EndCallReason::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }

    // mask0 is passed as it is, so each parameter whose bit is still set takes its default value,
    // and null fills the marker slot. The call_id check runs here too, because this path is
    // reached whenever either defaultable key is absent.
    @Suppress("UNCHECKED_CAST")

    return constructor.newInstance(
        callId ?: throw JsonExceptions.missingProperty("callId", "call_id", reader),
        partyId,
        version,
        reason,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallRejectContent?) {
    if (value_ == null) throw
        NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // The four keys are written in the same order as the options table. How null values appear in
    // the output is left to the writer and the delegate adapters.
    writer.beginObject()
    writer.name("call_id")
    stringAdapter.toJson(writer, value_.callId)
    writer.name("party_id")
    nullableStringAdapter.toJson(writer, value_.partyId)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("reason")
    nullableEndCallReasonAdapter.toJson(writer, value_.reason)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(" + "CallRejectContent" + ")"
}
