/*
 * Holds the dependencies that the Neo Health Go settings screen and its sync action share. These
 * are the device, its controller, Bluetooth control, user details and distance unit, along with
 * the subscriptions and sync job tied to the screen. The getters return the stored daily step
 * target and the user's gender and age.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.UserDetails
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController

import javax.inject.Inject

import kotlinx.coroutines.Job
import rx.subscriptions.CompositeSubscription

class NeoHealthGoSettingsModel @Inject constructor() {

    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var bluetoothController: BluetoothController
    @Inject lateinit var neoHealthGoController: NeoHealthGoController
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var distanceUnit: DistanceUnit

    /**
     * Collects Rx subscriptions so that they can all be unsubscribed together.
     */
    val subscriptions = CompositeSubscription()

    /** The running sync with the device; the syncing dialog cancels it. */
    var syncProcess: Job = Job()

    fun getDailyTarget(): Int {
        // Fails when the device has not been injected yet
        neoHealthGo
        // Falls back to 10000 steps when no target has been stored.
        return VelratoAppBase.prefs.getInt("device.neo_health_go.daily_target", 10000)
    }

    /**
     * Like getAge, this throws if userDetails has not been injected yet.
     */
    fun getGender(): Gender = userDetails.gender

    fun getAge() = userDetails.age
}
