/*
 * Converts a poll response, a JSON object whose only known key is answers, a list of strings.
 * fromJson tracks that single key in bit 0x1 of the mask. It uses the direct constructor when the
 * key appeared and a cached reflective constructor when it did not.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.StringLookup
import unnamed.JsonExceptions
import unnamed.NullChecks
import unnamed.s57
import unnamed.um3

class PollResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PollResponse>() {

  @Volatile
  private var constructorRef: Constructor<PollResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("answers")

  /**
   * The list type passed here makes the element adapter String, so every entry of answers is read
   * as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(s57.d(List::class.java, String::class.java), emptySet(),
      "answers")

  override fun fromJson(reader: JsonReader): PollResponse {
    reader.beginObject()
    var answers: List<String>? = null
    // A bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          answers = nullableListOfStringAdapter.fromJson(reader)
          // Assigning -2 is the same as clearing bit 0x1 from -1, because answers is the only
          // tracked property.
          mask0 = -2
        }
      }
    }
    reader.endObject()
    // The key's presence alone picks this path, even if its value was null. An empty object leaves
    // mask0 at -1 and goes to the reflective constructor.
    if (mask0 == -2) {
      return PollResponse(answers)
    }
    // The cached constructor takes the list, the Int mask, and a marker parameter, for which null
    // is passed.
    val localConstructor: Constructor<PollResponse> = this.constructorRef
        ?: PollResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.java,
            JsonExceptions.CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(answers, mask0, null)
  }

  override fun toJson(writer: um3, value_: PollResponse?) {
    if (value_ != null) {
      writer.b()
      writer.y("answers")
      nullableListOfStringAdapter.toJson(writer, value_.answers)
      writer.g()
      return
    }
    NullChecks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }

  override fun toString(): String = StringLookup.build(34, "GeneratedJsonAdapter(PollResponse)")
}
