package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The devices found so far; a tap selects one.
 */
class BLEDeviceScannerResultsAdapter(private val listener: Listener) : RecyclerView.Adapter<BLEDeviceScannerResultsAdapter.ViewHolder>() {

    interface Listener {
        fun onDeviceSelected(deviceItem: DeviceItem)
    }

    private val devices = mutableListOf<DeviceItem>()

    /**
     * Adds a device unless one with the same address is listed.
     */
    fun addDevice(deviceItem: DeviceItem) {
        if (devices.none { it.macAddress == deviceItem.macAddress }) {
            devices.add(deviceItem)
            notifyItemInserted(devices.size - 1)
        }
    }

    override fun getItemCount(): Int = devices.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = devices[position]
        holder.text.text = device.name
        holder.text.setOnClickListener { listener.onDeviceSelected(device) }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
