package velrato.android.common.presentation.progress.detail.view

import android.content.Context
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import javax.inject.Inject

/**
 * Builds the dialog in which the user logs a value of a body metric. Apps supply the dialog
 * itself through [createDialog]; this class sets it up for a definition.
 */
abstract class BodyMetricDialogFactory {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    /** Thrown when a definition cannot be logged through a picker (e.g. no upper bound). */
    class InvalidBodyMetricDefinition(message: String) : Exception(message)

    /** A new, not yet configured dialog. */
    abstract fun createDialog(): UnitPickerDialog

    /** A dialog for [definition]: its name as title, its step, 0 to its maximum, its metric unit. */
    @Throws(InvalidBodyMetricDefinition::class)
    open fun createDialog(definition: BodyMetricDefinition): UnitPickerDialog {
        if (definition.max <= 0) {
            throw InvalidBodyMetricDefinition("No maximum for body metric ${definition.type}")
        }
        return createDialog().apply {
            title = definition.name
            setUnitLabel(definition.unitMetric)
            setIncrement(definition.increment)
            minValue = 0
            maxValue = definition.max
        }
    }
}
