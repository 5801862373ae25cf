/*
 * Narrows the inherited picker to 0 through 59 at construction, after the base class's own init
 * has run, so value is always 0 to 59.
 */
package velrato.android.common.presentation.widget.picker.duration

import android.content.Context
import android.util.AttributeSet
import velrato.android.common.presentation.widget.picker.base.BrandAwareNumberPicker

/** Picks the seconds of a duration (0 - 59). */
class SecondPicker(context: Context?, attrs: AttributeSet?) : BrandAwareNumberPicker(context, attrs) {
    init {
        minValue = 0
        maxValue = 59
    }
}
