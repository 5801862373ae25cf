package velrato.android.common.presentation.widget.dialog.increment

import android.content.Context
import android.widget.NumberPicker
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.IncrementPicker
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * An OK/cancel dialog with one [IncrementPicker]. Set the bounds, step and value before the
 * dialog is shown; [value] reads the picker while it is shown.
 */
open class IncrementPickerDialog(context: Context) : OkCancelDialog(context), ValueFloatDialog {

    var minValue: Int = 0
    var maxValue: Int = 100

    /** The step of the picker. */
    var incrementIntervalLength: Increment = Increment.defaultIncrement()

    /** Formats the values the picker shows. */
    var incrementListener: NumberPicker.Formatter? = null

    private var pendingValue: Float = 0f
    private var picker: IncrementPicker? = null

    /** The layout of the dialog's content; it must hold an IncrementPicker with id "increment_picker". */
    open fun getLayoutId(): Int = R.layout.dialog_increment_picker

    override fun getContentLayoutId(): Int = getLayoutId()

    override fun initContent() {
        picker = findViewById<IncrementPicker>(R.id.increment_picker)?.also {
            it.setIncrement(incrementIntervalLength)
            it.minValue = minValue
            it.maxValue = maxValue
            incrementListener?.let { formatter -> it.setFormatter(formatter) }
            it.setValue(pendingValue)
        }
        initOnClickListeners()
    }

    /** Hook for subclasses that add click listeners to their own views. */
    open fun initOnClickListeners() {}

    /** Changes the step, also of a picker already shown. */
    fun applyIncrement(increment: Increment) {
        incrementIntervalLength = increment
        picker?.setIncrement(increment)
    }

    override fun getValue(): Float = picker?.getInputValue() ?: pendingValue

    override fun setValue(value: Float) {
        pendingValue = value
        picker?.setValue(value)
    }
}
