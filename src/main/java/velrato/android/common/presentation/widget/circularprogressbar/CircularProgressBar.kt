/*
 * Draws a round-capped arc from the top, clockwise, whose sweep is progress as a percentage of a
 * full turn. setProgress jumps straight to a value, and animateProgress tweens from the current
 * value over 600 ms.
 */
package velrato.android.common.presentation.widget.circularprogressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise up to a progress of 0 - 100. */
class CircularProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 4 dp converted to pixels, e.g. 8 px at density 2.
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()
    private var progress = 0f

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun animateProgress(target: Float) {
        ValueAnimator.ofFloat(progress, target).apply {
            duration = 600
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insets the arc by half the stroke so the stroke's outer edge stays inside the view.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // Starts at -90°, the top of the ring; a progress of 25 sweeps 90° to the right-hand side.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, paint)
    }
}
