/*
 * Tints the check box's button with the injected accent colour once, at construction; nothing in
 * this class sets the tint again later.
 */
package velrato.android.common.presentation.widget.checkbox

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatCheckBox
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A check box in the club's accent colour. */
class BrandAwareCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        // In the layout preview, injection is skipped, so the default tint stays and the lateinit
        // field is never read.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareCheckBox(this)
            buttonTintList = ColorStateList.valueOf(accentColor.color)
        }
    }
}
