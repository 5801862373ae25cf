/*
 * Colours a text view's text with the injected primary colour once at construction. In the layout
 * editor injection is skipped, and the default text colour stays.
 */
package velrato.android.common.presentation.widget.subheader

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A list section title in the club's primary colour. */
class BrandAwareSubHeaderView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareSubHeaderView(this)
            // This is read only after injection, since the lateinit field is unset before it.
            setTextColor(primaryColor.color)
        }
    }
}
