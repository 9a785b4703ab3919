/*
 * Reads and writes InvitedRoomSync as a JSON object whose only recognised key, "invite_state", is
 * handed to the RoomInviteState adapter obtained from Moshi. A one-bit mask tells fromJson whether
 * the key was present. If it was not, the object is built through the defaults constructor, found
 * once by reflection.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class InvitedRoomSyncJsonAdapter(moshi: Moshi) : JsonAdapter<InvitedRoomSync>() {
    /**
     * The prebuilt options let selectName match the key as index 0, or return -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invite_state")

    private val nullableRoomInviteStateAdapter: JsonAdapter<RoomInviteState?> =
            moshi.adapter(RoomInviteState::class.java, emptySet(), "inviteState")

    @Volatile
    private var constructorRef: Constructor<InvitedRoomSync>? = null

    override fun fromJson(reader: JsonReader): InvitedRoomSync {
        var inviteState: RoomInviteState? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and stored as a null inviteState, and the bit
                    // is still cleared.
                    inviteState = nullableRoomInviteStateAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with only bit 0 cleared, so this branch runs exactly when
        // "invite_state" was read, even if its value was null.
        return if (mask0 == 0xfffffffe.toInt()) {
            InvitedRoomSync(inviteState)
        } else {
            // Absent properties are filled by the synthetic defaults constructor
            var localConstructor: Constructor<InvitedRoomSync>? = this.constructorRef
            if (localConstructor == null) {
                val constructorParamsArray: Array<Class<*>?> = arrayOf(RoomInviteState::class.java,
                        Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)

                localConstructor = InvitedRoomSync::class.java
                        .getDeclaredConstructor(*constructorParamsArray)
                // Because the constructor is cached in the volatile field, later objects without
                // the key skip getDeclaredConstructor.
                this.constructorRef = localConstructor
            }
            localConstructor.newInstance(inviteState, mask0, null)
        }
    }

    /**
     * A null InvitedRoomSync throws NullPointerException; wrap the adapter with nullSafe() where
     * nulls must be written.
     */
    override fun toJson(writer: JsonWriter, value_: InvitedRoomSync?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("invite_state")
            nullableRoomInviteStateAdapter.toJson(writer, value_.inviteState)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }

    override fun toString(): String = buildString(0x25) {
        append("GeneratedJsonAdapter(").append("InvitedRoomSync").append(')')
    }
}
