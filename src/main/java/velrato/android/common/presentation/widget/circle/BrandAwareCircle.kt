/*
 * Draws an anti-aliased circle centred in the view, filled with the injected accent colour that
 * the constructor copies into its paint.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.util.AttributeSet
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A filled circle in the club's accent colour. */
class BrandAwareCircle(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // This runs only outside the layout preview; in the preview the paint keeps its default
        // colour.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareCircle(this)
            paint.color = accentColor.color
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the shorter side, so the circle fits: a 100 × 60 view gets radius 30,
        // centred at (50, 30).
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
