/*
 * Maps a room summary object to and from RoomSyncSummary: a list of hero names plus joined and
 * invited member counts. "m.heroes" must not be null when it is present, but it may be absent, in
 * which case the default-argument constructor supplies its default. The two counts share one
 * nullable Int adapter and accept JSON null. The presence mask decides which constructor is used,
 * and toJson writes all three keys back.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonTypes
import unnamed.JsonUtil
import com.squareup.moshi.JsonWriter

class RoomSyncSummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoomSyncSummary>() {
    /**
     * Indices 0, 1 and 2 map to bits 0x01, 0x02 and 0x04 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "m.heroes",
            "m.joined_member_count",
            "m.invited_member_count",
        )

    /**
     * The field type is not nullable, so a null coming from this adapter is caught in fromJson and
     * reported instead of stored.
     */
    private val listOfStringAdapter: JsonAdapter<MutableList<String>> =
        moshi.adapter<MutableList<String>>(
            JsonTypes.newParameterizedType(
                MutableList::class.java,
                String::class.java,
            ),
            emptySet(),
            "heroes",
        )

    /**
     * Int::class.javaObjectType resolves java.lang.Integer, so a JSON null gives null. The same
     * adapter reads both the joined and the invited count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "joinedMembersCount",
        )

    @Volatile private var constructorRef: Constructor<RoomSyncSummary>? = null

    override fun fromJson(reader: JsonReader): RoomSyncSummary {
        var mask0 = -1
        var heroes: MutableList<String>? = null
        var joinedMembersCount: Int? = null
        var invitedMembersCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit "m.heroes": null throws an error naming both the heroes property
                    // and the m.heroes key. A missing key does not throw; it just leaves bit 0
                    // set.
                    heroes = this.listOfStringAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("heroes", "m.heroes", reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    joinedMembersCount = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    invitedMembersCount = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // heroes!! cannot fail on this path: bit 0 is cleared only after a non-null list has been
        // assigned.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return RoomSyncSummary(
                heroes = heroes!!,
                joinedMembersCount = joinedMembersCount,
                invitedMembersCount = invitedMembersCount,
            )
        } else {
            // Some fields were absent: let the synthetic defaults constructor fill them in
            val localConstructor: Constructor<RoomSyncSummary> =
                this.constructorRef ?: RoomSyncSummary::class.java.getDeclaredConstructor(
                        MutableList::class.java,
                        Integer::class.java,
                        Integer::class.java,
                        Int::class.javaPrimitiveType,
                        JsonUtil.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also {
                        // The nullable counts are looked up as Integer parameters, matching the
                        // boxed Int? types in the constructor.
                        this.constructorRef = it
                    }
            // For {"m.joined_member_count": 3} the mask is 0xFFFFFFFD. joinedMembersCount becomes
            // 3, while heroes (passed as null) and invitedMembersCount take their defaults.
            return localConstructor.newInstance(
                heroes,
                joinedMembersCount,
                invitedMembersCount,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RoomSyncSummary?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The heroes list is always written. The counts may be null, and whether they then appear
        // depends on the writer's null setting.
        writer.beginObject()
        writer.name("m.heroes")
        this.listOfStringAdapter.toJson(writer, value_.heroes)
        writer.name("m.joined_member_count")
        this.nullableIntAdapter.toJson(writer, value_.joinedMembersCount)
        writer.name("m.invited_member_count")
        this.nullableIntAdapter.toJson(writer, value_.invitedMembersCount)
        writer.endObject()
    }

    /**
     * 37 is 20 for the prefix, 2 for the parentheses and 15 for "RoomSyncSummary".
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter").append('(').append("RoomSyncSummary").append(')') }
}
