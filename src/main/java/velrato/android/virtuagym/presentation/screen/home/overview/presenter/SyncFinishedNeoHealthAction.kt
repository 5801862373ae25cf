/*
 * After a matching sync finishes, asks each connected health band to send its activity data since
 * its last sync. Each band is handled on its own.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

internal class SyncFinishedNeoHealthAction(private val presenter: HomePresenter) : OnSyncFinishedAction() {

    override fun onSyncMatched() {
        val oneBand = presenter.neoHealthOne

        // The One band has to be supported, connected, and have Bluetooth turned on. Its data is
        // requested from its last sync timestamp before the controller connects.
        if (oneBand.isSupported() && oneBand.isConnected() && presenter.bluetoothController.isBluetoothEnabled()) {
            presenter.neoHealthOneController.requestActivityData(presenter.neoHealthOne.getLastSyncTimestamp())
            presenter.neoHealthOneController.connect()
        }

        val goBand = presenter.neoHealthGo

        // The Go band is gated on isEnabled instead of isSupported, but otherwise follows the same
        // request-then-connect order.
        if (goBand.isEnabled() && goBand.isConnected() && presenter.bluetoothController.isBluetoothEnabled()) {
            presenter.neoHealthGoController.requestActivityData(goBand.getLastSyncTimestamp())
            presenter.neoHealthGoController.connect()
        }
    }
}
