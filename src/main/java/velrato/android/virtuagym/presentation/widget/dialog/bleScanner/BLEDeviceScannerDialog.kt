package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Lists the nearby devices named like the one being paired (its name pattern), under a title that names it;
 * picking one hands it to the listener.
 */
class BLEDeviceScannerDialog(
    context: Context,
    private val bleDeviceName: String,
    private val deviceName: String,
    listener: BLEDeviceScannerResultsAdapter.Listener
) : CancelDialog(context) {

    @Inject
    lateinit var bluetoothController: BluetoothController

    val adapter = BLEDeviceScannerResultsAdapter(listener)

    override fun getContentLayoutId(): Int = R.layout.dialog_ble_device_scanner

    override fun initContent() {
        Injector.getViewComponent(window!!.decorView).injectBLEDeviceScannerDialog(this)
        findViewById<TextView>(R.id.scanner_title).text = context.getString(R.string.ble_scanner_searching, deviceName)
        findViewById<RecyclerView>(R.id.scanner_results).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@BLEDeviceScannerDialog.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        bluetoothController.startScan(bleDeviceName) { name, macAddress ->
            window?.decorView?.post { adapter.addDevice(DeviceItem(name, macAddress)) }
        }
    }

    override fun onStop() {
        bluetoothController.stopScan()
        super.onStop()
    }
}
