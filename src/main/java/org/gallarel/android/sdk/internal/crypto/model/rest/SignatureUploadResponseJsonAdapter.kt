/*
 * Converts SignatureUploadResponse to and from a JSON object whose one known key, failures, maps
 * strings to maps of strings to UploadResponseFailure values, all handled by one adapter built
 * from the Moshi instance. fromJson notes in mask0 whether failures appeared. It uses the primary
 * constructor when it did, or a cached reflective constructor carrying the mask when it did not,
 * so the property's default fills the gap. Unknown keys are skipped.
 */
package org.gallarel.android.sdk.internal.crypto.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.ParameterizedTypes
import unnamed.StringLookup

internal class SignatureUploadResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignatureUploadResponse>() {
    private val options = JsonReader.Options.of("failures")

    private val nullableMapOfStringMapOfStringUploadResponseFailureAdapter =
            moshi.adapter<Map<String, Map<String, UploadResponseFailure>?>?>(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, UploadResponseFailure::class.java)),
            emptySet(), "failures")

    @Volatile
    private var constructorRef: Constructor<SignatureUploadResponse>? = null

    override fun fromJson(reader: JsonReader): SignatureUploadResponse {
        var failures: Map<String, Map<String, UploadResponseFailure?>?>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    failures = nullableMapOfStringMapOfStringUploadResponseFailureAdapter.fromJson(reader)
                    // The mask is assigned directly rather than cleared bit by bit, since failures
                    // is the only tracked property. -1 with bit 0 cleared equals 0xfffffffe, the
                    // value tested after endObject, and an explicit null also lands here.
                    mask0 = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            SignatureUploadResponse(
                    failures = failures
            )
        } else {
            // The lookup runs only for the first object that lacks failures, and later ones reuse
            // constructorRef. A concurrent first call may repeat the lookup, which only replaces
            // the cached value.
            val localConstructor = constructorRef ?:
                SignatureUploadResponse::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                    failures,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SignatureUploadResponse?) {
        if (value_ == null) {
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }

        writer.beginObject()
        writer.name("failures")
        nullableMapOfStringMapOfStringUploadResponseFailureAdapter.toJson(writer, value_.failures)
        writer.endObject()
    }

    override fun toString(): String = StringLookup.buildString(45, "GeneratedJsonAdapter(SignatureUploadResponse)")
}
