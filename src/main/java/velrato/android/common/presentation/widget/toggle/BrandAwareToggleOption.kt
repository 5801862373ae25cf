/*
 * Toggle option view whose look and clickability follow a selected flag and a single- or
 * multiple-choice mode. setOptionState stores these values and calls updateColors. When the option
 * is selected, updateColors tints the title background with the brand primary color. It also shows
 * or hides a click overlay that forwards taps to the stored action. Outside layout previews, init
 * injects the primary color before the first updateColors call, which needs it.
 */
package velrato.android.common.presentation.widget.toggle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.tint

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class BrandAwareToggleOption(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    @Inject lateinit var primaryColor: PrimaryColor

    /**
     * These flags only take effect through updateColors, which setOptionState calls after setting
     * them.
     */
    private var isSelected = false
    private var overlayEnabled = false
    private var onClickAction: (() -> Unit)? = null

    init {
        inflate(R.layout.widget_brand_aware_toggle, true)

        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareToggleOption(this)
            updateColors()

            // The action is read at click time, so a later setOptionState replaces it without
            // registering the listener again; a null action makes the tap do nothing.
            findViewById<View>(R.id.click_overlay).setOnClickListener {
                onClickAction?.invoke()
            }
        }
    }

    private fun updateColors() {
        val backgroundColor: Int
        val textColor: Int

        if (isSelected) {
            backgroundColor = primaryColor.color
            textColor = Color.WHITE
        } else {
            backgroundColor = Color.WHITE
            textColor = ContextCompat.getColor(context, R.color.fg_text_tertiary)
        }

        // mutate() gives this view its own drawable state, so tinting does not change other views
        // that share the same background.
        findViewById<TextView>(R.id.option_title).background.mutate().let {
            it.tint(backgroundColor)
        }
        findViewById<AppCompatTextView>(R.id.option_title).setTextColor(textColor)

        if (overlayEnabled) {
            findViewById<View>(R.id.click_overlay).visible()
        } else {
            findViewById<View>(R.id.click_overlay).gone()
        }
    }

    fun setOptionState(isSelected: Boolean, isSingleChoice: Boolean, onClickAction: (() -> Unit)?) {
        this.isSelected = isSelected
        if (isSelected) {
            // If this is the selected option, then we should show a clickable overlay only
            // in the case where it's a multiple-choice section, otherwise disable it
            this.overlayEnabled = !isSingleChoice
        } else {
            // An unselected option is always clickable, whatever the choice mode.
            this.overlayEnabled = true
        }
        this.onClickAction = onClickAction
        updateColors()
    }

    fun setText(text: String) {
        findViewById<AppCompatTextView>(R.id.option_title).text = text
    }
}
