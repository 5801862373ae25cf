/*
 * Extends the increment picker so each shown value carries a unit label. onCreate builds a
 * UnitIncrementFormatter from the label and increment current at that moment, so both should be
 * set before the dialog is created.
 */
package velrato.android.common.presentation.widget.dialog.unit

import android.content.Context
import android.os.Bundle
import velrato.android.common.presentation.widget.dialog.increment.IncrementPickerDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.common.presentation.widget.picker.formatter.UnitIncrementFormatter

/**
 * A dialog that takes number input and displays it in a unit.
 */
open class UnitPickerDialog(context: Context) : IncrementPickerDialog(context) {

    private var label: String = ""

    /** The unit shown after each value of the picker. */
    val unitLabel: String get() = label

    fun setUnitLabel(label: String) {
        this.label = label
    }

    /**
     * Assigning also copies the increment into incrementIntervalLength. The JvmName keeps this
     * setter from clashing with setIncrement on the JVM.
     */
    var increment: Increment = Increment.defaultIncrement()
        @JvmName("assignIncrement")
        set(value) {
            incrementIntervalLength = value
            field = value
        }

    fun setIncrement(increment: Increment) {
        this.increment = increment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The formatter is installed before super.onCreate runs, so it is already present during
        // the superclass's creation step.
        incrementListener = UnitIncrementFormatter(unitLabel, increment)
        super.onCreate(savedInstanceState)
    }
}
