/*
 * Converts a rule set JSON object to and from RuleSet: five optional lists of push rules under
 * content, override, room, sender and underride. Every list is read through one shared list
 * adapter, which hands each element to Moshi's PushRule adapter. fromJson clears one bit of mask0
 * for each key seen and uses the plain constructor only if all five keys were present. Otherwise a
 * cached reflective constructor supplies defaults for the absent lists. toJson writes all five
 * keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.pushrules.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RuleSetJsonAdapter(moshi: Moshi) : JsonAdapter<RuleSet>() {
    /**
     * Filled on the first rule set that lacks a list, then reused; volatile publishes it to other
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<RuleSet>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("content", "override", "room",
        "sender", "underride")

    /**
     * One adapter serves all five keys because they share the type List<PushRule>.
     */
    private val nullableListOfPushRuleAdapter: JsonAdapter<List<PushRule>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PushRule::class.java), emptySet(),
        "content")

    public override fun fromJson(reader: JsonReader): RuleSet {
        var content: List<PushRule>? = null
        var override: List<PushRule>? = null
        var room: List<PushRule>? = null
        var sender: List<PushRule>? = null
        var underride: List<PushRule>? = null
        // A bit is cleared for each optional property found in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableListOfPushRuleAdapter.fromJson(reader)
                    // Bit n stands for the nth constructor parameter: content 0 (bit 1) through
                    // underride 4 (bit 0x10).
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    override = nullableListOfPushRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    room = nullableListOfPushRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    sender = nullableListOfPushRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    underride = nullableListOfPushRuleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and its whole value, nested arrays included, leaves the
                    // reader on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no required properties, bits 0 to 4 are all cleared only when all five keys
        // appeared: -1 minus 31 is -32. {"override":[],"underride":[]} ends at -1 & ~2 & ~16 =
        // -19, so content, room and sender take their defaults.
        if (mask0 == -32) {
            // Every optional property was present, so the primary constructor can be used.
            return RuleSet(
                content = content,
                override = override,
                room = room,
                sender = sender,
                underride = underride
            )
        }
        // Use the synthetic constructor so that missing properties get their default values.
        val localConstructor: Constructor<RuleSet> = this.constructorRef
            ?: RuleSet::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // A list given as JSON null arrives here as null with its bit cleared, so it stays null
        // instead of taking the default.
        return localConstructor.newInstance(
            content,
            override,
            room,
            sender,
            underride,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RuleSet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        // Whether null lists produce keys in the output depends on the writer's null serialization
        // setting.
        nullableListOfPushRuleAdapter.toJson(writer, value_.content)
        writer.name("override")
        nullableListOfPushRuleAdapter.toJson(writer, value_.override)
        writer.name("room")
        nullableListOfPushRuleAdapter.toJson(writer, value_.room)
        writer.name("sender")
        nullableListOfPushRuleAdapter.toJson(writer, value_.sender)
        writer.name("underride")
        nullableListOfPushRuleAdapter.toJson(writer, value_.underride)
        writer.endObject()
    }

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(RuleSet)".
     */
    public override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("RuleSet").append(')') }
}
