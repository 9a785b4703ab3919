/*
 * Converts a room filter between its JSON object form and the RoomFilter type. The adapter takes
 * one Moshi instance and gets three nested adapters from it: one for string lists, one for event
 * filters and one for booleans. Both fromJson and toJson send each property through these
 * adapters. Reading keeps a bitmask of the keys it has seen, so properties missing from the JSON
 * take their constructor defaults. Writing names all seven keys in one fixed order.
 */
package org.gallarel.android.sdk.internal.session.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor

class RoomFilterJsonAdapter(moshi: Moshi) : JsonAdapter<RoomFilter>() {
    /**
     * The order of these names sets the indexes that selectName returns in fromJson: 0 is
     * not_rooms and 6 is account_data. Adding a name in the middle would shift every later branch
     * and mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "not_rooms",
            "rooms",
            "ephemeral",
            "include_leave",
            "state",
            "timeline",
            "account_data")
    /**
     * One list adapter serves both not_rooms and rooms, and one event filter adapter serves all
     * four filter properties.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "notRooms")
    private val nullableRoomEventFilterAdapter: JsonAdapter<RoomEventFilter?> =
            moshi.adapter(RoomEventFilter::class.java, emptySet(), "ephemeral")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "includeLeave")

    /**
     * The defaults constructor is looked up once and cached here. The field is volatile so that a
     * constructor stored by one thread is seen by others, and a race between threads only repeats
     * the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomFilter>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RoomFilter)"

    /**
     * Reading clears bit n of mask0 when the key at option index n appears. A key that is present
     * with a JSON null still clears its bit, so null is passed instead of the default. If a key
     * appears twice, the later value wins.
     */
    override fun fromJson(reader: JsonReader): RoomFilter {
        // Each bit that stays set marks a property absent from the JSON, so its default is used.
        var mask0 = -1
        var notRooms: List<String>? = null
        var rooms: List<String>? = null
        var ephemeral: RoomEventFilter? = null
        var includeLeave: Boolean? = null
        var state: RoomEventFilter? = null
        var timeline: RoomEventFilter? = null
        var accountData: RoomEventFilter? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    notRooms = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    rooms = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    ephemeral = this.nullableRoomEventFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    includeLeave = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    state = this.nullableRoomEventFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    timeline = this.nullableRoomEventFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    accountData = this.nullableRoomEventFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name and then its value are both skipped, which leaves the
                    // reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing the low seven bits gives -128, which means every key was
        // present. If only rooms was missing, mask0 stays at -126 with bit 0x2 still set, so the
        // defaults path runs.
        if (mask0 == -128) {
            return RoomFilter(
                    notRooms = notRooms,
                    rooms = rooms,
                    ephemeral = ephemeral,
                    includeLeave = includeLeave,
                    state = state,
                    timeline = timeline,
                    accountData = accountData)
        } else {
            // Use the synthetic defaults constructor for the missing properties.
            val localConstructor: Constructor<RoomFilter> = this.constructorRef
                    ?: RoomFilter::class.java.getDeclaredConstructor(
                            List::class.java,
                            List::class.java,
                            RoomEventFilter::class.java,
                            Boolean::class.javaObjectType,
                            RoomEventFilter::class.java,
                            RoomEventFilter::class.java,
                            RoomEventFilter::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The defaults constructor takes the seven values, then the mask, then a null marker.
            // Wherever a mask bit is set, Kotlin uses the default and ignores the value passed in
            // that position.
            return localConstructor.newInstance(
                    notRooms,
                    rooms,
                    ephemeral,
                    includeLeave,
                    state,
                    timeline,
                    accountData,
                    mask0,
                    null)
        }
    }

    /**
     * A null RoomFilter throws, so callers with nullable values must wrap the adapter in
     * nullSafe(). Keys are written in the same order as the read options, and any null values go
     * through the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: RoomFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("not_rooms")
        this.nullableListOfStringAdapter.toJson(writer, value_.notRooms)
        writer.name("rooms")
        this.nullableListOfStringAdapter.toJson(writer, value_.rooms)
        writer.name("ephemeral")
        this.nullableRoomEventFilterAdapter.toJson(writer, value_.ephemeral)
        writer.name("include_leave")
        this.nullableBooleanAdapter.toJson(writer, value_.includeLeave)
        writer.name("state")
        this.nullableRoomEventFilterAdapter.toJson(writer, value_.state)
        writer.name("timeline")
        this.nullableRoomEventFilterAdapter.toJson(writer, value_.timeline)
        writer.name("account_data")
        this.nullableRoomEventFilterAdapter.toJson(writer, value_.accountData)
        writer.endObject()
    }
}
