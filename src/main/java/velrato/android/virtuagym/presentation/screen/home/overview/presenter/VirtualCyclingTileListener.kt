/*
 * Shows virtual cycling connection progress and errors on the home view. Each callback fetches a
 * string resource through the presenter and displays it.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.virtuagym.domain.wifi.basicfit.virtualcycling.VirtualCyclingController
import velrato.android.virtuagym.pro.nextlevelme.R

internal class VirtualCyclingTileListener(private val presenter: HomePresenter) : VirtualCyclingController.Listener {

    override fun onConnecting() {
        presenter.view.showProgressMessage(presenter.resourceRetriever.getString(R.string.connecting))
    }

    override fun onConnectionFailed() {
        presenter.view.showErrorMessage(presenter.resourceRetriever.getString(R.string.virtual_cycling_connection_failed))
    }

    /**
     * This shows the connected state without any message text.
     */
    override fun onCompleted() {
        presenter.view.showConnected()
    }

    /**
     * Uses the same message as the WiFi tile when the Android version is too old.
     */
    override fun onUnsupportedAndroidVersion() {
        presenter.view.showErrorMessage(presenter.resourceRetriever.getString(R.string.feature_requires_android_5))
    }

}
