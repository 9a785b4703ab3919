/*
 * Converts a room's sync JSON object to and from RoomSync, handing each of the seven members to a
 * nested adapter obtained from the Moshi instance when this adapter is built. fromJson accepts the
 * keys in any order and records in a bit mask which ones were present. It then builds the result
 * directly when all seven were seen, or otherwise through Kotlin's default-argument constructor,
 * which is looked up once and cached in constructorRef so that absent members take their declared
 * defaults. toJson writes the same seven keys in a fixed order, mapping snake_case JSON names such
 * as account_data to camelCase properties such as accountData.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonTypes
import unnamed.JsonUtil
import com.squareup.moshi.JsonWriter

class RoomSyncJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSync>() {
    /**
     * The order of these names fixes the index that selectName returns, from 0 for "state" through
     * 6 for "summary". That index must match both the when branch and the bit the branch clears:
     * index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "state",
            "timeline",
            "ephemeral",
            "account_data",
            "unread_notifications",
            "unread_thread_notifications",
            "summary",
        )

    /**
     * Each nested adapter is resolved once per instance of this adapter and then reused on every
     * call. Its result type is nullable, so a null that it returns is stored as is rather than
     * rejected.
     */
    private val nullableRoomSyncStateAdapter: JsonAdapter<RoomSyncState?> =
        moshi.adapter<RoomSyncState?>(
            RoomSyncState::class.java,
            emptySet(),
            "state",
        )

    private val nullableRoomSyncTimelineAdapter: JsonAdapter<RoomSyncTimeline?> =
        moshi.adapter<RoomSyncTimeline?>(
            RoomSyncTimeline::class.java,
            emptySet(),
            "timeline",
        )

    private val nullableLazyRoomSyncEphemeralAdapter: JsonAdapter<LazyRoomSyncEphemeral?> =
        moshi.adapter<LazyRoomSyncEphemeral?>(
            LazyRoomSyncEphemeral::class.java,
            emptySet(),
            "ephemeral",
        )

    private val nullableRoomSyncAccountDataAdapter: JsonAdapter<RoomSyncAccountData?> =
        moshi.adapter<RoomSyncAccountData?>(
            RoomSyncAccountData::class.java,
            emptySet(),
            "accountData",
        )

    private val nullableRoomSyncUnreadNotificationsAdapter: JsonAdapter<RoomSyncUnreadNotifications?> =
        moshi.adapter<RoomSyncUnreadNotifications?>(
            RoomSyncUnreadNotifications::class.java,
            emptySet(),
            "unreadNotifications",
        )

    /**
     * A parameterized Map<String, RoomSyncUnreadThreadNotifications> type is needed here, because
     * a bare class token would lose the key and value types. Each map value is then read by the
     * adapter Moshi resolves for RoomSyncUnreadThreadNotifications.
     */
    private val nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter: JsonAdapter<Map<String, RoomSyncUnreadThreadNotifications>?> =
        moshi.adapter<Map<String, RoomSyncUnreadThreadNotifications>?>(
            JsonTypes.newParameterizedType(
                Map::class.java,
                String::class.java,
                RoomSyncUnreadThreadNotifications::class.java,
            ),
            emptySet(),
            "unreadThreadNotifications",
        )

    private val nullableRoomSyncSummaryAdapter: JsonAdapter<RoomSyncSummary?> =
        moshi.adapter<RoomSyncSummary?>(
            RoomSyncSummary::class.java,
            emptySet(),
            "summary",
        )

    /**
     * This stays null until the first fromJson call that finds a key missing. Volatile makes a
     * constructor stored by one thread visible to others. Two threads racing on the first lookup
     * may each resolve it, and either result can be used.
     */
    @Volatile private var constructorRef: Constructor<RoomSync>? = null

    override fun fromJson(reader: JsonReader): RoomSync {
        // The mask starts at -1, with all 32 bits set. Each key that is read clears its own bit,
        // so any bit still set among the low seven marks a member that was absent from the JSON.
        var mask0 = -1
        var state: RoomSyncState? = null
        var timeline: RoomSyncTimeline? = null
        var ephemeral: LazyRoomSyncEphemeral? = null
        var accountData: RoomSyncAccountData? = null
        var unreadNotifications: RoomSyncUnreadNotifications? = null
        var unreadThreadNotifications: Map<String, RoomSyncUnreadThreadNotifications>? = null
        var summary: RoomSyncSummary? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. An explicit JSON
            // null still clears the bit, so "state": null yields a null state rather than the
            // default.
            when (reader.selectName(this.options)) {
                0 -> {
                    state = this.nullableRoomSyncStateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    timeline = this.nullableRoomSyncTimelineAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    ephemeral = this.nullableLazyRoomSyncEphemeralAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    accountData = this.nullableRoomSyncAccountDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    unreadNotifications = this.nullableRoomSyncUnreadNotificationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    unreadThreadNotifications = this.nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    summary = this.nullableRoomSyncSummaryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // An unknown key gives -1. Both its name and its whole value, including nested
                    // objects or arrays, are skipped so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF80 is -1 with the low seven bits cleared, which means every key was seen. For
        // example, JSON with only "timeline" and "summary" leaves the mask at 0xFFFFFFBD, so
        // control takes the else branch.
        if (mask0 == 0xFFFFFF80.toInt()) {
            return RoomSync(
                state = state,
                timeline = timeline,
                ephemeral = ephemeral,
                accountData = accountData,
                unreadNotifications = unreadNotifications,
                unreadThreadNotifications = unreadThreadNotifications,
                summary = summary,
            )
        } else {
            // Some fields were absent: let the synthetic defaults constructor fill them in
            val localConstructor: Constructor<RoomSync> =
                this.constructorRef ?: RoomSync::class.java.getDeclaredConstructor(
                        RoomSyncState::class.java,
                        RoomSyncTimeline::class.java,
                        LazyRoomSyncEphemeral::class.java,
                        RoomSyncAccountData::class.java,
                        RoomSyncUnreadNotifications::class.java,
                        Map::class.java,
                        RoomSyncSummary::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        this.constructorRef = it
                    }
            // The trailing Int is the mask, and the marker argument is passed as null. Each set
            // bit tells Kotlin to replace that argument with its default; in the 0xFFFFFFBD
            // example, state, ephemeral, accountData, unreadNotifications and
            // unreadThreadNotifications are defaulted, and the nulls passed for them are ignored.
            return localConstructor.newInstance(
                state,
                timeline,
                ephemeral,
                accountData,
                unreadNotifications,
                unreadThreadNotifications,
                summary,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RoomSync?,
    ) {
        // A null RoomSync cannot be written directly; callers must wrap this adapter with
        // nullSafe() to accept null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Keys are written in this fixed order no matter how they were read. A null member still
        // gets its name written, and whether "name": null appears in the output depends on the
        // writer's serializeNulls setting.
        writer.name("state")
        this.nullableRoomSyncStateAdapter.toJson(writer, value_.state)
        writer.name("timeline")
        this.nullableRoomSyncTimelineAdapter.toJson(writer, value_.timeline)
        writer.name("ephemeral")
        this.nullableLazyRoomSyncEphemeralAdapter.toJson(writer, value_.ephemeral)
        writer.name("account_data")
        this.nullableRoomSyncAccountDataAdapter.toJson(writer, value_.accountData)
        writer.name("unread_notifications")
        this.nullableRoomSyncUnreadNotificationsAdapter.toJson(writer, value_.unreadNotifications)
        writer.name("unread_thread_notifications")
        this.nullableMapOfStringRoomSyncUnreadThreadNotificationsAdapter.toJson(writer, value_.unreadThreadNotifications)
        writer.name("summary")
        this.nullableRoomSyncSummaryAdapter.toJson(writer, value_.summary)
        writer.endObject()
    }

    /**
     * The capacity of 30 is the exact label length: 20 characters for the prefix, 2 for the
     * parentheses and 8 for "RoomSync".
     */
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter").append('(').append("RoomSync").append(')') }
}
