/*
 * Shows an indeterminate spinner tinted with the injected accent color. Injection in init has to
 * come before setColor, since that call reads accentColor.
 */
package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareLoader(context: Context?, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        CommonInjector.getViewComponent(this).injectBrandAwareLoader(this)
        isIndeterminate = true
        setColor(accentColor.color)
    }

    /**
     * Applies a MODULATE blend filter to the indeterminate drawable, multiplying its pixels by
     * color, so calling it again replaces the earlier tint.
     */
    fun setColor(color: Int) {
        val progressIcon = indeterminateDrawable
        progressIcon.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            color,
            BlendModeCompat.MODULATE
        )
    }
}
