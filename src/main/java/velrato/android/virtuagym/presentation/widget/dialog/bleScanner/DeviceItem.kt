package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

/**
 * A Bluetooth device found by the scanner.
 */
class DeviceItem(val name: String, val macAddress: String)
