/*
 * Makes the shared body-metric flow use the Onyx-specific unit picker, built on the injected
 * activity.
 */
package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import android.app.Activity
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import javax.inject.Inject

class NeoHealthBodyMetricDialogFactory @Inject constructor() : BodyMetricDialogFactory() {
    @Inject
    lateinit var activity: Activity

    /**
     * Each call builds a new dialog; no instance is cached between calls.
     */
    override fun createDialog(): UnitPickerDialog = NeoHealthOnyxUnitPickerDialog(activity)
}
