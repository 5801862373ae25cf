package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.color.ColorConverter
import javax.inject.Inject

class BrandAwareFab(context: Context?, attrs: AttributeSet?) : FloatingActionButton(context!!, attrs) {

    // The accent color that will be added as background.
    @Inject lateinit var accentColor: AccentColor

    init {
        // Injection is skipped in the layout editor, so accentColor is never initialized there.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareFab(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Outside the layout editor, background tint and ripple are set again on every draw,
        // from the injected accent color and white with alpha 25.
        if (!isInEditMode) {
            setBackgroundTintList(ColorStateList.valueOf(accentColor.color))
            setRippleColor(ColorConverter.applyAlpha(Color.WHITE, 25))
        }
    }
}
