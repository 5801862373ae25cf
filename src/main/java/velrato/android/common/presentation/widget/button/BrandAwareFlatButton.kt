/*
 * Text button with the borderless style whose text takes the accent colour, injected while the
 * button is built.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A text button in the club's accent colour. */
class BrandAwareFlatButton(context: Context, attrs: AttributeSet?) : MaterialButton(context, attrs, com.google.android.material.R.attr.borderlessButtonStyle) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        // The layout editor preview skips injection and keeps the style's default text colour.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareFlatButton(this)
            setTextColor(accentColor.color)
        }
    }
}
