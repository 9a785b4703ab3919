/*
 * Converts between the JSON object for a space child summary and SpaceChildSummaryResponse, using
 * a fixed table of twelve keys and delegate adapters fetched once from the Moshi instance.
 * fromJson reads the object in one pass, storing each known value in a local and clearing one bit
 * of an int mask for each defaulted property it meets. room_id has no bit and must be present and
 * non-null. After the object closes, the mask decides between calling the primary constructor
 * directly and calling the Kotlin default-argument constructor, which is found by reflection and
 * cached. toJson writes all twelve keys back in the same order.
 */
package org.gallarel.android.sdk.internal.session.space

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import org.gallarel.android.sdk.api.session.space.model.SpaceChildSummaryEvent

internal class SpaceChildSummaryResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SpaceChildSummaryResponse>() {
    /**
     * The position of each key is the index selectName returns, and it must match both the when
     * branch and the mask bit used in fromJson; reordering this list alone would assign values to
     * the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room_type", "children_state", "aliases", "canonical_alias", "name", "num_joined_members", "room_id", "topic", "world_readable", "guest_can_join", "avatar_url", "m.federate")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roomType")
    private val nullableListOfSpaceChildSummaryEventAdapter: JsonAdapter<List<SpaceChildSummaryEvent>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SpaceChildSummaryEvent::class.java), emptySet(), "childrenState")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "aliases")
    /**
     * These non-null adapters are paired with Util.unexpectedNull in fromJson, so a JSON null for
     * these keys is an error rather than a stored value.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "numJoinedMembers")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "roomId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isWorldReadable")
    /**
     * Caches the reflective constructor after its first lookup so later calls skip
     * getDeclaredConstructor; Volatile makes the cached value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SpaceChildSummaryResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SpaceChildSummaryResponse)"

    override fun fromJson(reader: JsonReader): SpaceChildSummaryResponse {
        // All bits start set, and a set bit means the property was not read and its declared
        // default should apply; bit n belongs to option index n.
        var localMask = -1
        reader.beginObject()

        var roomType: String? = null
        var childrenState: List<SpaceChildSummaryEvent>? = null
        var aliases: List<String>? = null
        var canonicalAlias: String? = null
        var name: String? = null
        // When a key is absent, these placeholders still reach the constructor, but the set mask
        // bit makes it use the declared default instead.
        var numJoinedMembers: Int? = 0
        var roomId: String? = null
        var topic: String? = null
        var worldReadable: Boolean? = false
        var guestCanJoin: Boolean? = false
        var avatarUrl: String? = null
        var isFederated: Boolean? = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    roomType = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x1.inv()
                }
                1 -> {
                    childrenState = nullableListOfSpaceChildSummaryEventAdapter.fromJson(reader)
                    localMask = localMask and 0x2.inv()
                }
                2 -> {
                    aliases = nullableListOfStringAdapter.fromJson(reader)
                    localMask = localMask and 0x4.inv()
                }
                3 -> {
                    canonicalAlias = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x8.inv()
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x10.inv()
                }
                5 -> {
                    // An explicit null throws here; only an absent key falls back to the default.
                    numJoinedMembers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numJoinedMembers", "num_joined_members", reader)
                    localMask = localMask and 0x20.inv()
                }
                6 -> {
                    // This branch clears no mask bit, so bit 0x40 stays set in every outcome, and
                    // a missing room_id is caught when the object is built.
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId", "room_id", reader)
                }
                7 -> {
                    topic = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x80.inv()
                }
                8 -> {
                    worldReadable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isWorldReadable", "world_readable", reader)
                    localMask = localMask and 0x100.inv()
                }
                9 -> {
                    guestCanJoin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guestCanJoin", "guest_can_join", reader)
                    localMask = localMask and 0x200.inv()
                }
                10 -> {
                    avatarUrl = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x400.inv()
                }
                11 -> {
                    isFederated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFederated", "m.federate", reader)
                    localMask = localMask and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // -4032 is -1 with only bit 0x40 still set, meaning every defaulted key was read. For
        // example, input with just room_id and name leaves -1 and not 0x10, which is -17, so it
        // takes the else branch.
        if (localMask == -4032) {
            // The !! operators cannot fail here, because this branch is reached only when each of
            // those values was read through an adapter that rejects null.
            return SpaceChildSummaryResponse(
                    roomType = roomType,
                    childrenState = childrenState,
                    aliases = aliases,
                    canonicalAlias = canonicalAlias,
                    name = name,
                    numJoinedMembers = numJoinedMembers!!,
                    roomId = roomId ?: throw Util.missingProperty("roomId", "room_id", reader),
                    topic = topic,
                    isWorldReadable = worldReadable!!,
                    guestCanJoin = guestCanJoin!!,
                    avatarUrl = avatarUrl,
                    isFederated = isFederated!!
            )
        } else {
            // The parameter types follow the primary constructor in order, then the int mask and
            // the marker type of the default-argument constructor; if they diverge from the class,
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = constructorRef ?: SpaceChildSummaryResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The trailing null fills the marker parameter, and roomId is checked on this path as
            // well, so a missing room_id fails with Util.missingProperty either way.
            return localConstructor.newInstance(
                    roomType,
                    childrenState,
                    aliases,
                    canonicalAlias,
                    name,
                    numJoinedMembers,
                    roomId ?: throw Util.missingProperty("roomId", "room_id", reader),
                    topic,
                    worldReadable,
                    guestCanJoin,
                    avatarUrl,
                    isFederated,
                    localMask,
                    null
            )
        }
    }

    /**
     * Keys are written in the options order; whether null values appear in the output depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SpaceChildSummaryResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("room_type")
        nullableStringAdapter.toJson(writer, value_.roomType)
        writer.name("children_state")
        nullableListOfSpaceChildSummaryEventAdapter.toJson(writer, value_.childrenState)
        writer.name("aliases")
        nullableListOfStringAdapter.toJson(writer, value_.aliases)
        writer.name("canonical_alias")
        nullableStringAdapter.toJson(writer, value_.canonicalAlias)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("num_joined_members")
        intAdapter.toJson(writer, value_.numJoinedMembers)
        writer.name("room_id")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("topic")
        nullableStringAdapter.toJson(writer, value_.topic)
        writer.name("world_readable")
        booleanAdapter.toJson(writer, value_.isWorldReadable)
        writer.name("guest_can_join")
        booleanAdapter.toJson(writer, value_.guestCanJoin)
        writer.name("avatar_url")
        nullableStringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("m.federate")
        booleanAdapter.toJson(writer, value_.isFederated)
        writer.endObject()
    }
}
