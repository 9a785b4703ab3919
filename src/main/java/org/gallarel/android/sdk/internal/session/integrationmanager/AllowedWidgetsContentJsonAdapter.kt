/*
 * Parses and writes AllowedWidgetsContent as JSON with two fields: "widgets", a map of names to
 * flags, and "native_widgets", a map of maps. Both use Moshi adapters built for those generic map
 * types. Both constructor parameters have Kotlin defaults, so fromJson records in a bit mask which
 * fields it actually read. If both were read, it calls the constructor directly. Otherwise it
 * calls the synthetic default-argument constructor by reflection, which fills in the missing
 * values; that constructor is looked up once and then kept in a volatile field.
 */
package org.gallarel.android.sdk.internal.session.integrationmanager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.LogMessageFormatter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

class AllowedWidgetsContentJsonAdapter(moshi: Moshi) : JsonAdapter<AllowedWidgetsContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("widgets",
      "native_widgets")

  /**
   * Boolean::class.javaObjectType gives java.lang.Boolean, because map values must be boxed types.
   */
  private val mapOfStringBooleanAdapter: JsonAdapter<Map<String, Boolean>> =
      moshi.adapter(ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java,
      Boolean::class.javaObjectType), emptySet(), "widgets")

  private val mapOfStringMapOfStringBooleanAdapter:
      JsonAdapter<Map<String, Map<String, Boolean>>> =
      moshi.adapter(ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java,
      ParameterizedTypes.newParameterizedType(MutableMap::class.java, String::class.java,
      Boolean::class.javaObjectType)), emptySet(), "native")

  /**
   * Caches the reflective constructor across calls; two concurrent first calls may both look it
   * up, but both store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AllowedWidgetsContent>? = null

  public override fun fromJson(reader: JsonReader): AllowedWidgetsContent {
    var widgets: Map<String, Boolean>? = null
    var nativeWidgets: Map<String, Map<String, Boolean>>? = null
    // Starts with every bit set. Bit 0 stands for widgets and bit 1 for nativeWidgets, and
    // clearing a bit marks that field as read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          widgets = mapOfStringBooleanAdapter.fromJson(reader)
          if (widgets == null) {
            throw JsonExceptions.unexpectedNull("widgets", "widgets", reader)
          }
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          nativeWidgets = mapOfStringMapOfStringBooleanAdapter.fromJson(reader)
          if (nativeWidgets == null) {
            throw JsonExceptions.unexpectedNull("native", "native_widgets", reader)
          }
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both bits cleared the mask is 0xFFFFFFFC (-4). Example: if only widgets was read, the
    // mask is 0xFFFFFFFE (-2), bit 1 stays set, and the reflective path is taken.
    if (mask0 == 0xFFFFFFFC.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AllowedWidgetsContent(widgets!!, nativeWidgets!!)
    }
    // These are the parameters of Kotlin's synthetic constructor: the two maps, the int mask and
    // the marker type.
    val localConstructor: Constructor<AllowedWidgetsContent> = this.constructorRef ?:
        AllowedWidgetsContent::class.java.getDeclaredConstructor(MutableMap::class.java,
          MutableMap::class.java, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // A field that was not read is passed as null, and its set bit in mask0 makes the constructor
    // use the default instead. The final null fills the marker slot.
    return localConstructor.newInstance(widgets, nativeWidgets, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value: AllowedWidgetsContent?): Unit {
    if (value == null) {
      LogMessageFormatter.throwNullValue("value_ was null! Wrap in .nullSafe() to write nullable values.")
      return
    }
    writer.beginObject()
    writer.name("widgets")
    mapOfStringBooleanAdapter.toJson(writer, value.widgets)
    writer.name("native_widgets")
    // The property native is written under the key native_widgets, matching the name used when
    // parsing.
    mapOfStringMapOfStringBooleanAdapter.toJson(writer, value.native)
    writer.endObject()
  }

  public override fun toString(): String = StringLookup.lookup(43, "GeneratedJsonAdapter(AllowedWidgetsContent)")
}
