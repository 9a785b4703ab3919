/*
 * Reads and writes RoomAliasDescription as a JSON object with the keys room_id and servers through
 * Moshi. fromJson accepts the keys in any order, skips unknown ones, and rejects an explicit null
 * or a missing room_id. It then picks a constructor depending on whether servers appeared. toJson
 * writes both keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.alias

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.StringLookup
import unnamed.TypeFactory

class RoomAliasDescriptionJsonAdapter(moshi: Moshi) : JsonAdapter<RoomAliasDescription>() {
    /**
     * Holds the reflective constructor, looked up on the first decode that lacks servers and
     * reused afterward; volatile so a constructor cached by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RoomAliasDescription>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "room_id",
        "servers"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "roomId"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        TypeFactory.newParameterizedType(List::class.java, String::class.java),
        setOf(),
        "servers"
    )

    override fun fromJson(reader: JsonReader): RoomAliasDescription {
        reader.beginObject()
        var roomId: String? = null
        var servers: List<String>? = null
        // A cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("roomId", "room_id", reader)

                1 -> {
                    servers = listOfStringAdapter.fromJson(reader)
                        ?: throw JsonExceptions.unexpectedNull("servers", "servers", reader)
                    // servers is the second constructor parameter, so its bit is 0x2, and -1 with
                    // that bit cleared is -3; room_id never touches the mask because it has no
                    // default.
                    mask = -3
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means servers was read, so the plain constructor is enough; servers!! holds
        // because a null value already threw above.
        if (mask == -3) {
            return RoomAliasDescription(
                roomId = roomId ?: throw JsonExceptions.missingProperty("roomId", "room_id", reader),
                servers = servers!!
            )
        }
        // Missing properties are filled in with their defaults by the synthetic constructor.
        val localConstructor = this.constructorRef ?: RoomAliasDescription::class.java.getDeclaredConstructor(
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            JsonExceptions.defaultConstructorMarker
        ).also { this.constructorRef = it }
        // servers is null here and its bit is still set, so the constructor supplies its own value
        // for it; room_id is checked first, so a missing room_id throws on this path too.
        return localConstructor.newInstance(
            roomId ?: throw JsonExceptions.missingProperty("roomId", "room_id", reader),
            servers,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomAliasDescription?) {
        if (value_ == null) {
            // A null value is refused rather than written as JSON null; the message points callers
            // to Moshi's nullSafe() wrapper.
            LogMessageFormatter.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("room_id")
        stringAdapter.toJson(writer, value_.roomId)

        writer.name("servers")
        listOfStringAdapter.toJson(writer, value_.servers)

        writer.endObject()
    }

    override fun toString(): String = StringLookup.build(42, "GeneratedJsonAdapter(RoomAliasDescription)")
}
