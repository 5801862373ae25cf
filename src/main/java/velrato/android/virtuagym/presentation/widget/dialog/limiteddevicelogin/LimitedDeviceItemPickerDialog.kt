package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel

/**
 * Lists the devices that can be logged out to make room for this one.
 */
class LimitedDeviceItemPickerDialog(
    activity: Activity,
    message: String,
    limitedDeviceList: LimitedDeviceListJsonModel,
    listener: OnListItemClickedListener
) {

    interface OnListItemClickedListener {
        fun onItemClicked(item: InstallAvailableForSwapJsonModel)
    }

    private val dialog: AlertDialog

    init {
        val devices = limitedDeviceList.installsAvailableForSwap ?: emptyList()
        dialog = AlertDialog.Builder(activity as Context)
            .setTitle(message)
            .setItems(devices.map { it.device_name ?: "" }.toTypedArray()) { _, which -> listener.onItemClicked(devices[which]) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
