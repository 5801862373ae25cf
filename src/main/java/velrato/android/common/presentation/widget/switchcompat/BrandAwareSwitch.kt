/*
 * Tints a switch's thumb with the injected accent colour when it is built. The track keeps its
 * default tint, and the layout editor skips both injection and tint.
 */
package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import androidx.appcompat.widget.SwitchCompat
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A switch in the club's accent colour. */
class BrandAwareSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareSwitch(this)
            // One colour is used for every state, so the thumb has the same hue on and off.
            thumbTintList = ColorStateList.valueOf(accentColor.color)
        }
    }
}
