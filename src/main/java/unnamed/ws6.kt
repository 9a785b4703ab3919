package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape

/**
 * An initials avatar: a shape filled with a colour and a text centred on it. Built from a Builder:
 * a = text, b = fill colour, c = typeface, d = shape, e = text colour, f = font size in pixels
 * (-1 sizes the text to half the drawable's smaller side).
 */
class ws6(builder: Builder) : ShapeDrawable(builder.d) {
    class Builder {
        @JvmField var a: String = ""
        @JvmField var b: Int = 0
        @JvmField var c: Typeface = Typeface.DEFAULT
        @JvmField var d: Shape = RectShape()
        @JvmField var e: Int = 0
        @JvmField var f: Int = -1
    }

    private val text = builder.a
    private val fontSize = builder.f
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.e
        typeface = builder.c
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
    }

    init {
        paint.color = builder.b
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        val count = canvas.save()
        canvas.translate(r.left.toFloat(), r.top.toFloat())
        val width = if (r.width() > 0) r.width() else intrinsicWidth
        val height = if (r.height() > 0) r.height() else intrinsicHeight
        textPaint.textSize = if (fontSize < 0) minOf(width, height) / 2f else fontSize.toFloat()
        canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        canvas.restoreToCount(count)
    }

    companion object {
        @JvmStatic
        fun a(): Builder = Builder()
    }
}
