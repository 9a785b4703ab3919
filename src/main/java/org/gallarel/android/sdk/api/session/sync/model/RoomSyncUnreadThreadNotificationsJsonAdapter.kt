/*
 * Converts between RoomSyncUnreadThreadNotifications and a JSON object with notification_count and
 * highlight_count, in both directions, using one Moshi adapter for nullable Ints for both values.
 * fromJson records in a bitmask which keys were present. When both keys appear it calls the
 * primary constructor. Otherwise it uses the default-argument constructor, found by reflection and
 * cached in constructorRef. toJson writes both keys whatever their values.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class RoomSyncUnreadThreadNotificationsJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncUnreadThreadNotifications>() {
    /**
     * Key order sets the index selectName returns: 0 is notification_count and 1 is
     * highlight_count, matching the branches and bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("notification_count", "highlight_count"))
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "notificationCount")

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; if threads race,
     * the reflective lookup just runs more than once.
     */
    @Volatile
    private var constructorRef: Constructor<RoomSyncUnreadThreadNotifications>? = null

    override fun fromJson(jsonReader: JsonReader): RoomSyncUnreadThreadNotifications {
        jsonReader.beginObject()
        var num: Int? = null
        var num2: Int? = null
        // Each cleared bit marks a property read from the JSON
        var i = -1
        while (jsonReader.hasNext()) {
            val h0 = jsonReader.selectName(options)
            if (h0 != -1) {
                if (h0 != 0) {
                    if (h0 == 1) {
                        num2 = nullableIntAdapter.fromJson(jsonReader)
                        i = i and 2.inv()
                    }
                } else {
                    // An explicit JSON null still clears the bit, so the property gets null rather
                    // than its default.
                    num = nullableIntAdapter.fromJson(jsonReader)
                    i = i and 1.inv()
                }
            } else {
                jsonReader.skipName()
                jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys were seen. If only notification_count
        // came, i is -2, bit 1 stays set, and the constructor fills highlightCount from its
        // default.
        if (i == -4) {
            return RoomSyncUnreadThreadNotifications(num, num2)
        }
        // Missing properties are left to the synthetic constructor's defaults
        val constructor = constructorRef
        if (constructor == null) {
            // The parameters are the two properties, the Int mask and the marker type that sets
            // this constructor apart from the primary one; the trailing null fills the marker
            // slot.
            val declaredConstructor = RoomSyncUnreadThreadNotifications::class.java.getDeclaredConstructor(*arrayOf(Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER))
            constructorRef = declaredConstructor
            return declaredConstructor.newInstance(*arrayOf(num, num2, Integer.valueOf(i), null))
        }
        return constructor.newInstance(*arrayOf(num, num2, Integer.valueOf(i), null))
    }

    override fun toJson(jsonWriterWrapper: JsonWriter, roomSyncUnreadThreadNotifications: RoomSyncUnreadThreadNotifications?) {
        if (roomSyncUnreadThreadNotifications != null) {
            jsonWriterWrapper.beginObject()
            jsonWriterWrapper.name("notification_count")
            nullableIntAdapter.toJson(jsonWriterWrapper, roomSyncUnreadThreadNotifications.notificationCount)
            jsonWriterWrapper.name("highlight_count")
            nullableIntAdapter.toJson(jsonWriterWrapper, roomSyncUnreadThreadNotifications.highlightCount)
            jsonWriterWrapper.endObject()
            return
        }
        Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        return StringLookup.lookup(55, "GeneratedJsonAdapter(RoomSyncUnreadThreadNotifications)")
    }
}
