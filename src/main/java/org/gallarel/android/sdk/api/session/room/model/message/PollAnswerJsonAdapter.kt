/*
 * Converts PollAnswer objects to and from JSON objects with three string fields, each read and
 * written through one nullable String adapter. fromJson matches keys against a fixed options
 * table, clears a mask bit for each key it sees, and skips unknown keys. If all three keys appear,
 * the regular constructor is called. Otherwise a reflected constructor that takes the mask is
 * cached in a volatile field and used for absent fields.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.io.IOException
import java.lang.reflect.Constructor
import unnamed.ConstructorMarkers
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter

class PollAnswerJsonAdapter(moshi: Moshi) : JsonAdapter<PollAnswer>() {
    /**
     * Index order matters: 0, 1 and 2 select the id, unstableAnswer and answer branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "org.gallarel.msc1767.text", "m.text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<PollAnswer>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PollAnswer {
        var id: String? = null
        var unstableAnswer: String? = null
        var answer: String? = null
        // All bits start set, and bits 0, 1 and 2 are cleared as their fields arrive, so seeing
        // all three gives -1 and not 7, which is -8.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    unstableAnswer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    answer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -8) {
            return PollAnswer(id, unstableAnswer, answer)
        } else {
            // Concurrent callers may each look up the constructor; each stores the same result.
            var constructorRef = constructorRef
            if (constructorRef == null) {
                val constructorSignature = arrayOf<Class<*>?>(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType!!, ConstructorMarkers.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = PollAnswer::class.java.getDeclaredConstructor(*constructorSignature)
                this.constructorRef = constructorRef
            }

            val localCtor = constructorRef!!
            // Only id seen leaves mask -2, so bits 1 and 2 tell the constructor to default those
            // two arguments; the trailing null fills the marker slot.
            return localCtor.newInstance(id, unstableAnswer, answer, mask, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PollAnswer?) {
        // Null values are rejected here.
        if (value_ == null) {
            JsonExceptions.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            nullableStringAdapter.toJson(writer, value_.id)
            writer.name("org.gallarel.msc1767.text")
            nullableStringAdapter.toJson(writer, value_.unstableAnswer)
            writer.name("m.text")
            nullableStringAdapter.toJson(writer, value_.answer)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("PollAnswer").append(')')
        }
    }
}
