package velrato.android.common.presentation.widget.filterbutton

import android.content.Context
import android.util.AttributeSet
import android.content.res.ColorStateList
import android.graphics.Color
import com.google.android.material.button.MaterialButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** A filter toggle outlined in the club's accent colour. */
class BrandAwareFilterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareFilterButton(this)
            strokeColor = ColorStateList.valueOf(accentColor.color)
            setTextColor(accentColor.color)
        }
    }

    /** Whether the filter is in use: then the button is filled with the accent colour. */
    var isActive: Boolean = false
        private set

    fun activate() {
        isActive = true
        backgroundTintList = ColorStateList.valueOf(accentColor.color)
        setTextColor(Color.WHITE)
    }

    fun deactivate() {
        isActive = false
        backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        setTextColor(accentColor.color)
    }
}
