/*
 * Reads and writes CreateRoomStateEvent as a JSON object with type, content and stateKey. type and
 * content are required and non-null. stateKey may be missing from the input, and then the adapter
 * builds the object through Kotlin's default-arguments constructor, found by reflection, so the
 * class's own default for stateKey applies. When all three keys are present, it calls the normal
 * constructor directly.
 */
package org.gallarel.android.sdk.api.session.room.model.create

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import unnamed.JsonExceptions

public class CreateRoomStateEventJsonAdapter(moshi: Moshi) : JsonAdapter<CreateRoomStateEvent>() {
  @Volatile
  private var constructorRef: Constructor<CreateRoomStateEvent>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("type", "content", "stateKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "content")

  override fun fromJson(reader: JsonReader): CreateRoomStateEvent {
    var type: String? = null
    var content: Map<String, Any>? = null
    var stateKey: String? = null
    // Bit 2 is cleared once stateKey was read; a set bit makes the constructor use its default
    var mask = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("type", "type", reader)
        1 -> content = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("content", "content", reader)
        2 -> {
          stateKey = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("stateKey", "stateKey", reader)
          // -5 is -1 with bit 2 cleared (binary ...11111011), marking stateKey as supplied.
          mask = -5
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching -5 implies stateKey was assigned a non-null value, which is why the !! holds here.
    if (mask == -5) {
      return CreateRoomStateEvent(
          type = type ?: throw JsonExceptions.missingProperty("type", "type", reader),
          content = content ?: throw JsonExceptions.missingProperty("content", "content", reader),
          stateKey = stateKey!!
      )
    }
    // The parameter list is the three properties, then the int mask, then the marker type.
    val localConstructor: Constructor<CreateRoomStateEvent> = this.constructorRef
        ?: CreateRoomStateEvent::class.java.getDeclaredConstructor(String::class.java,
            Map::class.java, String::class.java, Int::class.javaPrimitiveType,
            JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // stateKey is null here, and its set bit in the mask makes the constructor use the default.
    // The trailing null fills the marker parameter. A missing type or content still throws
    // missingProperty.
    return localConstructor.newInstance(
        type ?: throw JsonExceptions.missingProperty("type", "type", reader),
        content ?: throw JsonExceptions.missingProperty("content", "content", reader),
        stateKey,
        mask,
        null
    )
  }

  /**
   * All three values go through non-null adapters, so each key is always written.
   */
  override fun toJson(writer: JsonWriter, value: CreateRoomStateEvent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("content")
    mapOfStringAnyAdapter.toJson(writer, value.content)
    writer.name("stateKey")
    stringAdapter.toJson(writer, value.stateKey)
    writer.endObject()
  }

  /**
   * Capacity 42 is 21 for "GeneratedJsonAdapter(", 20 for "CreateRoomStateEvent" and 1 for ")".
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(")
    append("CreateRoomStateEvent")
    append(')') 
  }
}
