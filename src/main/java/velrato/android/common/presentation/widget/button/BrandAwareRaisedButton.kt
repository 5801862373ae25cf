/*
 * Filled button tinted with the injected accent colour, with enable and disable methods that also
 * fade it.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A filled button in the club's accent colour. */
class BrandAwareRaisedButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        // In the layout editor preview injection is skipped and the default tint stays.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareRaisedButton(this)
            backgroundTintList = ColorStateList.valueOf(accentColor.color)
        }
    }

    fun enable() {
        isEnabled = true
        alpha = 1f
    }

    fun disable() {
        isEnabled = false
        // Half transparent so the disabled state is visible whatever the accent colour.
        alpha = 0.5f
    }
}
