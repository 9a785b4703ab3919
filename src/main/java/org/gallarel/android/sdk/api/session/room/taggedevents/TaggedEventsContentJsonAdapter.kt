/*
 * Converts TaggedEventsContent to and from a JSON object whose "tags" key holds a map of maps of
 * TaggedEventInfo. fromJson rejects an explicit null for "tags" and uses the plain constructor
 * only when the key was read; otherwise a cached reflective constructor applies the field's
 * default. toJson writes the "tags" key only.
 */
package org.gallarel.android.sdk.api.session.room.taggedevents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import unnamed.MoshiTypes
import unnamed.MoshiUtil
import unnamed.NullChecks
import unnamed.StringLookup

class TaggedEventsContentJsonAdapter(moshi: Moshi) : JsonAdapter<TaggedEventsContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags")

  /**
   * Nested maps are decoded through the adapter that Moshi supplies for each TaggedEventInfo
   * value.
   */
  private val mapOfStringMapOfStringTaggedEventInfoAdapter: JsonAdapter<Map<String,
      Map<String, TaggedEventInfo>>> =
      moshi.adapter(MoshiTypes.newParameterizedType(Map::class.java, String::class.java,
          MoshiTypes.newParameterizedType(Map::class.java, String::class.java,
          TaggedEventInfo::class.java)), emptySet(), "tags")

  /**
   * The constructor is filled lazily on the first call that lacks "tags" and is reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<TaggedEventsContent>? = null

  override fun fromJson(reader: JsonReader): TaggedEventsContent {
    var mask0 = -1
    var tags: Map<String, Map<String, TaggedEventInfo>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tags = mapOfStringMapOfStringTaggedEventInfoAdapter.fromJson(reader)
              ?: throw MoshiUtil.unexpectedNull("tags", "tags", reader)
          mask0 = mask0 and -2
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      // The !! cannot fail here, because mask -2 is set only after a non-null read.
      return TaggedEventsContent(tags!!)
    } else {
      val localConstructor: Constructor<TaggedEventsContent> =
          this.constructorRef ?:
              TaggedEventsContent::class.java.getDeclaredConstructor(Map::class.java,
              Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Bit 0 is still set, so the defaults constructor substitutes the declared default for tags.
      return localConstructor.newInstance(tags, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaggedEventsContent?) {
    if (value_ == null) {
      NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
    } else {
          writer.beginObject()
      writer.name("tags")
      mapOfStringMapOfStringTaggedEventInfoAdapter.toJson(writer, value_.tags)
      writer.endObject()
    }
  }

  override fun toString(): String =
      StringLookup.withCapacity(41, "GeneratedJsonAdapter(TaggedEventsContent)")
}
