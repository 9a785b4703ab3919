/*
 * Converts a poll-creation object to and from a JSON object with the keys question, kind,
 * max_selections and answers. Each value goes through a Moshi adapter built once when the adapter
 * is constructed. fromJson walks the keys against options and clears one mask bit per key it
 * finds. It then calls the plain constructor if all four keys were present; otherwise it calls a
 * cached reflective constructor that also takes the mask. toJson writes the same four keys in a
 * fixed order.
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

class PollCreationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<org.gallarel.android.sdk.api.session.room.model.message.PollCreationInfo>() {

  @Volatile
  private var constructorRef: Constructor<PollCreationInfo>? = null

  /**
   * The index of each name here is the branch number in fromJson's when: 0 question, 1 kind, 2
   * max_selections, 3 answers. Reordering the names without reordering the branches would store
   * values in the wrong properties.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("question", "kind", "max_selections", "answers")

  private val nullablePollQuestionAdapter: JsonAdapter<org.gallarel.android.sdk.api.session.room.model.message.PollQuestion?> =
      moshi.adapter(org.gallarel.android.sdk.api.session.room.model.message.PollQuestion::class.java, emptySet(), "question")

  private val nullablePollTypeAdapter: JsonAdapter<PollType?> =
      moshi.adapter(PollType::class.java, emptySet(), "kind")

  /**
   * This adapter is typed as non-null Int, so a JSON null comes back as null and is rejected in
   * fromJson instead of being stored.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "maxSelections")

  private val nullableListOfPollAnswerAdapter: JsonAdapter<List<PollAnswer>?> =
      moshi.adapter(s57.d(List::class.java,
      org.gallarel.android.sdk.api.session.room.model.message.PollAnswer::class.java), emptySet(), "answers")

  override fun fromJson(reader: JsonReader): org.gallarel.android.sdk.api.session.room.model.message.PollCreationInfo {
    // This 0 only fills the argument slot when max_selections is absent.
    var maxSelections: Int = 0
    reader.beginObject()
    var question: PollQuestion? = null
    var kind: PollType? = null
    var answers: List<PollAnswer>? = null
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          question = nullablePollQuestionAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          kind = nullablePollTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          maxSelections = intAdapter.fromJson(reader)
              ?: throw JsonExceptions.unexpectedNull("maxSelections", "max_selections", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          answers = nullableListOfPollAnswerAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with the low four bits cleared, so this branch runs only when every key appeared.
    // If only kind is missing, bit 0x2 stays set, mask0 is -14, and the reflective path below
    // runs.
    if (mask0 == -16) {
      return PollCreationInfo(question, kind, maxSelections, answers)
    }
    // The constructor is looked up once and kept in the volatile field. Its parameters are the
    // four properties, then an Int mask, then a marker type, the shape Kotlin gives a constructor
    // with default arguments. The marker argument is passed as null.
    val localConstructor: Constructor<PollCreationInfo> = this.constructorRef
        ?: PollCreationInfo::class.java.getDeclaredConstructor(PollQuestion::class.java,
            PollType::class.java, Int::class.java, List::class.java, Int::class.java,
            JsonExceptions.CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(question, kind, maxSelections, answers, mask0, null)
  }

  /**
   * All four keys are written whether or not they were present when read. A null value_ skips the
   * writing and goes to NullChecks.fail with a message pointing to nullSafe().
   */
  override fun toJson(writer: um3, value_: PollCreationInfo?) {
    if (value_ != null) {
      writer.b()
      writer.y("question")
      nullablePollQuestionAdapter.toJson(writer, value_.question)
      writer.y("kind")
      nullablePollTypeAdapter.toJson(writer, value_.kind)
      writer.y("max_selections")
      intAdapter.toJson(writer, value_.maxSelections)
      writer.y("answers")
      nullableListOfPollAnswerAdapter.toJson(writer, value_.answers)
      writer.g()
      return
    }
    NullChecks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }

  override fun toString(): String = StringLookup.build(38, "GeneratedJsonAdapter(PollCreationInfo)")
}
