/*
 * Builds the connection overview list and hands it to its view. loadConnections reads the
 * NeoHealth model's devices and the club's affiliate flag, and wraps each device in a NeoHealth
 * row. It then adds one Google Fit row last and calls showItems. The view must be assigned before
 * loadConnections runs, because it is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneServiceBus
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter.GoogleFitConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.NeoHealthConnectionOverviewPresenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Lists the NeoHealth devices and Google Fit with their connection state.
 */
class ConnectionOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var model: ConnectionOverviewModel
    @Inject lateinit var neoHealthConnectionOverviewPresenter: NeoHealthConnectionOverviewPresenter
    @Inject lateinit var googleFitConnectionOverviewPresenter: GoogleFitConnectionOverviewPresenter
    @Inject lateinit var neoHealthBus: NeoHealthBus
    @Inject lateinit var neoHealthOneServiceBus: NeoHealthOneServiceBus
    @Inject lateinit var neoHealthGoServiceBus: NeoHealthGoServiceBus
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set by the screen; reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    val subscriptions = CompositeSubscription()

    interface View {
        fun showScannerDialog(scannerDialog: BLEDeviceScannerDialog)
        fun showItems(listItems: List<ConnectionListItem>)
        fun showDialog(titleResId: Int, messageResId: Int)
        fun showErrorDialog(titleResId: Int, messageResId: Int)
        fun openUrl(url: String)
        fun loadConnections()
        fun finish()
    }

    fun loadConnections() {
        val neoHealthModel = model.neoHealthOverviewModel
        // Read once and passed to every NeoHealth row, so all of them share the same affiliate
        // state.
        val isAffiliate = neoHealthModel.clubFeatures.isNeoHealthAffiliateClub()
        val items = mutableListOf<ConnectionListItem>()
        // Rows follow the order of devices (One, Go, Onyx, Pulse), and each row is told whether
        // this build is the coaching app.
        neoHealthModel.devices.mapTo(items) { NeoHealthConnectionListItem(it, isAffiliate, BuildFlavourConfig.isCoachingApp) }
        // With the four devices the list has five rows, and Google Fit is the last of them.
        items.add(GoogleFitConnectionListItem(model.googleFitOverviewModel.googleFit))
        // The list is rebuilt from scratch on each call, so repeated calls show the current state
        // instead of adding to it.
        view.showItems(items)
    }
}
