/*
 * Converts SyncWorker.Params to and from JSON objects with Moshi. fromJson reads fields by name
 * into local variables and records in a bitmask which of the five defaulted fields were present.
 * That mask chooses between calling the Params constructor directly and calling Kotlin's synthetic
 * defaults constructor through reflection, which is looked up once and cached. toJson writes all
 * six fields in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.sync.job

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.internal.session.sync.job.SyncWorker.Params
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.NullChecks

class SyncWorker_ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<Params>() {
    /**
     * The order of these names sets the indices that selectName returns below, from 0 for
     * sessionId to 5 for lastFailureMessage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "timeout", "delay",
            "periodic", "forceImmediate", "lastFailureMessage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sessionId")

    /**
     * timeout and delay share this adapter, and periodic and forceImmediate share the boolean
     * adapter below.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "timeout")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "periodic")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "lastFailureMessage")

    /**
     * Volatile so that a constructor found on one thread is seen by others; if two threads race,
     * both just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Params>? = null

    override fun fromJson(reader: JsonReader): Params {
        var sessionId: String? = null
        // These starting values are placeholders that matter only when the field is present;
        // otherwise its mask bit stays set and the defaults constructor ignores the value.
        var timeout: Long? = 0L
        var delay: Long? = 0L
        var periodic: Boolean? = false
        var forceImmediate: Boolean? = false
        var lastFailureMessage: String? = null
        // Bit 0 belongs to sessionId and is never cleared, and bits 1 to 5 are cleared as timeout
        // through lastFailureMessage are read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names and their values are skipped, so extra JSON fields do not
                    // cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null sessionId fails here, while a missing one fails only after the
                // object is read.
                0 -> sessionId = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("sessionId",
                        "sessionId", reader)
                1 -> {
                    timeout = longAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("timeout",
                            "timeout", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    delay = longAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("delay", "delay",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    periodic = booleanAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("periodic",
                            "periodic", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    forceImmediate = booleanAdapter.fromJson(reader)
                            ?: throw JsonExceptions.unexpectedNull("forceImmediate", "forceImmediate", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // An explicit null is accepted, and it still clears the bit, so null replaces
                    // the Params default.
                    lastFailureMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // With all five fields present the mask is 0xffffffc1. With only sessionId and timeout,
        // for example, it is 0xfffffffd, so the reflective path runs and bits 2 to 5 make delay,
        // periodic, forceImmediate and lastFailureMessage take their defaults.
        if (mask0 == 0xffffffc1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Params(
                    sessionId = sessionId ?: throw JsonExceptions.missingProperty("sessionId", "sessionId", reader),
                    timeout = timeout!!,
                    delay = delay!!,
                    periodic = periodic!!,
                    forceImmediate = forceImmediate!!,
                    lastFailureMessage = lastFailureMessage
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?: Params::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The arguments must follow the parameter types given to getDeclaredConstructor,
            // ending with the mask and a null marker.
            return localConstructor.newInstance(
                    sessionId ?: throw JsonExceptions.missingProperty("sessionId", "sessionId", reader),
                    timeout,
                    delay,
                    periodic,
                    forceImmediate,
                    lastFailureMessage,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Params?) {
        if (value_ == null) {
            // The return keeps anything from being written if this call comes back without
            // throwing.
            NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("sessionId")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.name("timeout")
        longAdapter.toJson(writer, value_.timeout)
        writer.name("delay")
        longAdapter.toJson(writer, value_.delay)
        writer.name("periodic")
        booleanAdapter.toJson(writer, value_.periodic)
        writer.name("forceImmediate")
        booleanAdapter.toJson(writer, value_.forceImmediate)
        writer.name("lastFailureMessage")
        nullableStringAdapter.toJson(writer, value_.lastFailureMessage)
        writer.endObject()
    }

    override fun toString(): String = LogMessageFormatter.format(39, "GeneratedJsonAdapter(SyncWorker.Params)")
}
