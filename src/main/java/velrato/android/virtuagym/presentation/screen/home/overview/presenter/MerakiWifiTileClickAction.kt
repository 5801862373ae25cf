/*
 * Handles a Meraki WiFi tile tap from the deeplink bus by connecting to the club WiFi. The
 * credentials are chosen by the user's pro status, and progress is reported through
 * MerakiWifiTileListener.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1

internal class MerakiWifiTileClickAction(private val presenter: HomePresenter) : Action1<Any> {

    @SuppressWarnings("PMD.NPathComplexity")
    override fun call(trash: Any) {
        // The event payload must be an Int, and any other type makes this cast throw
        // ClassCastException.
        trash as Int

        // The listener is set before connecting, so every callback from this attempt reaches the
        // home view.
        presenter.merakiInteractor.listener = MerakiWifiTileListener(presenter)
        // Pro users get the pro SSID and key from string resources, and everyone else gets the
        // standard pair.
        if (presenter.merakiInteractor.userDetails.isProUser) {
            presenter.merakiInteractor.connectToWifi(presenter.merakiInteractor.resourceRetriever.getString(R.string.wifi_ssid_pro), presenter.merakiInteractor.resourceRetriever.getString(R.string.wifi_wpa_key_pro))
        } else {
            presenter.merakiInteractor.connectToWifi(presenter.merakiInteractor.resourceRetriever.getString(R.string.wifi_ssid), presenter.merakiInteractor.resourceRetriever.getString(R.string.wifi_wpa_key))
        }
    }
}
