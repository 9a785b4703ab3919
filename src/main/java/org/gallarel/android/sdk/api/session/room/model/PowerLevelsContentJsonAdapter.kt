/*
 * Converts PowerLevelsContent to and from JSON with ten snake_case keys, each mapped to a nullable
 * property that has a constructor default. fromJson clears one mask bit for each key it sees, and
 * the bit positions follow the constructor parameter order. This separates an explicit null, which
 * is kept, from an absent key, which takes the default. Three Moshi adapters cover the ten fields,
 * and toJson writes all ten keys in options order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup
import unnamed.TypeFactory

class PowerLevelsContentJsonAdapter(moshi: Moshi) : JsonAdapter<PowerLevelsContent>() {
    /**
     * Looked up on the first decode that lacks any of the ten keys and cached for later calls.
     */
    @Volatile
    private var constructorRef: Constructor<PowerLevelsContent>? = null

    /**
     * The option indexes must line up with the when branches below, and those branches clear bits
     * in constructor parameter order; reordering one without the others assigns values to the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ban",
        "kick",
        "invite",
        "redact",
        "events_default",
        "events",
        "users_default",
        "users",
        "state_default",
        "notifications"
    )

    /**
     * A boxed Integer adapter, so JSON null decodes to null; it is shared by all seven integer
     * fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        setOf(),
        "ban"
    )

    /**
     * Shared by events and users, both maps from string keys to integer levels.
     */
    private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> = moshi.adapter(
        TypeFactory.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType),
        setOf(),
        "events"
    )

    /**
     * The values are untyped, so notifications content decodes to Moshi's generic forms, with
     * numbers as Double, objects as maps and arrays as lists.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter(
        TypeFactory.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        setOf(),
        "notifications"
    )

    override fun fromJson(reader: JsonReader): PowerLevelsContent {
        var ban: Int? = null
        var kick: Int? = null
        var invite: Int? = null
        var redact: Int? = null
        var eventsDefault: Int? = null
        var events: Map<String, Int>? = null
        var usersDefault: Int? = null
        var users: Map<String, Int>? = null
        var stateDefault: Int? = null
        var notifications: Map<String, Any>? = null
        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here: an explicit null is stored and clears the bit,
                    // which differs from a missing key.
                    ban = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    kick = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    invite = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    redact = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    eventsDefault = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    events = nullableMapOfStringIntAdapter.fromJson(reader)
                    // For example, an object holding only events gives a mask of -1 with 0x20
                    // cleared, which is -33, so every other field gets its default through the
                    // reflective path.
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    usersDefault = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    users = nullableMapOfStringIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    stateDefault = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    notifications = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits (0x3FF) cleared, which happens only when all ten keys
        // appeared.
        if (mask == -1024) {
            return PowerLevelsContent(
                ban = ban,
                kick = kick,
                invite = invite,
                redact = redact,
                eventsDefault = eventsDefault,
                events = events,
                usersDefault = usersDefault,
                users = users,
                stateDefault = stateDefault,
                notifications = notifications
            )
        }
        // Missing properties are filled in with their defaults by the synthetic constructor.
        val localConstructor = this.constructorRef ?: PowerLevelsContent::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Map::class.java,
            Int::class.javaObjectType,
            Map::class.java,
            Int::class.javaObjectType,
            Map::class.java,
            Int::class.javaPrimitiveType,
            JsonExceptions.defaultConstructorMarker
        ).also { this.constructorRef = it }
        // For each set bit, the constructor replaces the null passed at that position with its
        // declared default; the final null fills the marker parameter.
        return localConstructor.newInstance(
            ban,
            kick,
            invite,
            redact,
            eventsDefault,
            events,
            usersDefault,
            users,
            stateDefault,
            notifications,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PowerLevelsContent?) {
        // Null input is refused; use nullSafe() to emit JSON null.
        if (value_ == null) {
            LogMessageFormatter.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        // Keys are written in options order through the same adapters that read them.
        writer.name("ban")
        nullableIntAdapter.toJson(writer, value_.ban)

        writer.name("kick")
        nullableIntAdapter.toJson(writer, value_.kick)

        writer.name("invite")
        nullableIntAdapter.toJson(writer, value_.invite)

        writer.name("redact")
        nullableIntAdapter.toJson(writer, value_.redact)

        writer.name("events_default")
        nullableIntAdapter.toJson(writer, value_.eventsDefault)

        writer.name("events")
        nullableMapOfStringIntAdapter.toJson(writer, value_.events)

        writer.name("users_default")
        nullableIntAdapter.toJson(writer, value_.usersDefault)

        writer.name("users")
        nullableMapOfStringIntAdapter.toJson(writer, value_.users)

        writer.name("state_default")
        nullableIntAdapter.toJson(writer, value_.stateDefault)

        writer.name("notifications")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.notifications)

        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(40, "GeneratedJsonAdapter(PowerLevelsContent)")
}
