/*
 * Bridges a caller's Listener to WifiConnectInteractor and starts a connection with the network
 * name and key read from string resources. Versions below Lollipop are refused before the
 * interactor is touched. The interactor's callbacks are forwarded one to one, except that a
 * disabled Wi-Fi is reported as a failed connection and two callbacks are dropped.
 */
package velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling

import android.net.Network
import android.os.Build
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Connects to the club's virtual cycling network, whose name and key are the app's resources, and
 * reports the progress to the listener.
 */
class VirtualCyclingController @Inject constructor() {

    /**
     * The callbacks report the progress of one connect attempt, and onCompleted is the only
     * success signal the caller gets.
     */
    interface Listener {
        fun onConnecting()
        fun onConnectionFailed()
        fun onCompleted()
        fun onUnsupportedAndroidVersion()
    }

    @Inject lateinit var wifiConnectInteractor: WifiConnectInteractor

    fun connectToVirtualCycling(listener: Listener) {
        // Below API 21 the listener gets onUnsupportedAndroidVersion, and no interactor listener
        // is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onUnsupportedAndroidVersion()
            return
        }
        // The interactor holds a single listener, so each call replaces the adapter from the
        // previous call and only the latest caller hears back.
        wifiConnectInteractor.listener = object : WifiConnectInteractor.Listener {
            override fun onConnecting() = listener.onConnecting()
            override fun onConnectionFailed() = listener.onConnectionFailed()
            override fun onCompleted() = listener.onCompleted()
            override fun onUnsupportedAndroidVersion() = listener.onUnsupportedAndroidVersion()
            // A disabled Wi-Fi means no connection can be made.
            override fun onWifiDisabled() = listener.onConnectionFailed()
            // Both are dropped, so the caller learns of success only through onCompleted.
            override fun onSuggestionCreated() {}
            override fun onConnected(network: Network?) {}
        }
        // The interactor's context supplies the resources, so no Context has to be passed in.
        val context = wifiConnectInteractor.context
        wifiConnectInteractor.connect(context.getString(R.string.virtual_cycling_ssid), context.getString(R.string.virtual_cycling_wpa_key))
    }
}
