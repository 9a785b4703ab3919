/*
 * Reads and writes ToDeviceSyncResponse as a JSON object with a single events key holding a list
 * of Event, using a nullable List<Event> adapter from Moshi. fromJson skips any other keys. When
 * events is absent it builds the object through the reflective default-argument constructor cached
 * in constructorRef, so the property takes its default. toJson always writes the events key.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.events.model.Event
import unnamed.Errors
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class ToDeviceSyncResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ToDeviceSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf("events"))
    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?>

    @Volatile
    private var constructorRef: Constructor<ToDeviceSyncResponse>? = null

    init {
        nullableListOfEventAdapter = moshi.adapter(ParameterizedTypes.newParameterizedType(MutableList::class.java, Event::class.java), emptySet<Annotation>(), "events")
    }

    override fun toJson(jsonWriterWrapper: JsonWriter, toDeviceSyncResponse: ToDeviceSyncResponse?) {
        if (toDeviceSyncResponse != null) {
            jsonWriterWrapper.beginObject()
            jsonWriterWrapper.name("events")
            nullableListOfEventAdapter.toJson(jsonWriterWrapper, toDeviceSyncResponse.events)
            jsonWriterWrapper.endObject()
            return
        }
        Errors.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun fromJson(jsonReader: JsonReader): ToDeviceSyncResponse {
        jsonReader.beginObject()
        var mutableList: List<Event>? = null
        // Each cleared bit marks a property read from the JSON
        var i = -1
        while (jsonReader.hasNext()) {
            val h0 = jsonReader.selectName(options)
            if (h0 == -1) {
                jsonReader.skipName()
                jsonReader.skipValue()
            } else if (h0 == 0) {
                mutableList = nullableListOfEventAdapter.fromJson(jsonReader)
                // With one property the mask needs only bit 0, so it is set straight to -2; an
                // explicit null list is kept as null, not replaced by the default.
                i = -2
            }
        }
        jsonReader.endObject()
        // i stays -1 if events never appeared, which sends control to the constructor that
        // defaults the list.
        if (i == -2) {
            return ToDeviceSyncResponse(mutableList)
        }
        // Missing properties are left to the synthetic constructor's defaults
        val constructor = constructorRef
        if (constructor == null) {
            // The parameters are one list, the Int mask and the marker type; after the first
            // lookup the constructor is cached and reused.
            val declaredConstructor = ToDeviceSyncResponse::class.java.getDeclaredConstructor(*arrayOf(MutableList::class.java, Integer.TYPE, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER))
            constructorRef = declaredConstructor
            return declaredConstructor.newInstance(*arrayOf(mutableList, Integer.valueOf(i), null))
        }
        return constructor.newInstance(*arrayOf(mutableList, Integer.valueOf(i), null))
    }

    override fun toString(): String {
        return StringLookup.lookup(42, "GeneratedJsonAdapter(ToDeviceSyncResponse)")
    }
}
