/*
 * Converts RoomTombstoneContent to and from a JSON object with the keys "body" and
 * "replacement_room", both handled by one nullable string adapter. fromJson records in a bit mask
 * whether "body" was seen, then uses either the plain constructor or a cached reflective
 * constructor that fills in defaults. toJson always writes both keys, nulls included.
 */
package org.gallarel.android.sdk.api.session.room.model.tombstone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonWriter
import unnamed.MoshiUtil
import unnamed.NullChecks
import unnamed.StringLookup

class RoomTombstoneContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomTombstoneContent>() {
  /**
   * selectName returns 0 for "body" and 1 for "replacement_room", so this order must match the
   * when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "replacement_room")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "body")

  @Volatile
  private var constructorRef: Constructor<RoomTombstoneContent>? = null

  override fun fromJson(reader: JsonReader): RoomTombstoneContent {
    var mask0 = -1
    var body: String? = null
    var replacementRoomId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks body as supplied; replacement_room clears no bit, so whether it
          // is present never changes which constructor is used.
          mask0 = mask0 and -2
        }
        1 -> {
          replacementRoomId = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown keys return -1 and are skipped. A repeated known key simply overwrites the
          // earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"replacement_room":"x"} leaves mask0 at -1, so it falls through to the
    // reflective branch and body takes its default.
    if (mask0 == -2) {
      return RoomTombstoneContent(body, replacementRoomId)
    } else {
      val localConstructor: Constructor<RoomTombstoneContent> =
          this.constructorRef ?:
              RoomTombstoneContent::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also
              { this.constructorRef = it }
      // Set bits in mask0 tell the Kotlin default-argument constructor which parameters to
      // default; the trailing null fills the marker slot.
      return localConstructor.newInstance(body, replacementRoomId, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: RoomTombstoneContent?) {
    if (value_ == null) {
      NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
    } else {
          writer.beginObject()
      writer.name("body")
      nullableStringAdapter.toJson(writer, value_.body)
      writer.name("replacement_room")
      nullableStringAdapter.toJson(writer, value_.replacementRoomId)
      writer.endObject()
    }
  }

  override fun toString(): String = StringLookup.withCapacity(42, "GeneratedJsonAdapter(RoomTombstoneContent)")
}
