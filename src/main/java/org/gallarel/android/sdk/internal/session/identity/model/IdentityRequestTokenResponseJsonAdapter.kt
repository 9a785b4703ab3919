/*
 * Reads and writes an IdentityRequestTokenResponse as a JSON object with one required string
 * field, "sid", and passes the string value itself to Moshi's String adapter.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class IdentityRequestTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRequestTokenResponse>() {
  /**
   * selectName returns the index into this list, so 0 means "sid" and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sid")

  public override fun fromJson(reader: JsonReader): IdentityRequestTokenResponse {
    var sid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sid = stringAdapter.fromJson(reader)
          if (sid == null) {
            // A JSON null for sid is rejected here, and a missing key is caught after the loop; if
            // "sid" appears twice, the later value overwrites the earlier one.
            throw JsonExceptions.unexpectedNull("sid", "sid", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (sid == null) {
      throw JsonExceptions.missingProperty("sid", "sid", reader)
    }
    return IdentityRequestTokenResponse(sid)
  }

  /**
   * Writes exactly one key, "sid"; a null value is handed to throwNullValue and nothing is
   * written.
   */
  public override fun toJson(writer: JsonWriter, value: IdentityRequestTokenResponse?): Unit {
    if (value == null) {
      LogMessageFormatter.throwNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
      return
    }
    writer.beginObject()
    writer.name("sid")
    stringAdapter.toJson(writer, value.sid)
    writer.endObject()
  }

  public override fun toString(): String = StringLookup.lookup(50, "GeneratedJsonAdapter(IdentityRequestTokenResponse)")
}
