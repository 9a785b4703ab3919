/*
 * Converts BackupKeysResult to and from a JSON object whose "etag" key carries the hash property
 * and whose "count" key carries count. fromJson collects both fields while scanning the object and
 * builds the result only after the object is closed. toJson writes both keys in a fixed order.
 * Both directions share the two value adapters that are resolved once from the Moshi instance at
 * construction.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.NullValueReporter
import unnamed.StringFactory

class BackupKeysResultJsonAdapter(moshi: Moshi) : JsonAdapter<BackupKeysResult>() {
    /**
     * selectName returns the position in this list, so 0 means "etag" and 1 means "count"; any
     * other name gives -1.
     */
    private val options = JsonReader.Options.of("etag", "count")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "hash")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")
    override fun toString() = StringFactory.withCapacity(38, "GeneratedJsonAdapter(BackupKeysResult)")
    override fun fromJson(reader: JsonReader): BackupKeysResult? {
        reader.beginObject()
        var hash: String? = null
        var count: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected rather than treated as absent, and a repeated
                // key overwrites the earlier value.
                0 -> hash = stringAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("hash", "etag", reader)
                1 -> count = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("count", "count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so {"count": 3} is fully consumed and then
        // fails for the missing "etag".
        return BackupKeysResult(hash = hash ?: throw JsonExceptions.missingProperty("hash", "etag", reader), count = count ?: throw JsonExceptions.missingProperty("count", "count", reader))
    }

    override fun toJson(writer: JsonWriter, value_: BackupKeysResult?) {
        // A null value goes to NullValueReporter, and nothing is written for it.
        if (value_ == null) NullValueReporter.report("value_ was null! Wrap in .nullSafe() to write nullable values.")
        else {
            writer.beginObject()
            writer.name("etag")
            stringAdapter.toJson(writer, value_.hash)
            writer.name("count")
            intAdapter.toJson(writer, value_.count)
            writer.endObject()
        }
    }
}
