package velrato.android.common.presentation.widget.picker.base

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import javax.inject.Inject

/** A number picker whose selection divider has the club's accent colour; keeps the formatter it is given. */
open class BrandAwareNumberPicker(context: Context?, attrs: AttributeSet?) : NumberPicker(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    var textFormatter: Formatter? = null

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareNumberPicker(this)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                selectionDividerHeight = 2
            }
        }
    }

    /** The selected value as a Float, like IncrementPicker's typed-in value. */
    val inputValue: Float
        @JvmName("getPickerInputValue") get() = value.toFloat()

    override fun setFormatter(formatter: Formatter?) {
        textFormatter = formatter
        super.setFormatter(formatter)
    }
}
