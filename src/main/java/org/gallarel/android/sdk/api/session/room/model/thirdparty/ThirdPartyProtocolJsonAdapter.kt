/*
 * Converts ThirdPartyProtocol to and from JSON, mapping "user_fields", "location_fields", "icon",
 * "field_types" and "instances" onto its properties. Each value goes through an adapter obtained
 * from Moshi in the constructor. Nested FieldType and ThirdPartyProtocolInstance values are
 * therefore decoded by whatever adapter Moshi resolves for those types. As in the other adapters
 * here, fromJson tracks the keys it has seen in mask0. It falls back to Kotlin's defaults
 * constructor whenever any of the five keys is missing.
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

class ThirdPartyProtocolJsonAdapter(moshi: Moshi) : JsonAdapter<ThirdPartyProtocol>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_fields", "location_fields", "icon", "field_types", "instances")

    /**
     * This adapter is shared by "user_fields" and "location_fields". The trailing argument is the
     * camelCase property name, not the JSON key.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            ParameterizedTypes.newParameterizedType(List::class.java, String::class.java),
            setOf(), "userFields"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, setOf(), "icon")

    /**
     * Map keys stay JSON object names, and each value is decoded by the FieldType adapter Moshi
     * supplies. A change to FieldType's JSON shape therefore reaches this field too.
     */
    private val nullableMapOfStringFieldTypeAdapter: JsonAdapter<Map<String, FieldType>?> =
        moshi.adapter(
            ParameterizedTypes.newParameterizedType(
                Map::class.java,
                String::class.java,
                FieldType::class.java
            ),
            setOf(), "fieldTypes"
        )

    private val nullableListOfThirdPartyProtocolInstanceAdapter: JsonAdapter<List<ThirdPartyProtocolInstance>?> =
        moshi.adapter(
            ParameterizedTypes.newParameterizedType(
                List::class.java,
                ThirdPartyProtocolInstance::class.java
            ),
            setOf(), "instances"
        )

    /**
     * Cached after the first reflective lookup; a race between threads only repeats that lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ThirdPartyProtocol>? = null

    override fun fromJson(reader: JsonReader): ThirdPartyProtocol {
        reader.beginObject()
        var mask0 = -1
        var userFields: List<String>? = null
        var locationFields: List<String>? = null
        var icon: String? = null
        var fieldTypes: Map<String, FieldType>? = null
        var instances: List<ThirdPartyProtocolInstance>? = null
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped with their values. A repeated known key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userFields = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    locationFields = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    fieldTypes = nullableMapOfStringFieldTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    instances = nullableListOfThirdPartyProtocolInstanceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read: use the primary constructor, else the synthetic defaults one.
        return if (mask0 == 0xFFFFFFE0.toInt()) {
            // This is reached only when all five keys were present, which leaves mask0 at -1 with
            // bits 0 to 4 cleared.
            ThirdPartyProtocol(
                userFields,
                locationFields,
                icon,
                fieldTypes,
                instances
            )
        } else {
            // Kotlin's List and MutableList both map to java.util.List, so a lookup with
            // MutableList matches the List parameters. Example: when only "instances" is present,
            // mask0 is 0xFFFFFFEF, bits 0 to 3 stay set, and the other four properties get their
            // defaults.
            val localConstructor: Constructor<ThirdPartyProtocol> = constructorRef
                ?: ThirdPartyProtocol::class.java.getDeclaredConstructor(
                    MutableList::class.java,
                    MutableList::class.java,
                    String::class.java,
                    Map::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    JsonExceptions.CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            localConstructor.newInstance(
                userFields,
                locationFields,
                icon,
                fieldTypes,
                instances,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyProtocol?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("user_fields")
            nullableListOfStringAdapter.toJson(writer, value_.userFields)
            writer.name("location_fields")
            nullableListOfStringAdapter.toJson(writer, value_.locationFields)
            writer.name("icon")
            nullableStringAdapter.toJson(writer, value_.icon)
            writer.name("field_types")
            nullableMapOfStringFieldTypeAdapter.toJson(writer, value_.fieldTypes)
            writer.name("instances")
            // An empty list is written as [], while a null list follows the writer's
            // serializeNulls setting, so the two can come back differently on a later read.
            nullableListOfThirdPartyProtocolInstanceAdapter.toJson(writer, value_.instances)
            writer.endObject()
            return
        }
        NullChecks.reportNull("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String = StringLookup.withCapacity(40, "GeneratedJsonAdapter(ThirdPartyProtocol)")
}
