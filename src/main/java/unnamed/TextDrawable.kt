/*
 * Draws an avatar as a ShapeDrawable. The Builder's shape and fill colour go to the drawable's own
 * paint, and draw() paints that shape first. It then draws the text centred over the shape with a
 * separate anti-aliased paint, measured against the bounds, or against the intrinsic size when a
 * side of the bounds is not positive.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape

/**
 * An initials avatar: a shape filled with a colour and a text centred on it. Built from a Builder;
 * a font size of -1 sizes the text to half the drawable's smaller side.
 */
class TextDrawable(builder: Builder) : ShapeDrawable(builder.shape) {
    /**
     * The TextDrawable constructor reads these fields once, so a later change to the text,
     * colours, font or size in a Builder does not reach a drawable already built.
     */
    class Builder {
        @JvmField var text: String = ""
        @JvmField var color: Int = 0
        @JvmField var font: Typeface = Typeface.DEFAULT
        @JvmField var shape: Shape = RectShape()
        @JvmField var textColor: Int = 0
        @JvmField var fontSize: Int = -1
    }

    private val text = builder.text
    private val fontSize = builder.fontSize
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        typeface = builder.font
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
    }

    init {
        paint.color = builder.color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        // Restoring to the saved count undoes the translate, so later drawing on the same canvas
        // is not shifted.
        val count = canvas.save()
        canvas.translate(r.left.toFloat(), r.top.toFloat())
        val width = if (r.width() > 0) r.width() else intrinsicWidth
        val height = if (r.height() > 0) r.height() else intrinsicHeight
        // Automatic size example: bounds of 96×64 give a text size of 64 / 2 = 32.
        textPaint.textSize = if (fontSize < 0) minOf(width, height) / 2f else fontSize.toFloat()
        // Ascent is negative, so subtracting half of descent + ascent puts the glyphs' vertical
        // middle at height / 2. For example, ascent -28 and descent 8 lower the baseline by 10.
        canvas.drawText(text, width / 2f, height / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        canvas.restoreToCount(count)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
