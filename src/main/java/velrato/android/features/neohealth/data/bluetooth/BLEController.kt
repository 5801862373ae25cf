/*
 * Keeps one GATT connection at a time. connect resolves the device by MAC address and opens the
 * link without autoConnect. Once connected, the callback discovers services, enables notifications
 * on the device's notify characteristic and reports the link ready. Changed characteristic values
 * are passed on to the listener. writePacket sends data through the write characteristic of the
 * same service. disconnect and the disconnected callback share the gatt and disconnectListener
 * fields, so a pending disconnect request is answered in place of the normal listener.
 */
package velrato.android.features.neohealth.data.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import javax.inject.Inject

/**
 * One GATT connection to a band: connects, turns on the notifications of its notify
 * characteristic, writes packets to its write characteristic and reports back to the listener.
 */
@SuppressLint("MissingPermission")
class BLEController @Inject constructor() {

    interface Listener {
        fun onScanStarted()
        fun onDeviceConnected()
        fun onDeviceDisconnected()
        fun onConnectionLost()
        fun onCharacteristicChanged(newCharacteristic: BluetoothGattCharacteristic)
    }

    interface DisconnectListener {
        fun onDisconnected()
    }

    @Inject lateinit var context: Context
    @Inject lateinit var bluetoothController: BluetoothController
    lateinit var bluetoothManager: BluetoothManager

    private var gatt: BluetoothGatt? = null
    private var device: BLEDevice? = null
    var listener: Listener? = null
    private var disconnectListener: DisconnectListener? = null

    fun connect(device: BLEDevice, listener: Listener) {
        this.device = device
        this.listener = listener
        // A device with no MAC address, or one the controller cannot resolve, is reported as a
        // lost connection before any scan callback.
        val remote = device.macAddress?.let { bluetoothController.getDevice(it) }
        if (remote == null) {
            listener.onConnectionLost()
            return
        }
        listener.onScanStarted()
        // autoConnect false asks for a direct connection; the outcome arrives later in
        // onConnectionStateChange.
        gatt = remote.connectGatt(context, false, callback)
    }

    fun writePacket(packet: Packet): Boolean {
        val current = device ?: return false
        // Returns false when there is no connection or the service or write characteristic is
        // missing, e.g. before services are discovered.
        val characteristic = gatt?.getService(current.serviceUUID)?.getCharacteristic(current.writeCharacteristicUUID) ?: return false
        characteristic.value = packet.data
        // True means the write was started, not that the device received it.
        return gatt?.writeCharacteristic(characteristic) == true
    }

    /** Closes the connection; the listener, if given, is told once it is closed. */
    fun disconnect(disconnectListener: DisconnectListener?) {
        val current = gatt
        // With no open connection, the waiting listener is answered at once.
        if (current == null) {
            disconnectListener?.onDisconnected()
            return
        }
        // Stored so the disconnected callback calls it instead of the normal listener.
        this.disconnectListener = disconnectListener
        current.disconnect()
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // close releases the client; clearing the field makes later writes return false
                // and lets disconnect answer at once.
                gatt.close()
                this@BLEController.gatt = null
                // A requested disconnect goes to its waiting listener, which is cleared first so
                // each request is answered once. Otherwise, a GATT_SUCCESS status counts as a
                // clean disconnect and any other status as a lost connection.
                val waiting = disconnectListener
                disconnectListener = null
                if (waiting != null) waiting.onDisconnected()
                else if (status == BluetoothGatt.GATT_SUCCESS) listener?.onDeviceDisconnected()
                else listener?.onConnectionLost()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val current = device ?: return
            // The notify characteristic is looked up in the same service as the write one. Without
            // it the link is reported lost, though the connection stays open.
            val notify = gatt.getService(current.serviceUUID)?.getCharacteristic(current.notifyCharacteristicUUID)
            if (notify == null) {
                listener?.onConnectionLost()
                return
            }
            gatt.setCharacteristicNotification(notify, true)
            // Writing ENABLE_NOTIFICATION_VALUE to the descriptor makes the device send
            // notifications. A missing descriptor is skipped, and the link is still reported
            // ready.
            notify.getDescriptor(current.descriptorUUID)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
            // Reported right after the descriptor write starts, without waiting for
            // onDescriptorWrite.
            listener?.onDeviceConnected()
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            listener?.onCharacteristicChanged(characteristic)
        }
    }
}
