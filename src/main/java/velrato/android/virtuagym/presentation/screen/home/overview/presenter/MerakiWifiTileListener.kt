/*
 * Turns each WiFi connection callback into a message on the home view. Every method fetches a
 * string resource through the presenter and shows it as progress, error or info, except
 * onCompleted, which shows the connected state without text.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.net.Network
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.android.virtuagym.pro.nextlevelme.R

internal class MerakiWifiTileListener(private val presenter: HomePresenter) : WifiConnectInteractor.Listener {

    override fun onConnecting() {
        // This progress message stays until the view replaces or hides it.
        presenter.view.showProgressMessage(presenter.resourceRetriever.getString(R.string.wifi_connecting))
    }

    override fun onConnectionFailed() {
        presenter.view.showErrorMessage(presenter.resourceRetriever.getString(R.string.wifi_connection_error))
    }

    /**
     * This shows the connected state with no text, unlike onConnected, which shows an info
     * message.
     */
    override fun onCompleted() {
        presenter.view.showConnected()
    }

    override fun onUnsupportedAndroidVersion() {
        presenter.view.showErrorMessage(presenter.resourceRetriever.getString(R.string.feature_requires_android_5))
    }

    override fun onWifiDisabled() {
        presenter.view.showErrorMessage(presenter.resourceRetriever.getString(R.string.wifi_please_enable))
    }

    /**
     * The message tells the user that a network suggestion was created.
     */
    override fun onSuggestionCreated() {
        presenter.view.showInfoMessage(presenter.resourceRetriever.getString(R.string.wifi_suggestion_created))
    }

    override fun onConnected(network: Network?) {
        presenter.view.showInfoMessage(presenter.resourceRetriever.getString(R.string.wifi_connected))
    }
}
