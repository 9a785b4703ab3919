/*
 * Converts a room's unread-notification object to and from RoomSyncUnreadNotifications, which
 * holds an optional event list plus nullable notification and highlight counts. All three members
 * accept JSON null. fromJson clears one mask bit per key it reads, then uses the direct
 * constructor when all three were present, or the cached default-argument constructor otherwise.
 * toJson writes the three keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event
import unnamed.JsonTypes
import unnamed.JsonUtil
import com.squareup.moshi.JsonWriter

class RoomSyncUnreadNotificationsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSyncUnreadNotifications>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "events",
            "notification_count",
            "highlight_count",
        )

    /**
     * This adapter is built from List::class.java, while the constructor lookup below uses
     * MutableList::class.java. Both are java.util.List at runtime, so they match the same declared
     * parameter.
     */
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter<List<Event>?>(
            JsonTypes.newParameterizedType(
                List::class.java,
                Event::class.java,
            ),
            emptySet(),
            "events",
        )

    /**
     * One Int? adapter reads both notification_count and highlight_count; a JSON null yields a
     * null count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "notificationCount",
        )

    @Volatile private var constructorRef: Constructor<RoomSyncUnreadNotifications>? = null

    override fun fromJson(reader: JsonReader): RoomSyncUnreadNotifications {
        var mask0 = -1
        var events: List<Event>? = null
        var notificationCount: Int? = null
        var highlightCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    events = this.nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                // Both counts keep null from JSON, and the bit is still cleared, so an explicit
                // null overrides the declared default.
                1 -> {
                    notificationCount = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    highlightCount = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 is -1 with bits 0 through 2 cleared, meaning events, notification_count and
        // highlight_count all appeared.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return RoomSyncUnreadNotifications(
                events = events,
                notificationCount = notificationCount,
                highlightCount = highlightCount,
            )
        } else {
            // Some fields were absent: let the synthetic defaults constructor fill them in
            val localConstructor: Constructor<RoomSyncUnreadNotifications> =
                this.constructorRef ?: RoomSyncUnreadNotifications::class.java.getDeclaredConstructor(
                        MutableList::class.java,
                        Integer::class.java,
                        Integer::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        // The cache is filled on the first object that lacks any of the three
                        // keys.
                        this.constructorRef = it
                    }
            // For {"highlight_count": 2} the mask is 0xFFFFFFFB, so events and notificationCount
            // are defaulted and highlightCount is 2.
            return localConstructor.newInstance(
                events,
                notificationCount,
                highlightCount,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RoomSyncUnreadNotifications?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order. Null members still emit their name, subject to
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("events")
        this.nullableListOfEventAdapter.toJson(writer, value_.events)
        writer.name("notification_count")
        this.nullableIntAdapter.toJson(writer, value_.notificationCount)
        writer.name("highlight_count")
        this.nullableIntAdapter.toJson(writer, value_.highlightCount)
        writer.endObject()
    }

    /**
     * 49 is 20 for the prefix, 2 for the parentheses and 27 for "RoomSyncUnreadNotifications".
     */
    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter")
                .append('(')
                .append("RoomSyncUnreadNotifications")
                .append(')')
        }
}
