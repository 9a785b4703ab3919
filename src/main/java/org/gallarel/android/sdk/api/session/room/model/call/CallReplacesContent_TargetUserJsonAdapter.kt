/*
 * Converts a call replacement's target user between JSON and CallReplacesContent.TargetUser using
 * the keys id, display_name and avatar_url. No property is tracked as defaultable, so fromJson
 * always builds the object with a direct constructor call. id is the only required key; the other
 * two are nullable and end up null when absent. The same two delegate adapters serve both reading
 * and writing.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

/**
 * Generated adapter for
 * [org.gallarel.android.sdk.api.session.room.model.call.CallReplacesContent.TargetUser]
 */
public class CallReplacesContent_TargetUserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallReplacesContent.TargetUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "display_name", "avatar_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "displayName")

  public override fun fromJson(reader: JsonReader): CallReplacesContent.TargetUser {
    var id: String? = null
    var displayName: String? = null
    var avatarUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Read and bind property values according to matched JSON name
        0 -> {
          // An explicit JSON null for id fails at once, and the error names both the property and
          // its JSON key.
          id = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("id", "id",
              reader)
        }
        1 -> {
          displayName = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          avatarUrl = nullableStringAdapter.fromJson(reader)
        }
        // Skip unknown names and their values
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If id is still null here, the key never appeared, and that is reported as a missing property
    // instead. For example, {"display_name":"A"} fails, while {"id":"x"} gives a TargetUser whose
    // name and avatar are null.
    return CallReplacesContent.TargetUser(
        id = id ?: throw JsonExceptions.missingProperty("id", "id", reader),
        displayName = displayName,
        avatarUrl = avatarUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallReplacesContent.TargetUser?) {
    if (value_ == null) throw
        NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // Keys are written in the order of the options table, so output read back by fromJson maps to
    // the same properties.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("display_name")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.name("avatar_url")
    nullableStringAdapter.toJson(writer, value_.avatarUrl)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(" + "CallReplacesContent.TargetUser" + ")"
}
