/*
 * Converts a JSON object with an "accepted" array of strings to and from AcceptedTermsContent.
 * fromJson reads the object once and keeps a bit mask that records whether the key was seen. If
 * the key was seen, it calls the plain constructor. If the key is absent, it calls a
 * default-argument constructor found by reflection and cached in constructorRef. toJson writes the
 * single key back through the same list adapter.
 */
package org.gallarel.android.sdk.internal.session.sync.model.accountdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes

internal class AcceptedTermsContentJsonAdapter(moshi: Moshi) : JsonAdapter<AcceptedTermsContent>() {
    /**
     * The constructor is looked up on the first object that lacks the key and then reused. The
     * field is volatile so other threads see the stored reference, and a race only repeats the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AcceptedTermsContent>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("accepted")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(ParameterizedTypes.of(List::class.java, String::class.java), setOf<Annotation>(), "acceptedTerms")

    override fun fromJson(reader: JsonReader): AcceptedTermsContent {
        var acceptedTerms: List<String>? = null
        // -1 while the default value is still needed, -2 once the field was read
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, so a present key never leaves
                    // acceptedTerms null. If the key appears twice, the later value overwrites the
                    // earlier one.
                    acceptedTerms = listOfStringAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("acceptedTerms", "accepted", reader)
                    mask = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -2 means the key was read and acceptedTerms is non-null, so the property
        // default is not needed.
        if (mask == -2) {
            return AcceptedTermsContent(
                acceptedTerms = acceptedTerms!!
            )
        }
        // Missing field: use the synthetic constructor that fills in the default value
        val localConstructor = this.constructorRef
            ?: AcceptedTermsContent::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Mask -1 is all ones in binary, so bit 0 is set. That tells the default-argument
        // constructor to ignore the null first argument and use the property's default. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(acceptedTerms, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: AcceptedTermsContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accepted")
        listOfStringAdapter.toJson(writer, value_.acceptedTerms)
        writer.endObject()
    }

    override fun toString(): String {
        // The number is only a starting capacity for the builder and has no effect on the
        // resulting text.
        return buildString(42) {
            append("GeneratedJsonAdapter(")
            append("AcceptedTermsContent")
            append(')')
        }
    }
}
