/*
 * Handles the user's pick in the BLE scanner dialog for one NeoHealth device. It stores the picked
 * device's name and MAC address and adds the device's body metric types to the tracked list in
 * prefs. It then dismisses presenter.scannerDialog. Last, it either shows an Onyx coaching notice
 * or opens the device settings. It relies on LocationPermissionAction having assigned
 * scannerDialog beforehand.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerResultsAdapter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.DeviceItem
import velrato.android.virtuagym.pro.nextlevelme.R

class DeviceSelectedListener(
    private val presenter: NeoHealthConnectionOverviewPresenter,
    private val device: NeoHealthDevice
) : BLEDeviceScannerResultsAdapter.Listener {

    override fun onDeviceSelected(deviceItem: DeviceItem) {

        val model = presenter.model

        // ONE, GO and ONYX write the name and MAC under their own preference keys. PULSE saves
        // only the MAC through its controller, and any other model stores nothing.
        when (device.getModel()) {

            NeoHealthDevice.Model.ONE -> {
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_one.name", deviceItem.name)
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_one.mac_address", deviceItem.macAddress)
            }
            NeoHealthDevice.Model.GO -> {
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_go.name", deviceItem.name)
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_go.mac_address", deviceItem.macAddress)
            }
            NeoHealthDevice.Model.ONYX -> {
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.name", deviceItem.name)
                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.mac_address", deviceItem.macAddress)
            }
            NeoHealthDevice.Model.PULSE -> {
                model.neoHealthPulseController.saveMacAddress(deviceItem.macAddress)
            }
            else -> {
            }
        }

        val connections = VelratoAppBase.prefs.getTrackedBodyMetricTypes()
        // Devices that do not track body metrics add none.
        val connector: ExternalConnection.BodyMetricsTrackable? = try {
            device as ExternalConnection.BodyMetricsTrackable
        } catch (e: ClassCastException) {
            null
        }
        val deviceBodyMetrics = connector?.trackingBodyMetricTypes?.toList() ?: emptyList<String>()
        // Types already tracked are kept, the device's types are appended, and the whole
        // collection is written back.
        connections.addAll(deviceBodyMetrics)
        VelratoAppBase.prefs.setTrackedBodyMetricTypes(connections)
        presenter.scannerDialog.dismiss()

        // A coaching user who picked an Onyx gets the info dialog and is not taken to the device
        // settings.
        if (presenter.userDetails.hasCoachingFeatures && device is NeoHealthOnyx) {
            presenter.view.showDialog(R.string.info, R.string.neo_health_onyx_coach_info)
        } else {
            presenter.openDevice(device)
        }
    }
}
