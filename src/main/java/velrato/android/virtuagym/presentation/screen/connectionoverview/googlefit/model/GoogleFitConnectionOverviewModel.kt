/*
 * Holds the injected GoogleFit, which ConnectionOverviewPresenter wraps in the Google Fit row.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model

import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import javax.inject.Inject

class GoogleFitConnectionOverviewModel @Inject constructor() {
    @Inject lateinit var googleFit: GoogleFit
}
