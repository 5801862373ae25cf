/*
 * Receives the result of the location permission request made by startDeviceScan. When access is
 * granted, it builds a scanner dialog filtered by the device's name pattern and stores it on the
 * presenter. It then attaches the cancel and dismiss listeners and shows the dialog. When access
 * is denied, it asks the user for location access.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1

class LocationPermissionAction(
    private val presenter: NeoHealthConnectionOverviewPresenter,
    private val device: NeoHealthDevice
) : Action1<PermissionResult> {

    override fun call(permissionResult: PermissionResult) {
        if (permissionResult.isGranted()) {

            val selected = DeviceSelectedListener(presenter, device)
            // The device must return a non-null name pattern, or the !! throws
            // NullPointerException before any dialog is built.
            presenter.scannerDialog = BLEDeviceScannerDialog(
                presenter.context,
                (device.getNamePattern())!!,
                presenter.context.getString(device.getNameResId()),
                selected
            )
            presenter.scannerDialog.cancelListener = ScannerDialogCancelListener(presenter)
            presenter.scannerDialog.setOnDismissListener(ScannerDialogDismissListener(presenter))
            presenter.view.showScannerDialog(presenter.scannerDialog)
        } else {
            presenter.view.showDialog(R.string.enable_location, R.string.request_location_permission)
        }
    }
}
