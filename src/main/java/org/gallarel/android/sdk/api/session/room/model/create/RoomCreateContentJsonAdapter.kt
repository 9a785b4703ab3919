/*
 * Converts RoomCreateContent to and from a JSON object with five keys: creator, room_version,
 * predecessor, type and additional_creators. Reading hands each value to a nullable adapter from
 * Moshi, including nested Predecessor and string-list adapters. A five-bit mask of the keys seen
 * decides between the direct constructor and a cached reflective one that fills in defaults.
 * Writing emits the five keys in the same order.
 */
package org.gallarel.android.sdk.api.session.room.model.create

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomCreateContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomCreateContent>() {
  /**
   * selectName returns a key's index in this list. Any reordering here must be matched in the when
   * branches and in the mask bits 0x01 through 0x10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("creator", "room_version",
      "predecessor", "type", "additional_creators")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "creator")

  /**
   * Nested predecessor objects go through whatever Predecessor adapter this Moshi instance
   * supplies.
   */
  private val nullablePredecessorAdapter: JsonAdapter<Predecessor?> =
      moshi.adapter(Predecessor::class.java, emptySet(), "predecessor")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "additionalCreators")

  /**
   * This is volatile so that a constructor found by one thread is visible to others. Two threads
   * may both look it up, which only repeats the same reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RoomCreateContent>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RoomCreateContent)"

  override fun fromJson(reader: JsonReader): RoomCreateContent {
    var creator: String? = null
    var roomVersion: String? = null
    var predecessor: Predecessor? = null
    var type: String? = null
    var additionalCreators: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is read twice, and the later value wins. Its bit is already clear
      // by then.
      when (reader.selectName(options)) {
        0 -> {
          // creator
          creator = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          // roomVersion
          roomVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0002.inv()
        }
        2 -> {
          // predecessor
          predecessor = nullablePredecessorAdapter.fromJson(reader)
          mask0 = mask0 and 0x0004.inv()
        }
        3 -> {
          // type
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0008.inv()
        }
        4 -> {
          // additionalCreators
          additionalCreators = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x0010.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x001f.inv() means all five keys appeared. If only creator and room_version came, mask0 is
    // ~0x3 and bits 0x04, 0x08 and 0x10 stay set, so predecessor, type and additionalCreators take
    // their declared defaults.
    return if (mask0 == 0x001f.inv()) {
      RoomCreateContent(
          creator = creator,
          roomVersion = roomVersion,
          predecessor = predecessor,
          type = type,
          additionalCreators = additionalCreators
      )
    } else {
      val localConstructor: Constructor<RoomCreateContent> = this.constructorRef ?:
          RoomCreateContent::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Predecessor::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          creator,
          roomVersion,
          predecessor,
          type,
          additionalCreators,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RoomCreateContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("creator")
    nullableStringAdapter.toJson(writer, value_.creator)
    writer.name("room_version")
    nullableStringAdapter.toJson(writer, value_.roomVersion)
    writer.name("predecessor")
    nullablePredecessorAdapter.toJson(writer, value_.predecessor)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("additional_creators")
    nullableListOfStringAdapter.toJson(writer, value_.additionalCreators)
    writer.endObject()
  }
}
