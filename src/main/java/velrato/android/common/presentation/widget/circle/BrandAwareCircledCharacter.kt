/*
 * Shows a short text centred on an oval background filled with the injected primary colour;
 * callers change only the text, through setCharacter.
 */
package velrato.android.common.presentation.widget.circle

import android.content.Context
import android.util.AttributeSet
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A character on a circle in the club's primary colour, e.g. a step number. */
class BrandAwareCircledCharacter(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        // Set before the edit-mode check, so the text is centred in the layout preview as well.
        gravity = Gravity.CENTER
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareCircledCharacter(this)
            // The oval follows the view's bounds, so the background is a circle only when the view
            // is square.
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(primaryColor.color)
            }
        }
    }

    fun setCharacter(character: String) {
        text = character
    }
}
