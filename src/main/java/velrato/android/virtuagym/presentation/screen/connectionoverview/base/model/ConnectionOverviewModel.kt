/*
 * Groups the injected NeoHealth and Google Fit models, so the connection overview presenter reads
 * both through one field when it builds the list.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionOverviewModel
import javax.inject.Inject

class ConnectionOverviewModel @Inject constructor() {
    @Inject lateinit var neoHealthOverviewModel: NeoHealthConnectionOverviewModel
    @Inject lateinit var googleFitOverviewModel: GoogleFitConnectionOverviewModel
}
