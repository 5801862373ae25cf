/*
 * Filled accent-coloured button whose corner radius is kept at half its height, giving round ends.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A rounded filled button in the club's accent colour. */
class BrandAwareRoundedButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareRoundedButton(this)
            backgroundTintList = ColorStateList.valueOf(accentColor.color)
            // Height is usually still 0 while the button is being constructed, so onSizeChanged
            // sets the real radius.
            cornerRadius = height / 2
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!isInEditMode) {
            // Recomputed on each size change: a height of 120 px gives a radius of 60 px.
            cornerRadius = h / 2
        }
    }
}
