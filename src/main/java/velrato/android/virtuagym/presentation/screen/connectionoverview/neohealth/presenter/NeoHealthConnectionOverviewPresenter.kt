/*
 * Coordinates the NeoHealth connection overview. startDeviceScan asks for location permission,
 * LocationPermissionAction shows the scanner, DeviceSelectedListener handles the picked device,
 * and openDevice navigates to its settings. view and scannerDialog are set from outside and read
 * by those helpers.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model.NeoHealthConnectionOverviewModel
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import javax.inject.Inject

class NeoHealthConnectionOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails

    @Inject lateinit var permissionRequester: PermissionRequester

    @Inject lateinit var neoHealthBus: NeoHealthBus

    @Inject lateinit var context: Context
    /**
     * Not injected. It must be assigned before a permission result arrives, since reading an unset
     * lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var view: ConnectionOverviewPresenter.View

    /**
     * Assigned by LocationPermissionAction on a grant and read by DeviceSelectedListener to
     * dismiss the dialog.
     */
    lateinit var scannerDialog: BLEDeviceScannerDialog

    @Inject lateinit var model: NeoHealthConnectionOverviewModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var clubFeatures: ClubFeatures
    /**
     * The scan starts once location access is granted; the scanner dialog then lists the devices.
     */
    fun startDeviceScan(device: NeoHealthDevice) {
        // Coarse and fine location are requested together, and the single result goes to
        // LocationPermissionAction.
        permissionRequester.requestPermissions(
                arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
                LocationPermissionAction(this, device))
    }

    fun openDevice(device: NeoHealthDevice) {
        navigator.openNeoHealthDeviceSettings(device)
    }
}
