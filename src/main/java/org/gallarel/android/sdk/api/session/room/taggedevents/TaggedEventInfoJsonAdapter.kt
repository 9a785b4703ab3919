/*
 * Converts TaggedEventInfo to and from a JSON object with "keywords", "origin_server_ts" and
 * "tagged_at", all nullable. fromJson clears one mask bit per key it reads. When all three keys
 * are present it calls the plain constructor; otherwise it passes the mask to a cached reflective
 * constructor so the missing fields take their Kotlin defaults. toJson always writes all three
 * keys, nulls included.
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

class TaggedEventInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TaggedEventInfo>() {
  /**
   * Option indexes 0, 1 and 2 map to keywords, originServerTs and taggedAt in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keywords", "origin_server_ts",
      "tagged_at")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(MoshiTypes.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "keywords")

  /**
   * One adapter serves both timestamp fields.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "originServerTs")

  @Volatile
  private var constructorRef: Constructor<TaggedEventInfo>? = null

  override fun fromJson(reader: JsonReader): TaggedEventInfo {
    var mask0 = -1
    var keywords: List<String>? = null
    var originServerTs: Long? = null
    var taggedAt: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          keywords = nullableListOfStringAdapter.fromJson(reader)
          // The masks -2, -3 and -5 clear bits 0, 1 and 2 respectively.
          mask0 = mask0 and -2
        }
        1 -> {
          originServerTs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          taggedAt = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        -1 -> {
          reader.skipName()
          // Keys outside the options are skipped. A repeated key keeps its last value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 means all three bits are cleared. For example, with only keywords and tagged_at present,
    // -1 and -2 and -5 gives -6, so the reflective path runs with bit 1 set and originServerTs is
    // defaulted.
    if (mask0 == -8) {
      return TaggedEventInfo(keywords, originServerTs, taggedAt)
    } else {
      // The constructor is looked up once and stored in the volatile field, so later calls reuse
      // it.
      val localConstructor: Constructor<TaggedEventInfo> =
          this.constructorRef ?:
              TaggedEventInfo::class.java.getDeclaredConstructor(List::class.java,
              Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
              MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the default-constructor marker parameter.
      return localConstructor.newInstance(keywords, originServerTs, taggedAt, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaggedEventInfo?) {
    if (value_ == null) {
      NullChecks.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
    } else {
          writer.beginObject()
      writer.name("keywords")
      nullableListOfStringAdapter.toJson(writer, value_.keywords)
      writer.name("origin_server_ts")
      nullableLongAdapter.toJson(writer, value_.originServerTs)
      writer.name("tagged_at")
      nullableLongAdapter.toJson(writer, value_.taggedAt)
      writer.endObject()
    }
  }

  override fun toString(): String =
      StringLookup.withCapacity(37, "GeneratedJsonAdapter(TaggedEventInfo)")
}
