/*
 * Maps a poll question to and from a JSON object that carries two optional text keys, one per
 * property. fromJson clears one of two mask bits for each key it meets and uses the direct
 * constructor only when both keys appeared. Otherwise it goes through a cached reflective
 * constructor that receives the mask. toJson writes both keys back.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.StringLookup
import unnamed.JsonExceptions
import unnamed.NullChecks
import unnamed.um3

/**
 * Both "org.gallarel.msc1767.text" and "m.text" are read, each into its own property. Neither key
 * replaces the other.
 */
class PollQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<org.gallarel.android.sdk.api.session.room.model.message.PollQuestion>() {

  @Volatile
  private var constructorRef: Constructor<PollQuestion>? = null

  private val options: JsonReader.Options =
      JsonReader.Options.of("org.gallarel.msc1767.text", "m.text")

  /**
   * A single String adapter serves both keys, since both properties are nullable Strings. A JSON
   * null is stored as null without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "unstableQuestion")

  override fun fromJson(reader: JsonReader): org.gallarel.android.sdk.api.session.room.model.message.PollQuestion {
    reader.beginObject()
    var unstableQuestion: String? = null
    var question: String? = null
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          unstableQuestion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          question = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // -4 means both 0x1 and 0x2 were cleared. A body containing only "m.text" leaves mask0 at -3
    // and takes the reflective path.
    if (mask0 == -4) {
      return PollQuestion(unstableQuestion, question)
    }
    // The constructor is resolved on first need and cached. Two threads may each look it up, and
    // either result is kept.
    val localConstructor: Constructor<PollQuestion> = this.constructorRef
        ?: PollQuestion::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.java, JsonExceptions.CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(unstableQuestion, question, mask0, null)
  }

  /**
   * Both keys are always written, including when their property is null.
   */
  override fun toJson(writer: um3, value_: PollQuestion?) {
    if (value_ != null) {
      writer.b()
      writer.y("org.gallarel.msc1767.text")
      nullableStringAdapter.toJson(writer, value_.unstableQuestion)
      writer.y("m.text")
      nullableStringAdapter.toJson(writer, value_.question)
      writer.g()
      return
    }
    NullChecks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }

  override fun toString(): String = StringLookup.build(34, "GeneratedJsonAdapter(PollQuestion)")
}
