/*
 * Tints a radio button's circle with the injected accent colour once, when the view is built.
 * Outside the layout editor, the view component fills both injected fields before the tint is
 * read.
 */
package velrato.android.common.presentation.widget.radio

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatRadioButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A radio button in the club's accent colour. */
class BrandAwareRadioButtonView(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareRadioButtonView(this)
            // ColorStateList.valueOf gives one colour for every state, so checked and unchecked
            // use the same hue.
            buttonTintList = ColorStateList.valueOf(accentColor.color)
        }
    }
}
