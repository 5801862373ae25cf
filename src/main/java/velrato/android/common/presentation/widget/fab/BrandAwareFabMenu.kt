/*
 * Styles a floating action menu so its main button uses the injected accent color when normal and
 * pressed, with a translucent white ripple. All styling is applied once, in the constructor, after
 * injection.
 */
package velrato.android.common.presentation.widget.fab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.clans.fab.FloatingActionMenu
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.color.ColorConverter
import javax.inject.Inject

class BrandAwareFabMenu(context: Context?, attrs: AttributeSet?) : FloatingActionMenu(context, attrs) {

    @Inject lateinit var accentColor: AccentColor

    init {
        // Must run before accentColor is read below, since reading an unset lateinit property
        // throws.
        CommonInjector.getViewComponent(this).injectBrandAwareFabMenu(this)

        val color = accentColor.color
        this.setMenuButtonColorNormal(color)
        this.setMenuButtonColorPressed(color)
        this.setMenuButtonColorRipple(ColorConverter.applyAlpha(Color.WHITE, 25))
        this.setAnimationDelayPerItem(20)
        this.setClosedOnTouchOutside(true)
    }
}
