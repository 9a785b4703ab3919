/*
 * Bitmap and drawable helpers for avatars: decoding a resource, cropping a bitmap to a centred
 * circle, drawing a circular initials badge, and writing a bitmap to app storage as PNG. The
 * helpers are independent static functions with no shared state.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** Avatars for chat notifications and shortcuts. */
object ImageUtils {

    /**
     * BitmapFactory returns null when the resource can't be decoded, so callers must handle a null
     * bitmap.
     */
    @JvmStatic
    fun bitmapFromResource(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)

    /** The largest centred circle of [bitmap], on a transparent square. */
    @JvmStatic
    fun toAvatarBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        // The crop uses the shorter side. For example, a 200x120 bitmap gives a 120x120 output.
        val size = minOf(bitmap.width, bitmap.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            val matrix = android.graphics.Matrix()
            // The shader is shifted so that the middle square lines up with the output's origin.
            // For 200x120, x moves by -40 and y by 0.
            matrix.setTranslate(-(bitmap.width - size) / 2f, -(bitmap.height - size) / 2f)
            setLocalMatrix(matrix)
        }
        // Only the inscribed circle is painted, so the corners of the new ARGB_8888 bitmap keep
        // their initial transparency.
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return output
    }

    /** A round avatar with the initials of [name] on [color], or on a colour picked from the name. */
    @JvmStatic
    fun createInitialsDrawable(name: String, color: Int?): Drawable {
        // Up to the first two whitespace-separated words give one uppercased letter each: "  ada
        // lovelace king" gives "AL". A blank name gives an empty string, so only the circle shows.
        val initials = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase() }
        // Masking the sign bit keeps the hash non-negative before the modulo. The same name
        // therefore always maps to the same hue in 0..359, with fixed saturation and brightness.
        val background = color ?: Color.HSVToColor(floatArrayOf((name.hashCode() and 0x7fffffff) % 360f, 0.45f, 0.75f))
        return object : Drawable() {
            private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = background }
            private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = Color.WHITE
                textAlign = Paint.Align.CENTER
            }

            override fun draw(canvas: Canvas) {
                val b = bounds
                // The radius comes from the shorter bound, so non-square bounds still get a full
                // circle.
                val radius = minOf(b.width(), b.height()) / 2f
                canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle)
                text.textSize = radius * 0.8f
                // Ascent is negative, so subtracting half of descent plus ascent moves the
                // baseline down and centres the glyphs vertically.
                canvas.drawText(initials, b.exactCenterX(), b.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
            }

            override fun setAlpha(alpha: Int) {
                circle.alpha = alpha
                text.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                circle.colorFilter = colorFilter
                text.colorFilter = colorFilter
            }

            // The drawable reports TRANSLUCENT because everything outside the circle stays
            // transparent.
            @Deprecated("Deprecated in Java")
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        }
    }

    /** Stores [bitmap] as a PNG named [fileName] in the app's files and returns its file URI. */
    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap, fileName: String): android.net.Uri {
        val file = java.io.File(context.filesDir, fileName)
        // use closes the stream even if compress throws. PNG is lossless, so the quality argument
        // has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return android.net.Uri.fromFile(file)
    }
}
