/*
 * Extension that turns a CreateRoomParams into a JSON string.
 */
package org.gallarel.android.sdk.api.session.room.model.create

import org.gallarel.android.sdk.internal.di.MoshiProvider
import unnamed.JsonExceptions

@Suppress("unused")
public fun CreateRoomParams.toJSONString() : String {
    val moshi = MoshiProvider.providesMoshi()
    // Looks up the adapter from MoshiProvider's instance on every call instead of caching it.
    return moshi.adapter<CreateRoomParams>(CreateRoomParams::class.java, JsonExceptions.NO_ANNOTATIONS).toJson(this)
}
