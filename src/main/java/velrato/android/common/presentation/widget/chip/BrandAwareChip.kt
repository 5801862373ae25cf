/*
 * Outlines the chip with the injected primary colour, set once when the view is built from its
 * context and attributes.
 */
package velrato.android.common.presentation.widget.chip

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import com.google.android.material.chip.Chip
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A chip outlined in the club's primary colour. */
class BrandAwareChip(context: Context, attrs: AttributeSet?) : Chip(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            // Injection must come first, because reading the lateinit primaryColor before it is
            // set would throw.
            CommonInjector.getViewComponent(this).injectBrandAwareChip(this)
            chipStrokeColor = ColorStateList.valueOf(primaryColor.color)
        }
    }
}
