/*
 * Converts a push rule JSON object to and from PushRule, with nested conditions handled by the
 * adapter Moshi supplies for PushCondition. fromJson collects six keys in any order. actions,
 * enabled and rule_id are required and fail either on a JSON null while reading or on absence once
 * the object closes. default, conditions and pattern are optional and tracked in mask0, which
 * selects the plain constructor when all were seen and otherwise a cached reflective constructor
 * that fills defaults. toJson writes every key in a fixed order, mapping ruleId back to rule_id.
 */
package org.gallarel.android.sdk.api.session.pushrules.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PushRuleJsonAdapter(moshi: Moshi) : JsonAdapter<PushRule>() {
    /**
     * Looked up once by reflection, when a rule first lacks an optional key, then reused; volatile
     * so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<PushRule>? = null

    /**
     * selectName returns indices 0 to 5 in this order, and the when branches in fromJson depend on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actions", "default", "enabled",
        "rule_id", "conditions", "pattern")

    /**
     * The elements of actions stay untyped, so whatever JSON values the list holds pass through as
     * maps, lists, strings, numbers or booleans.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Any::class.java), emptySet(), "actions")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "default")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ruleId")

    private val nullableListOfPushConditionAdapter: JsonAdapter<List<PushCondition>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PushCondition::class.java),
        emptySet(), "conditions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "pattern")

    public override fun fromJson(reader: JsonReader): PushRule {
        var actions: List<Any>? = null
        var default: Boolean? = null
        var enabled: Boolean? = null
        var ruleId: String? = null
        var conditions: List<PushCondition>? = null
        var pattern: String? = null
        // A bit is cleared for each optional property found in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> actions = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actions",
                    "actions", reader)

                1 -> {
                    default = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                // enabled uses the primitive boolean adapter, so a JSON null is rejected rather
                // than stored.
                2 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
                    "enabled", reader)

                // The first name is the property and the second the JSON key, so errors report
                // both ruleId and rule_id.
                3 -> ruleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ruleId",
                    "rule_id", reader)

                4 -> {
                    conditions = nullableListOfPushConditionAdapter.fromJson(reader)
                    // Each bit matches a constructor parameter position: actions 0, default 1,
                    // enabled 2, rule_id 3, conditions 4 (0x10), pattern 5 (0x20).
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    pattern = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2, 16 and 32 cleared gives -51. A rule carrying only actions, enabled and
        // rule_id leaves mask0 at -1, so default, conditions and pattern all come from the
        // defaults constructor below.
        if (mask0 == -51) {
            // Every optional property was present, so the primary constructor can be used.
            return PushRule(
                actions = actions ?: throw Util.missingProperty("actions", "actions", reader),
                default = default,
                enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                ruleId = ruleId ?: throw Util.missingProperty("ruleId", "rule_id", reader),
                conditions = conditions,
                pattern = pattern
            )
        }
        // Use the synthetic constructor so that missing properties get their default values.
        val localConstructor: Constructor<PushRule> = this.constructorRef
            ?: PushRule::class.java.getDeclaredConstructor(List::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaPrimitiveType, String::class.java, List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The argument order must match the declared parameter types; enabled is a primitive
        // boolean there, so reflection unboxes the local. Required values are checked for absence
        // before the call.
        return localConstructor.newInstance(
            actions ?: throw Util.missingProperty("actions", "actions", reader),
            default,
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            ruleId ?: throw Util.missingProperty("ruleId", "rule_id", reader),
            conditions,
            pattern,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PushRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("actions")
        listOfAnyAdapter.toJson(writer, value_.actions)
        writer.name("default")
        // Whether keys with null values appear in the output depends on the writer's null
        // serialization setting.
        nullableBooleanAdapter.toJson(writer, value_.default)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("rule_id")
        stringAdapter.toJson(writer, value_.ruleId)
        writer.name("conditions")
        nullableListOfPushConditionAdapter.toJson(writer, value_.conditions)
        writer.name("pattern")
        nullableStringAdapter.toJson(writer, value_.pattern)
        writer.endObject()
    }

    /**
     * 30 is the exact length of "GeneratedJsonAdapter(PushRule)".
     */
    public override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("PushRule").append(')') }
}
