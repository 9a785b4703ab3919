/*
 * Maps ThirdPartyProtocolInstance to and from a JSON object. Its snake_case keys "network_id",
 * "instance_id" and "bot_user_id" feed camelCase properties, beside "desc", "icon" and "fields".
 * Five keys share one nullable string adapter, and "fields" uses a map adapter. fromJson gives
 * each key a bit in mask0 and clears that bit when the key is read. It uses the plain constructor
 * only when all six keys were present. toJson writes all six names in a fixed order, however the
 * object was built.
 */
package org.gallarel.android.sdk.api.session.room.model.thirdparty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullChecks
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class ThirdPartyProtocolInstanceJsonAdapter(moshi: Moshi) : JsonAdapter<ThirdPartyProtocolInstance>() {
    /**
     * Each name's position here is the index that selectName returns. The when branches and mask
     * bits below depend on this order, so inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc", "icon", "fields", "network_id", "instance_id", "bot_user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "desc")

    /**
     * Values are typed Any, so Moshi's object adapter decides their runtime types: Double for JSON
     * numbers, and maps or lists for nested objects and arrays.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            ParameterizedTypes.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            setOf(), "fields"
        )

    @Volatile
    private var constructorRef: Constructor<ThirdPartyProtocolInstance>? = null

    override fun fromJson(reader: JsonReader): ThirdPartyProtocolInstance {
        reader.beginObject()
        var mask0 = -1
        var desc: String? = null
        var icon: String? = null
        var fields: Map<String, Any>? = null
        var networkId: String? = null
        var instanceId: String? = null
        var botUserId: String? = null
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped with their values. A duplicated known key
            // keeps the later value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    fields = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    networkId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    instanceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    botUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read: use the primary constructor, else the synthetic defaults one.
        return if (mask0 == 0xFFFFFFC0.toInt()) {
            // 0xFFFFFFC0 is -1 with its low six bits cleared, one bit for each key read. An
            // explicit JSON null still counts as read.
            ThirdPartyProtocolInstance(
                desc,
                icon,
                fields,
                networkId,
                instanceId,
                botUserId
            )
        } else {
            // Example: a body with only "desc" and "network_id" leaves mask0 = 0xFFFFFFF6. Bits 1,
            // 2, 4 and 5 stay set, so icon, fields, instanceId and botUserId take their declared
            // defaults instead of the nulls passed for them.
            val localConstructor: Constructor<ThirdPartyProtocolInstance> = constructorRef
                ?: ThirdPartyProtocolInstance::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Map::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // The trailing null fills the marker parameter that sets the defaults constructor's
            // signature apart from the plain one.
            localConstructor.newInstance(
                desc,
                icon,
                fields,
                networkId,
                instanceId,
                botUserId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyProtocolInstance?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("desc")
            nullableStringAdapter.toJson(writer, value_.desc)
            writer.name("icon")
            nullableStringAdapter.toJson(writer, value_.icon)
            writer.name("fields")
            nullableMapOfStringAnyAdapter.toJson(writer, value_.fields)
            writer.name("network_id")
            nullableStringAdapter.toJson(writer, value_.networkId)
            writer.name("instance_id")
            nullableStringAdapter.toJson(writer, value_.instanceId)
            writer.name("bot_user_id")
            nullableStringAdapter.toJson(writer, value_.botUserId)
            writer.endObject()
            return
        }
        NullChecks.reportNull("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = StringLookup.withCapacity(48, "GeneratedJsonAdapter(ThirdPartyProtocolInstance)")
}
