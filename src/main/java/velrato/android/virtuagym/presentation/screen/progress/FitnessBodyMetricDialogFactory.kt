package velrato.android.virtuagym.presentation.screen.progress

import android.content.Context
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import javax.inject.Inject

/**
 * Body metric dialogs of the fitness app, bound to the screen's context.
 */
class FitnessBodyMetricDialogFactory @Inject constructor() : BodyMetricDialogFactory() {

    @Inject
    lateinit var context: Context

    override fun createDialog(): UnitPickerDialog = UnitPickerDialog(context)
}
