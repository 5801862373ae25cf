/*
 * Joins the device to a WPA2 Wi-Fi network by SSID and passphrase and reports each stage through
 * the listener. On Android 10 and later, connect files a network request whose callback stays in
 * networkCallback until stop unregisters it. Earlier versions add and enable a saved
 * WifiConfiguration and report the outcome at once. Set listener before calling connect, because
 * with no listener every event is dropped.
 */
package velrato.android.virtuagym.data.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import javax.inject.Inject

/**
 * Connects the device to a WPA2 Wi-Fi network and reports the progress to its listener.
 */
class WifiConnectInteractor @Inject constructor() {

    interface Listener {
        fun onConnecting()
        fun onConnectionFailed()
        fun onCompleted()
        fun onUnsupportedAndroidVersion()
        fun onWifiDisabled()
        fun onSuggestionCreated()
        fun onConnected(network: Network?)
        fun onConnectionStopped() {}
    }

    @Inject
    lateinit var context: Context

    var listener: Listener? = null

    /**
     * This is only set on Android 10 and later. connect releases any previous request before
     * storing a new callback, so at most one request is registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private val connectivityManager: ConnectivityManager
        get() = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * When Wi-Fi is off this reports onWifiDisabled and returns. Otherwise onConnecting fires
     * first, and onCompleted or onConnectionFailed comes later.
     */
    @Suppress("DEPRECATION")
    fun connect(ssid: String, wpaKey: String) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) {
            listener?.onWifiDisabled()
            return
        }
        listener?.onConnecting()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val specifier = WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(wpaKey).build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build()
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // The network is handed over before onCompleted, so the caller can already use
                    // it when completion fires.
                    listener?.onConnected(network)
                    listener?.onCompleted()
                }

                override fun onUnavailable() {
                    listener?.onConnectionFailed()
                }
            }
            stop()
            networkCallback = callback
            connectivityManager.requestNetwork(request, callback)
        } else {
            val configuration = WifiConfiguration().apply {
                // WifiConfiguration takes a text SSID and passphrase wrapped in double quotes, so
                // Gym becomes "Gym".
                SSID = "\"$ssid\""
                preSharedKey = "\"$wpaKey\""
            }
            val networkId = wifiManager.addNetwork(configuration)
            // addNetwork returns -1 when the configuration is rejected. Passing true to
            // enableNetwork also makes it try to connect.
            if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
                listener?.onConnectionFailed()
            } else {
                listener?.onCompleted()
            }
        }
    }

    /**
     * Releases the network requested by connect, if any.
     */
    fun stop() {
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
        networkCallback = null
    }
}
