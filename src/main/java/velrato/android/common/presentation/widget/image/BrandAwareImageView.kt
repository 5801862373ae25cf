/*
 * Tints the image with the injected accent colour through a colour filter, set once at
 * construction outside the layout preview.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.util.AttributeSet
import android.graphics.PorterDuff
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** An image tinted with the club's accent colour. */
class BrandAwareImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareImageView(this)
            // SRC_IN keeps the image's alpha and replaces its colours, so a transparent icon shows
            // as an accent-coloured shape.
            setColorFilter(accentColor.color, PorterDuff.Mode.SRC_IN)
        }
    }
}
