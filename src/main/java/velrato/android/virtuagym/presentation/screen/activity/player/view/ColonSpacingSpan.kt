package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Draws the colon of a time with a little space on each side and slightly raised, so it sits
 * centred between the digits.
 */
class ColonSpacingSpan : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * spacing(paint)).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.drawText(text, start, end, x + spacing(paint), y - paint.textSize * 0.08f, paint)
    }

    private fun spacing(paint: Paint) = paint.textSize * 0.1f
}
