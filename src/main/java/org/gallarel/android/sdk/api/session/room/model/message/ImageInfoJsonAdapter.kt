/*
 * Converts ImageInfo to and from a JSON object with the keys mimetype, w, h, size, thumbnail_info,
 * thumbnail_url and thumbnail_file, passing each value to a per-type Moshi adapter built once in
 * the constructor. fromJson walks the object key by key and clears one bit of an int mask for each
 * defaulted property it reads. When every such bit is cleared it calls the primary constructor.
 * Otherwise it calls a defaults constructor, found by reflection, with the mask so absent
 * properties take their declared defaults. That constructor is cached in constructorRef across
 * calls, and toJson writes all seven keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.api.session.crypto.model.EncryptedFileInfo
import unnamed.ErrorUtils
import unnamed.JsonExceptions
import com.squareup.moshi.JsonWriter
import unnamed.StringLookup

public class ImageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ImageInfo>() {
    /**
     * selectName returns the position of the matched key in this list, so the order here must
     * match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mimetype", "w", "h", "size", "thumbnail_info", "thumbnail_url",
            "thumbnail_file")

    /**
     * Shared by mimetype and thumbnail_url; the last argument is the Kotlin property name, not the
     * JSON key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mimeType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

    private val nullableThumbnailInfoAdapter: JsonAdapter<ThumbnailInfo?> = moshi.adapter(ThumbnailInfo::class.java, emptySet(),
            "thumbnailInfo")

    private val nullableEncryptedFileInfoAdapter: JsonAdapter<EncryptedFileInfo?> = moshi.adapter(EncryptedFileInfo::class.java,
            emptySet(), "thumbnailFile")

    @Volatile
    private var constructorRef: Constructor<ImageInfo>? = null

    override fun fromJson(reader: JsonReader): ImageInfo {
        var mimeType: String? = null
        // These non-null numbers start at 0; when their key is missing, the 0 passed on is
        // replaced by the property default because its mask bit stays set.
        var width: Int? = 0
        var height: Int? = 0
        var size: Long? = 0L
        var thumbnailInfo: ThumbnailInfo? = null
        var thumbnailUrl: String? = null
        var thumbnailFile: EncryptedFileInfo? = null
        // All 32 bits start set; width clears bit 1, height bit 2, size bit 3 and the three
        // thumbnail fields bits 4 to 6 once their key is read.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // mimetype clears no bit, so its presence or absence never decides which
                    // constructor is used; a JSON null is kept as null.
                    mimeType = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // An explicit JSON null for w is rejected with an error rather than falling
                    // back to the default; h and size behave the same way.
                    width = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("width",
                            "w", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    height = intAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("height",
                            "h", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    size = longAdapter.fromJson(reader) ?: throw JsonExceptions.unexpectedNull("size", "size", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    thumbnailInfo = nullableThumbnailInfoAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    thumbnailUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    thumbnailFile = nullableEncryptedFileInfoAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so it is skipped here before
                    // its value, which keeps the reader aligned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff81 is the mask with bits 1 to 6 cleared; an object without h leaves bit 2 set,
        // giving 0xffffff85, and takes the reflective path.
        if (mask == 0xffffff81.toInt())
            // The !! cannot fail, because these start at 0 and are only assigned non-null results.
            return ImageInfo(mimeType, width!!, height!!, size!!, thumbnailInfo, thumbnailUrl, thumbnailFile)
        // Some properties were absent: let the synthetic defaults constructor fill them in
        val localConstructor: Constructor<ImageInfo>? = constructorRef
        // Read once into a local so the null check and the call use the same reference; the
        // signature lists the seven property types, then the mask int and the marker type,
        // matching the newInstance arguments, where the final null fills the marker slot.
        return (localConstructor
                ?: ImageInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, ThumbnailInfo::class.java, String::class.java, EncryptedFileInfo::class.java,
                        Int::class.javaPrimitiveType, JsonExceptions.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }).newInstance(mimeType, width, height, size, thumbnailInfo, thumbnailUrl, thumbnailFile, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ImageInfo?) {
        if (value_ == null) {
            // The return stops any writing if fail comes back without throwing.
            ErrorUtils.fail("value_ was null! Wrap in .nullSafe() to write nullable values.")
            return
        }
        writer.beginObject()
        writer.name("mimetype")
        nullableStringAdapter.toJson(writer, value_.mimeType)
        writer.name("w")
        intAdapter.toJson(writer, value_.width)
        writer.name("h")
        intAdapter.toJson(writer, value_.height)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("thumbnail_info")
        nullableThumbnailInfoAdapter.toJson(writer, value_.thumbnailInfo)
        writer.name("thumbnail_url")
        nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("thumbnail_file")
        nullableEncryptedFileInfoAdapter.toJson(writer, value_.thumbnailFile)
        writer.endObject()
    }

    /**
     * 31 is the length of the text passed.
     */
    override fun toString(): String = StringLookup.build(31, "GeneratedJsonAdapter(ImageInfo)")
}
