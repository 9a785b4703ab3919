/*
 * Maps RoomsSyncResponse to and from a JSON object whose join, invite and leave keys each hold a
 * map from String keys to room data. The init block builds one Map<String, RoomSync> adapter, used
 * for both join and leave, and one Map<String, InvitedRoomSync> adapter for invite. fromJson
 * rejects an explicit null for any of the three and tracks the keys it sees in a bitmask. When a
 * key is missing it falls back to the reflective default-argument constructor cached in
 * constructorRef. toJson writes all three keys.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.util.Objects
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class RoomsSyncResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RoomsSyncResponse>() {
    /**
     * Indices 0, 1 and 2 for join, invite and leave choose the branches in fromJson and the bits
     * 1, 2 and 4 they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("join", "invite", "leave"))
    private val mapOfStringRoomSyncAdapter: JsonAdapter<Map<String, RoomSync>>
    private val mapOfStringInvitedRoomSyncAdapter: JsonAdapter<Map<String, InvitedRoomSync>>

    @Volatile
    private var constructorRef: Constructor<RoomsSyncResponse>? = null

    /**
     * A null value is not written as JSON null; it is handed to Errors.fail with the nullSafe
     * hint.
     */
    override fun toJson(jsonWriterWrapper: JsonWriter, roomsSyncResponse: RoomsSyncResponse?) {
        if (roomsSyncResponse != null) {
            jsonWriterWrapper.beginObject()
            jsonWriterWrapper.name("join")
            mapOfStringRoomSyncAdapter.toJson(jsonWriterWrapper, roomsSyncResponse.join)
            jsonWriterWrapper.name("invite")
            mapOfStringInvitedRoomSyncAdapter.toJson(jsonWriterWrapper, roomsSyncResponse.invite)
            jsonWriterWrapper.name("leave")
            mapOfStringRoomSyncAdapter.toJson(jsonWriterWrapper, roomsSyncResponse.leave)
            jsonWriterWrapper.endObject()
            return
        }
        Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    init {
        val roomSyncMapType = ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java, RoomSync::class.java)
        val annotations = emptySet<Annotation>()
        mapOfStringRoomSyncAdapter = moshi.adapter(roomSyncMapType, annotations, "join")
        mapOfStringInvitedRoomSyncAdapter = moshi.adapter(ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java, InvitedRoomSync::class.java), annotations, "invite")
    }

    override fun fromJson(jsonReader: JsonReader): RoomsSyncResponse {
        jsonReader.beginObject()
        var map: Map<String, RoomSync>? = null
        var map2: Map<String, InvitedRoomSync>? = null
        var map3: Map<String, RoomSync>? = null
        // Each cleared bit marks a property read from the JSON
        var i = -1
        while (jsonReader.hasNext()) {
            val h0 = jsonReader.selectName(options)
            if (h0 == -1) {
                jsonReader.skipName()
                jsonReader.skipValue()
            } else if (h0 != 0) {
                if (h0 != 1) {
                    if (h0 == 2) {
                        map3 = mapOfStringRoomSyncAdapter.fromJson(jsonReader)
                        // A key that is present but holds JSON null throws instead of taking a
                        // default; only an absent key falls back to the constructor default.
                        if (map3 == null) {
                            throw JsonExceptions.unexpectedNull("leave", "leave", jsonReader)
                        }
                        i = i and 4.inv()
                    }
                } else {
                    map2 = mapOfStringInvitedRoomSyncAdapter.fromJson(jsonReader)
                    if (map2 == null) {
                        throw JsonExceptions.unexpectedNull("invite", "invite", jsonReader)
                    }
                    i = i and 2.inv()
                }
            } else {
                map = mapOfStringRoomSyncAdapter.fromJson(jsonReader)
                if (map == null) {
                    throw JsonExceptions.unexpectedNull("join", "join", jsonReader)
                }
                i = i and 1.inv()
            }
        }
        jsonReader.endObject()
        // -8 is -1 & ~1 & ~2 & ~4, so all three keys were read. If leave is absent, i ends at -5,
        // and the bit 4 left set tells the constructor to default leave.
        if (i == -8) {
            return RoomsSyncResponse(
                Objects.requireNonNull<Map<String, RoomSync>>(map),
                Objects.requireNonNull<Map<String, InvitedRoomSync>>(map2),
                Objects.requireNonNull<Map<String, RoomSync>>(map3)
            )
        }
        // Missing properties are left to the synthetic constructor's defaults
        val constructor = constructorRef
        if (constructor == null) {
            // Three map parameters, then the Int mask and the marker type; the lookup runs once
            // and later calls reuse constructorRef.
            val declaredConstructor = RoomsSyncResponse::class.java.getDeclaredConstructor(*arrayOf(MutableMap::class.java, MutableMap::class.java, MutableMap::class.java, Integer.TYPE, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER))
            constructorRef = declaredConstructor
            return declaredConstructor.newInstance(*arrayOf(map, map2, map3, Integer.valueOf(i), null))
        }
        return constructor.newInstance(*arrayOf(map, map2, map3, Integer.valueOf(i), null))
    }

    override fun toString(): String {
        return StringLookup.lookup(39, "GeneratedJsonAdapter(RoomsSyncResponse)")
    }
}
