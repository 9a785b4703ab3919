/*
 * Maps the single key m.call.transferee to and from CallCapabilities through a nullable Boolean
 * adapter. fromJson uses mask0 to note whether the key appeared. If it did, fromJson builds the
 * object with the primary constructor. If not, it uses the default-argument constructor, found by
 * reflection and cached in constructorRef, so transferee takes its declared default.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup
import java.lang.reflect.Constructor

internal class CallCapabilitiesJsonAdapter(moshi: Moshi) : JsonAdapter<CallCapabilities>() {
  private val options: JsonReader.Options = JsonReader.Options.of("m.call.transferee")

  /**
   * Boolean is requested as the boxed type so that a JSON null decodes to null rather than
   * failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "transferee")

  @Volatile
  private var constructorRef: Constructor<CallCapabilities>? = null

  override fun fromJson(reader: JsonReader): CallCapabilities {
    var transferee: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          transferee = nullableBooleanAdapter.fromJson(reader)
          // transferee is the only parameter, so the mask is assigned outright: 0xfffffffe is -1
          // with bit 0 cleared. An explicit JSON null still counts as present and overrides the
          // default.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      return CallCapabilities(
          transferee = transferee
      )
    }
    // Reached only when the key was absent; mask0 is then still -1, so every bit requests a
    // default.
    val localConstructor: Constructor<CallCapabilities> = this.constructorRef ?:
        CallCapabilities::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The trailing null fills the marker parameter of the generated constructor.
    return localConstructor.newInstance(transferee, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: CallCapabilities?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // The key is always written; with serializeNulls off, Moshi omits it when transferee is null.
    writer.beginObject()
    writer.name("m.call.transferee")
    nullableBooleanAdapter.toJson(writer, value.transferee)
    writer.endObject()
  }

  override fun toString(): String {
    return StringLookup.build(38, "GeneratedJsonAdapter(CallCapabilities)")
  }
}
