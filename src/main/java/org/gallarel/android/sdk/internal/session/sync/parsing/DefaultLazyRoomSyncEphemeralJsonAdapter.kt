/*
 * Adapts RoomSyncEphemeral JSON into the LazyRoomSyncEphemeral type. Reading hands the object to
 * the supplied delegate and wraps the result as Parsed. Writing is not supported.
 */
package org.gallarel.android.sdk.internal.session.sync.parsing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import org.gallarel.android.sdk.api.session.sync.model.LazyRoomSyncEphemeral
import org.gallarel.android.sdk.api.session.sync.model.RoomSyncEphemeral
import unnamed.FromJsonMarker
import com.squareup.moshi.JsonWriter
import unnamed.PlatformLogger
import unnamed.ToJsonMarker

internal class DefaultLazyRoomSyncEphemeralJsonAdapter {
    @FromJsonMarker
    fun fromJson(reader: JsonReader, delegate: JsonAdapter<RoomSyncEphemeral>): LazyRoomSyncEphemeral? {
        // When the delegate returns null, this returns null instead of a Parsed wrapper.
        val parsed = delegate.fromJson(reader) ?: return null
        return LazyRoomSyncEphemeral.Parsed(parsed)
    }

    @ToJsonMarker
    fun toJson(writer: JsonWriter, value: LazyRoomSyncEphemeral) {
        PlatformLogger.instance.log("To json $value with $writer")
        // Every call logs the value and then throws, so no JSON is ever written for this type.
        throw UnsupportedOperationException()
    }
}
