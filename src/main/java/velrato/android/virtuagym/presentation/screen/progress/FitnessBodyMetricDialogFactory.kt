/*
 * Subclass of the shared body metric dialog factory whose only override builds a UnitPickerDialog.
 * It also receives injected NeoHealth, user and club dependencies.
 */
package velrato.android.virtuagym.presentation.screen.progress

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.NeoHealthBodyMetricDialogFactory
import javax.inject.Inject

/**
 * Body metric dialogs of the fitness app, bound to the screen's context.
 */
class FitnessBodyMetricDialogFactory @Inject constructor() : BodyMetricDialogFactory() {

    @Inject
    lateinit var neoHealthBodyMetricDialogFactory: NeoHealthBodyMetricDialogFactory

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Uses the context property that BodyMetricDialogFactory holds.
     */
    override fun createDialog(): UnitPickerDialog = UnitPickerDialog(context)
}
