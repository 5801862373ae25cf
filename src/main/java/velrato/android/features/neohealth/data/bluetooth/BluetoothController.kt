package velrato.android.features.neohealth.data.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import rx.Single
import javax.inject.Inject

/** The phone's Bluetooth: whether it is on, and the bands it knows by address. */
class BluetoothController @Inject constructor() {

    @Inject
    lateinit var context: Context

    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    /** Emits whether Bluetooth is on, for chains that go on to connect. */
    fun checkBluetoothEnabled(): Single<Boolean> = Single.fromCallable { isBluetoothEnabled() }

    fun getDevice(macAddress: String): BluetoothDevice? = adapter?.getRemoteDevice(macAddress)

    /** The scan in progress, if any. */
    var scanCallback: ScanCallback? = null

    /** Scans for devices whose name matches [namePattern] (any name when it is empty); [onFound] gets each one's name and address. */
    @Suppress("MissingPermission")
    fun startScan(namePattern: String, onFound: (name: String, macAddress: String) -> Unit) {
        stopScan()
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val name = result.device.name ?: return
                if (namePattern.isEmpty() || name.matches(Regex(namePattern))) onFound(name, result.device.address)
            }
        }
        adapter?.bluetoothLeScanner?.let {
            scanCallback = callback
            it.startScan(callback)
        }
    }

    @Suppress("MissingPermission")
    fun stopScan() {
        scanCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) }
        scanCallback = null
    }
}
