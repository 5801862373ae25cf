/*
 * Outlines the button and colours its text with the injected primary colour. activate switches to
 * a filled look with white text, deactivate restores the outlined look, and isActive records which
 * one was applied last.
 */
package velrato.android.common.presentation.widget.filterbutton

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A filter toggle outlined in the club's primary colour. */
class BrandAwareFilterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        // In the layout preview, no colours are set.
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareFilterButton(this)
            strokeColor = ColorStateList.valueOf(primaryColor.color)
            setTextColor(primaryColor.color)
        }
    }

    /** Whether the filter is in use: then the button is filled with the primary colour. */
    var isActive: Boolean = false
        /**
         * Only activate and deactivate change this; it starts false, matching the outlined look
         * set in init.
         */
        private set

    fun activate() {
        isActive = true
        backgroundTintList = ColorStateList.valueOf(primaryColor.color)
        setTextColor(Color.WHITE)
    }

    /**
     * The fill becomes transparent, so only the outline in the primary colour shows.
     */
    fun deactivate() {
        isActive = false
        backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        setTextColor(primaryColor.color)
    }
}
