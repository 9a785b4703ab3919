/*
 * Converts SignInvitationBody to and from a JSON object with three required string fields, mxid,
 * token and private_key, all handled by one shared String adapter. fromJson stores each field in a
 * nullable local and rejects an explicit null as soon as it is read. It skips keys it does not
 * know, and only after endObject does it check that no field is missing before calling the
 * constructor. toJson writes the same three keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup

class SignInvitationBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SignInvitationBody>() {
  /**
   * The index order here fixes the when branches: 0 is mxid, 1 is token and 2 is private_key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mxid", "token", "private_key")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mxid")

  public override fun fromJson(reader: JsonReader): SignInvitationBody {
    var mxid: String? = null
    var token: String? = null
    var privateKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mxid = stringAdapter.fromJson(reader)
          if (mxid == null) {
            throw JsonExceptions.unexpectedNull("mxid", "mxid", reader)
          }
        }
        1 -> {
          token = stringAdapter.fromJson(reader)
          if (token == null) {
            throw JsonExceptions.unexpectedNull("token", "token", reader)
          }
        }
        2 -> {
          privateKey = stringAdapter.fromJson(reader)
          if (privateKey == null) {
            // The first argument is the Kotlin property name and the second is the JSON key; the
            // two differ only for private_key.
            throw JsonExceptions.unexpectedNull("privateKey", "private_key", reader)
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
    // These checks run after endObject, so the whole object has been read first; when several
    // fields are absent, the first one in mxid, token, private_key order is reported.
    if (mxid == null) {
      throw JsonExceptions.missingProperty("mxid", "mxid", reader)
    }
    if (token == null) {
      throw JsonExceptions.missingProperty("token", "token", reader)
    }
    if (privateKey == null) {
      throw JsonExceptions.missingProperty("privateKey", "private_key", reader)
    }
    return SignInvitationBody(mxid, token, privateKey)
  }

  /**
   * Keys are written in the same order as the options list; a null value goes to throwNullValue
   * and nothing is written.
   */
  public override fun toJson(writer: JsonWriter, value: SignInvitationBody?): Unit {
    if (value == null) {
      LogMessageFormatter.throwNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
      return
    }
    writer.beginObject()
    writer.name("mxid")
    stringAdapter.toJson(writer, value.mxid)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("private_key")
    stringAdapter.toJson(writer, value.privateKey)
    writer.endObject()
  }

  public override fun toString(): String = StringLookup.lookup(40, "GeneratedJsonAdapter(SignInvitationBody)")
}
