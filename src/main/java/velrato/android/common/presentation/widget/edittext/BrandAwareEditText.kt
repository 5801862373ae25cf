/*
 * Edit text whose background is tinted with the injected accent colour. In the layout editor
 * preview, where no injection happens, a fixed holo blue light tint is used instead.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

class BrandAwareEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : AppCompatEditText(context!!, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (isInEditMode) {
            setColor(ResourcesCompat.getColor(resources, android.R.color.holo_blue_light, null))
        } else {
            // accentColor is lateinit, so injection has to complete here before setColor reads it.
            CommonInjector.getViewComponent(this).injectBrandAwareEditText(this)
            setColor(accentColor.color)
        }
    }

    private fun setColor(@ColorInt color: Int) {
        // SRC_ATOP paints the colour only over the drawable's existing pixels, keeping the
        // background's shape while recolouring it.
        background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

}
