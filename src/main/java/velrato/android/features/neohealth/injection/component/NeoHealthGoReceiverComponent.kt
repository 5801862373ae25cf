/*
 * Dagger component interface for the Go's receivers. It can only be built when an
 * ApplicationComponent is supplied as its dependency.
 */
package velrato.android.features.neohealth.injection.component

import dagger.Component
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor

/** What the Go's reminder receivers and service need, outside any screen. */
@Component(dependencies = [ApplicationComponent::class])
interface NeoHealthGoReceiverComponent {
    /**
     * In DaggerNeoHealthGoReceiverComponent, each of these three methods returns a newly wired
     * object.
     */
    fun reminderInteractor(): NeoHealthGoReminderInteractor
    fun bluetoothController(): BluetoothController
    fun neoHealthGo(): NeoHealthGo
}
