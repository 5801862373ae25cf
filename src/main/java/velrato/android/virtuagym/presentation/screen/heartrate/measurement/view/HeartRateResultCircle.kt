/*
 * Draws a ring coloured by the zone of its heart rate, with the value and a label centred inside.
 * setHeartRate and setLabelResId store their input and invalidate. onDraw then sizes the ring and
 * both texts from the view's smaller side.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.heartrate.measure.model.HeartRateZone

import javax.inject.Inject

/**
 * A ring around one result of the measurement (lowest, average or highest heart rate), in the
 * colour of the heart rate's zone, with the value and its label inside.
 */
class HeartRateResultCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var dimensionConverter: DimensionConverter
    @Inject lateinit var resourceRetriever: ResourceRetriever

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }
    private var label = ""
    private var heartRate = 0

    fun setLabelResId(labelResId: Int) {
        label = resourceRetriever.getString(labelResId)
        invalidate()
    }

    fun setHeartRate(heartRate: Int) {
        this.heartRate = heartRate
        // The zone depends on the user's maximum heart rate, so the same value can get a different
        // colour for another user.
        paint.color = HeartRateZone.getZone(heartRate, userDetails.maxHeartRate).color
        invalidate()
    }

    init {
        // Injection runs during construction, so the setters can use the injected objects as soon
        // as the view exists.
        Injector.getViewComponent(this).injectHeartRateResultCircle(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = dimensionConverter.dpToPx(4f).toFloat()
        // Subtracting the stroke keeps the ring inside the bounds: a 200 by 240 px view with a 12
        // px stroke gets radius (200 - 12) / 2 = 94.
        val radius = (minOf(width, height) - paint.strokeWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        textPaint.textSize = radius / 2f
        canvas.drawText(heartRate.toString(), width / 2f, height / 2f, textPaint)
        textPaint.textSize = radius / 4f
        // The value uses half the radius (47 px above) and the label a quarter (23.5 px), with its
        // baseline 1.5 label sizes below the centre.
        canvas.drawText(label, width / 2f, height / 2f + textPaint.textSize * 1.5f, textPaint)
    }
}
