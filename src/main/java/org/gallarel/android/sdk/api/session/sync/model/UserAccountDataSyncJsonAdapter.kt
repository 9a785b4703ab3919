/*
 * Reads and writes UserAccountDataSync, whose list property holds UserAccountDataEvent items under
 * the JSON key events. Unlike the events adapter for to-device data, this list adapter is
 * non-nullable, so fromJson throws on an explicit null. An absent key instead leads to the
 * reflective default-argument constructor cached in constructorRef. toJson writes list under
 * events.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.util.Objects
import org.gallarel.android.sdk.api.session.accountdata.UserAccountDataEvent
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class UserAccountDataSyncJsonAdapter(moshi: Moshi) : JsonAdapter<UserAccountDataSync>() {
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("events"))
    private val listOfUserAccountDataEventAdapter: JsonAdapter<List<UserAccountDataEvent>>

    @Volatile
    private var constructorRef: Constructor<UserAccountDataSync>? = null

    init {
        // The name passed to Moshi is the Kotlin property name list, not the JSON key events.
        listOfUserAccountDataEventAdapter = moshi.adapter(ParameterizedTypes.newParameterizedType(MutableList::class.java, UserAccountDataEvent::class.java), emptySet<Annotation>(), "list")
    }

    override fun fromJson(jsonReader: JsonReader): UserAccountDataSync {
        jsonReader.beginObject()
        var mutableList: List<UserAccountDataEvent>? = null
        // Each cleared bit marks a property read from the JSON
        var i = -1
        while (jsonReader.hasNext()) {
            val h0 = jsonReader.selectName(options)
            if (h0 == -1) {
                jsonReader.skipName()
                jsonReader.skipValue()
            } else if (h0 == 0) {
                mutableList = listOfUserAccountDataEventAdapter.fromJson(jsonReader)
                // The exception names both the property (list) and the JSON key (events), which
                // locates the bad value.
                if (mutableList == null) {
                    throw JsonExceptions.unexpectedNull("list", "events", jsonReader)
                }
                // Only bit 0 exists, so reading the key sets the mask straight to -2.
                i = -2
            }
        }
        jsonReader.endObject()
        if (i == -2) {
            // mutableList is non-null here, because the only way to reach -2 passes through the
            // null check.
            return UserAccountDataSync(Objects.requireNonNull<List<UserAccountDataEvent>>(mutableList))
        }
        // Missing properties are left to the synthetic constructor's defaults
        val constructor = constructorRef
        if (constructor == null) {
            // The parameters are the list, the Int mask and the marker type, matching
            // UserAccountDataSync's default-argument constructor.
            val declaredConstructor = UserAccountDataSync::class.java.getDeclaredConstructor(*arrayOf(MutableList::class.java, Integer.TYPE, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER))
            constructorRef = declaredConstructor
            return declaredConstructor.newInstance(*arrayOf(mutableList, Integer.valueOf(i), null))
        }
        return constructor.newInstance(*arrayOf(mutableList, Integer.valueOf(i), null))
    }

    /**
     * A null UserAccountDataSync is not written; it is handed to Errors.fail with the nullSafe
     * hint.
     */
    override fun toJson(jsonWriterWrapper: JsonWriter, userAccountDataSync: UserAccountDataSync?) {
        if (userAccountDataSync != null) {
            jsonWriterWrapper.beginObject()
            jsonWriterWrapper.name("events")
            listOfUserAccountDataEventAdapter.toJson(jsonWriterWrapper, userAccountDataSync.list)
            jsonWriterWrapper.endObject()
            return
        }
        Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        return StringLookup.lookup(41, "GeneratedJsonAdapter(UserAccountDataSync)")
    }
}
