/*
 * Converts UploadContentWorker.Params to and from JSON objects with Moshi, delegating each field
 * to a child adapter resolved once in the constructor. fromJson reads keys in any order into
 * nullable locals, then checks that the required ones were present. It also builds a bit mask
 * recording whether lastFailureMessage appeared, which decides between the ordinary constructor
 * and a reflective one that fills defaults. toJson writes all six keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import org.gallarel.android.sdk.api.session.content.ContentAttachmentData
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoIdentifiers

import unnamed.ErrorHelper
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.ParameterizedTypes
import unnamed.StringLookup

internal class UploadContentWorker_ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<UploadContentWorker.Params>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val listOfLocalEchoIdentifiersAdapter: JsonAdapter<List<LocalEchoIdentifiers>>
    private val contentAttachmentDataAdapter: JsonAdapter<ContentAttachmentData>
    private val booleanAdapter: JsonAdapter<Boolean>
    private val nullableStringAdapter: JsonAdapter<String?>
    /**
     * Cached reflective constructor, resolved on first use. Volatile makes a stored value visible
     * across threads, so concurrent first calls may each look it up but will store equivalent
     * constructors.
     */
    @Volatile
    private var constructorRef: Constructor<UploadContentWorker.Params>? = null

    init {
        // The order here fixes the indexes that selectName returns in fromJson, so 0 is sessionId
        // through 5 is lastFailureMessage; reordering it requires renumbering the when branches.
        val options = JsonReader.Options.of("sessionId", "localEchoIds", "attachment", "isEncrypted", "compressBeforeSending", "lastFailureMessage")
        this.options = options
        val adapter = moshi.adapter(String::class.java, emptySet(), "sessionId")
        stringAdapter = adapter
        val type = ParameterizedTypes.newParameterizedType(List::class.java, LocalEchoIdentifiers::class.java)
        val adapter2: JsonAdapter<List<LocalEchoIdentifiers>> = moshi.adapter(type, emptySet(), "localEchoIds")
        listOfLocalEchoIdentifiersAdapter = adapter2
        val adapter3 = moshi.adapter(ContentAttachmentData::class.java, emptySet(), "attachment")
        contentAttachmentDataAdapter = adapter3
        // One primitive boolean adapter serves both isEncrypted and compressBeforeSending.
        val adapter4 = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isEncrypted")
        booleanAdapter = adapter4
        // Uses the same String type as stringAdapter but is held as nullable, so its result is
        // stored without a null check.
        val adapter5: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lastFailureMessage")
        nullableStringAdapter = adapter5
    }

    override fun toString(): String {
        return StringLookup.build(48, "GeneratedJsonAdapter(UploadContentWorker.Params)")
    }

    override fun fromJson(reader: JsonReader): UploadContentWorker.Params {
        // Bit 5 (value 32) stands for lastFailureMessage; all bits set means that value was
        // absent.
        var mask = -1
        var sessionId: String? = null
        var localEchoIds: List<LocalEchoIdentifiers>? = null
        var attachment: ContentAttachmentData? = null
        var isEncrypted: Boolean? = null
        var compressBeforeSending: Boolean? = null
        var lastFailureMessage: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed and ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // an absent field fails later with missingProperty.
                0 -> sessionId = stringAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("sessionId", "sessionId", reader)
                1 -> localEchoIds = listOfLocalEchoIdentifiersAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("localEchoIds", "localEchoIds", reader)
                2 -> attachment = contentAttachmentDataAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("attachment", "attachment", reader)
                3 -> isEncrypted = booleanAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("isEncrypted", "isEncrypted", reader)
                4 -> compressBeforeSending = booleanAdapter.fromJson(reader)
                    ?: throw JsonExceptions.unexpectedNull("compressBeforeSending", "compressBeforeSending", reader)
                5 -> {
                    lastFailureMessage = nullableStringAdapter.fromJson(reader)
                    // -33 is -1 with bit 5 cleared, so a present key, even with a null value,
                    // counts as supplied.
                    mask = -33
                }
            }
        }
        reader.endObject()
        // With the only defaultable bit cleared, every argument is known and the plain constructor
        // is used; otherwise the reflective path lets the class fill in lastFailureMessage itself.
        if (mask == -33) {
            return UploadContentWorker.Params(
                    sessionId ?: throw JsonExceptions.missingProperty("sessionId", "sessionId", reader),
                    localEchoIds ?: throw JsonExceptions.missingProperty("localEchoIds", "localEchoIds", reader),
                    attachment ?: throw JsonExceptions.missingProperty("attachment", "attachment", reader),
                    isEncrypted ?: throw JsonExceptions.missingProperty("isEncrypted", "isEncrypted", reader),
                    compressBeforeSending ?: throw JsonExceptions.missingProperty("compressBeforeSending", "compressBeforeSending", reader),
                    lastFailureMessage
            )
        } else {
            // Synthetic constructor taking the default-value mask and a constructor marker
            val localConstructor: Constructor<UploadContentWorker.Params> = this.constructorRef
                    ?: UploadContentWorker.Params::class.java.getDeclaredConstructor(
                            String::class.java,
                            List::class.java,
                            ContentAttachmentData::class.java,
                            Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            JsonExceptions.defaultConstructorMarker
                    ).also { this.constructorRef = it }
            // Passes mask so that bit 5, still set, tells the constructor to use the default for
            // the sixth argument; the trailing null fills the constructor-marker slot.
            return localConstructor.newInstance(
                    sessionId ?: throw JsonExceptions.missingProperty("sessionId", "sessionId", reader),
                    localEchoIds ?: throw JsonExceptions.missingProperty("localEchoIds", "localEchoIds", reader),
                    attachment ?: throw JsonExceptions.missingProperty("attachment", "attachment", reader),
                    isEncrypted ?: throw JsonExceptions.missingProperty("isEncrypted", "isEncrypted", reader),
                    compressBeforeSending ?: throw JsonExceptions.missingProperty("compressBeforeSending", "compressBeforeSending", reader),
                    lastFailureMessage,
                    mask,
                    null
            )
        }
    }

    /**
     * Null lastFailureMessage is passed to nullableStringAdapter instead of skipping the key.
     */
    override fun toJson(writer: JsonWriter, value_: UploadContentWorker.Params?) {
        if (value_ != null) {
            writer.beginObject()
            writer.name("sessionId")
            stringAdapter.toJson(writer, value_.sessionId)
            writer.name("localEchoIds")
            listOfLocalEchoIdentifiersAdapter.toJson(writer, value_.localEchoIds)
            writer.name("attachment")
            contentAttachmentDataAdapter.toJson(writer, value_.attachment)
            writer.name("isEncrypted")
            booleanAdapter.toJson(writer, value_.isEncrypted)
            writer.name("compressBeforeSending")
            booleanAdapter.toJson(writer, value_.compressBeforeSending)
            writer.name("lastFailureMessage")
            nullableStringAdapter.toJson(writer, value_.lastFailureMessage)
            writer.endObject()
        } else {
            // Top-level nulls are rejected; callers needing them must wrap this adapter with
            // nullSafe().
            ErrorHelper.throwNullPointer("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}
