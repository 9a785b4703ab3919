/*
 * Maps an asserted identity (id, display name and avatar URL, all optional strings) between a JSON
 * object and AssertedIdentity. fromJson uses one shared nullable-string adapter for all three keys
 * and clears one mask bit for each key it sees. When all three keys appear, the ordinary
 * constructor is called. Otherwise a defaults-aware constructor, found by reflection and cached in
 * constructorRef, fills the gaps. toJson writes all three keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import org.gallarel.android.sdk.api.session.room.model.call.CallAssertedIdentityContent.AssertedIdentity
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringBuilders
import java.lang.reflect.Constructor

class CallAssertedIdentityContent_AssertedIdentityJsonAdapter(moshi: Moshi) : JsonAdapter<AssertedIdentity>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "display_name", "avatar_url")

    /**
     * This one nullable-string adapter serves all three fields, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<AssertedIdentity>? = null

    override fun toString(): String = StringBuilders.build(66, "GeneratedJsonAdapter(CallAssertedIdentityContent.AssertedIdentity)")

    override fun fromJson(reader: JsonReader): AssertedIdentity? {
        var id: String? = null
        var displayName: String? = null
        var avatarUrl: String? = null
        // Bits 0, 1 and 2 stand for id, display_name and avatar_url. A key that is present with a
        // JSON null still clears its bit, so the null is kept instead of the default.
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
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // 0.inv() - 7 is -8, the value left when all three low bits have been cleared.
        if (mask0 == 0.inv() - 7) {
            // All parameters with defaults are set, invoke the constructor directly
            return AssertedIdentity(id, displayName, avatarUrl)
        }
        @Suppress("UNCHECKED_CAST") val constructorRef = this.constructorRef ?: AssertedIdentity::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // For example, JSON with only id gives mask0 -2, so display name and avatar URL fall back
        // to their defaults.
        return constructorRef.newInstance(id, displayName, avatarUrl, mask0, /*DefaultConstructorMarker*/ null)
    }

    override fun toJson(writer: JsonWriter, value_: AssertedIdentity?) {
        // Null input is passed to Errors.fail and the writer is left untouched.
        if (value_ == null) {
            Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("display_name")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.endObject()
    }
}
