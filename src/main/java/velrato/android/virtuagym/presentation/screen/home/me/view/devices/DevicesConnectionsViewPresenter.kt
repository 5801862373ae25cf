/*
 * Opens the connection overview through the injected navigator when the devices row is tapped; all
 * fields are set by injection after construction.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import javax.inject.Inject

class DevicesConnectionsViewPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var connectionOverviewModel: ConnectionOverviewModel

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    /**
     * Needs navigator injected first; calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun onDevicesClicked() = navigator.openConnectionOverview()
}
