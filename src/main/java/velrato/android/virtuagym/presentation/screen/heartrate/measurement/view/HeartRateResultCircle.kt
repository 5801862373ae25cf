package velrato.android.virtuagym.presentation.screen.heartrate.measurement.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.injection.Injector

import javax.inject.Inject

/**
 * A ring around the measurement's result.
 */
class HeartRateResultCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var dimensionConverter: DimensionConverter
    @Inject lateinit var resourceRetriever: ResourceRetriever

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        Injector.getViewComponent(this).injectHeartRateResultCircle(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = dimensionConverter.dpToPx(4f).toFloat()
        val radius = (minOf(width, height) - paint.strokeWidth) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
