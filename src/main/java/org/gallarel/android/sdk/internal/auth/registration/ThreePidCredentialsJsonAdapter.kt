/*
 * Reads and writes ThreePidCredentials as a JSON object with the keys client_secret, id_server and
 * sid, all through a single nullable string adapter. fromJson records in mask0 which keys
 * appeared. It then uses the primary constructor when all three were read, or else a reflectively
 * found constructor that receives the mask, caching that constructor in constructorRef for later
 * calls.
 */
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import unnamed.JsonUtil
import java.lang.reflect.Constructor

public class ThreePidCredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<ThreePidCredentials>() {
    /**
     * Order matters: indexes 0, 1 and 2 map to clientSecret, idServer and sid in fromJson.
     */
    private val options: Options = Options.of("client_secret", "id_server", "sid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "clientSecret")

    @Volatile
    private var constructorRef: Constructor<ThreePidCredentials>? = null

    public override fun fromJson(reader: JsonReader): ThreePidCredentials {
        var clientSecret: String? = null
        var idServer: String? = null
        var sid: String? = null
        // Bits 0x1, 0x2 and 0x4 track the three keys, and with all of them cleared the mask is -8.
        // If only sid is read the mask is -5, leaving 0x1 and 0x2 set, so clientSecret and
        // idServer take their defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    clientSecret = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    idServer = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    sid = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All fields were read: the primary constructor is enough
        if (mask0 == -8) {
            return ThreePidCredentials(
                clientSecret = clientSecret,
                idServer = idServer,
                sid = sid
            )
        }
        // Otherwise the synthetic constructor applies the defaults of the missing fields
        val localConstructor: Constructor<ThreePidCredentials> = this.constructorRef
            ?: ThreePidCredentials::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The argument order must match the parameter types given to getDeclaredConstructor: three
        // strings, then the mask, then null for the marker.
        return localConstructor.newInstance(clientSecret, idServer, sid, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ThreePidCredentials?) {
        checkNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("client_secret")
        this.nullableStringAdapter.toJson(writer, value_.clientSecret)
        writer.name("id_server")
        this.nullableStringAdapter.toJson(writer, value_.idServer)
        writer.name("sid")
        this.nullableStringAdapter.toJson(writer, value_.sid)
        writer.endObject()
    }

    /**
     * The capacity 41 is the exact length of the built string.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ThreePidCredentials").append(')')
    }
}
