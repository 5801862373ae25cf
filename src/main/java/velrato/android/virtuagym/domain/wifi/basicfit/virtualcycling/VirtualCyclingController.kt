package velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling

import android.os.Build
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import javax.inject.Inject

/**
 * Connects to a virtual cycling bike of the club. No bike is known to this build, so a connection
 * attempt reports a failure.
 */
class VirtualCyclingController @Inject constructor() {

    interface Listener {
        fun onConnecting()
        fun onConnectionFailed()
        fun onCompleted()
        fun onUnsupportedAndroidVersion()
    }

    @Inject lateinit var wifiConnectInteractor: WifiConnectInteractor

    fun connectToVirtualCycling(listener: Listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onUnsupportedAndroidVersion()
            return
        }
        listener.onConnecting()
        listener.onConnectionFailed()
    }
}
