/*
 * Connects to a Wi-Fi network given its SSID and WPA key by passing both to the injected
 * WifiConnectInteractor. The listener property reads and writes that interactor's own listener, so
 * a listener set here receives that interactor's connection callbacks. All collaborators are
 * field-injected, so injection must happen before either member is used.
 */
package velrato.android.virtuagym.domain.wifi.meraki

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import javax.inject.Inject

/**
 * Connects to the club's Meraki Wi-Fi network.
 */
class MerakiWifiInteractor @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var wifiConnectInteractor: WifiConnectInteractor

    var listener: WifiConnectInteractor.Listener?
        get() = wifiConnectInteractor.listener
        set(value) {
            wifiConnectInteractor.listener = value
        }

    fun connectToWifi(ssid: String, wpaKey: String) {
        wifiConnectInteractor.connect(ssid, wpaKey)
    }
}
