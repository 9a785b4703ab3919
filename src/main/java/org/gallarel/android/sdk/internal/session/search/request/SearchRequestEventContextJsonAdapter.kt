/*
 * Maps SearchRequestEventContext to a JSON object with the nullable keys before_limit, after_limit
 * and include_profile. fromJson clears one mask bit per key it reads. When all three were present
 * it calls the constructor directly; otherwise it passes the mask to Kotlin's synthetic defaults
 * constructor so that absent keys take their declared defaults. toJson writes the three keys in a
 * fixed order.
 */
package org.gallarel.android.sdk.internal.session.search.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import unnamed.Failures
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

class SearchRequestEventContextJsonAdapter(moshi: Moshi) : JsonAdapter<SearchRequestEventContext>() {
	private val options: JsonReader.Options = JsonReader.Options.of("before_limit", "after_limit", "include_profile")

	/**
	 * Shared by before_limit and after_limit, since both are nullable Ints.
	 */
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "beforeLimit")
	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "includeProfile")

	@Volatile
	private var constructorRef: Constructor<SearchRequestEventContext>? = null

	override fun fromJson(reader: JsonReader): SearchRequestEventContext {
		var beforeLimit: Int? = null
		var afterLimit: Int? = null
		var includeProfile: Boolean? = null
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0    -> {
					beforeLimit = nullableIntAdapter.fromJson(reader)
					// Bits 0x1, 0x2 and 0x4 follow the constructor parameter order, not the order
					// in which keys appear in the JSON.
					mask0 = mask0 and 0x1.inv()
				}
				
				1    -> {
					afterLimit = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0x2.inv()
				}
				
				2    -> {
					includeProfile = nullableBooleanAdapter.fromJson(reader)
					mask0 = mask0 and 0x4.inv()
				}
				
				-1   -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}

		reader.endObject()
		// -8 is -1 with the low three bits cleared. Example: only after_limit present gives -1 and
		// not 0x2 = -3, so the reflective path runs with bits 0 and 2 still set, and beforeLimit
		// and includeProfile take their defaults.
		if (mask0 == -8) {
			return SearchRequestEventContext(beforeLimit, afterLimit, includeProfile)
		} else {
			val localConstructor: Constructor<SearchRequestEventContext>? = constructorRef ?: SearchRequestEventContext::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
			return localConstructor!!.newInstance(beforeLimit, afterLimit, includeProfile, mask0, null)

		}
	}

	override fun toJson(writer: JsonWriter, value_: SearchRequestEventContext?) {
		if (value_ != null) {
			writer.beginObject()
			writer.name("before_limit")
			nullableIntAdapter.toJson(writer, value_.beforeLimit)
			writer.name("after_limit")
			nullableIntAdapter.toJson(writer, value_.afterLimit)
			writer.name("include_profile")
			nullableBooleanAdapter.toJson(writer, value_.includeProfile)
			writer.endObject()
			return
		}
		Failures.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
	}
	
	override fun toString(): String = StringLookup.build(47, "GeneratedJsonAdapter(SearchRequestEventContext)")
}
