package velrato.android.common.presentation.widget.picker.formatter

import android.widget.NumberPicker
import velrato.android.common.presentation.widget.picker.Increment
import java.util.Locale

/** Shows a picker step as its value in the increment's format followed by the unit, e.g. "72.5 kg". */
class UnitIncrementFormatter(private val unit: String, private val increment: Increment) : NumberPicker.Formatter {
    override fun format(value: Int): String = String.format(Locale.getDefault(), increment.format, value * increment.increment) + " " + unit
}
