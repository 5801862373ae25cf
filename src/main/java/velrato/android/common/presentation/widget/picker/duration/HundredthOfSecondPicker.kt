package velrato.android.common.presentation.widget.picker.duration

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker

/** Picks the hundredths of a second of a duration (0 - 99). */
class HundredthOfSecondPicker(context: Context?, attrs: AttributeSet?) : BrandAwareNumberPicker(context, attrs) {
    init {
        minValue = 0
        maxValue = 99
    }
}
