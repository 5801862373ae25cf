/*
 * Turns the results of loading and changing the support access state into view updates. Loading
 * swaps the loader for either the content container or a no-connection state; grant and revoke
 * requests run behind a loading dialog that every outcome dismisses. Which state appears is
 * decided in showDetails from SupportAccessDetails, and errors are logged before the view is told.
 */
package velrato.android.common.presentation.screen.grantaccess.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessDetails
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/** The switch that lets support staff into the user's account for a while. */
class GrantAccessSettingsPresenter @Inject constructor() {

    interface View {
        fun showAccessGranted(accessUntil: Timestamp)
        fun showAccessRevoked()
        fun showRevokeConfirmation()
        fun showGrantConfirmation()
        fun hideContainer()
        fun showContainer()
        fun showLoader()
        fun hideLoader()
        fun showNoConnection()
        fun hideNoConnection()
        fun showLoadingDialog()
        fun dismissLoadingDialog()
        fun showError(error: String)
    }

    lateinit var view: View

    @Inject
    lateinit var supportAccessInteractor: SupportAccessInteractor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /** Replaced after each unsubscribe, so the screen can subscribe again when it resumes. */
    var subscriptions = CompositeSubscription()
        get() {
            if (field.isUnsubscribed) field = CompositeSubscription()
            return field
        }

    fun onGrantAccessDetailsLoaded(details: SupportAccessDetails) {
        view.hideLoader()
        showDetails(details)
        view.showContainer()
    }

    /**
     * The container is hidden so only the no-connection state remains.
     */
    fun onLoadGrantAccessDetailsError(throwable: Throwable) {
        Logger.log(throwable)
        view.hideLoader()
        view.hideContainer()
        view.showNoConnection()
    }

    /**
     * The details decide the switch state, so a grant answer whose time has already passed still
     * shows access as revoked.
     */
    fun onAccessGranted(details: SupportAccessDetails) {
        view.dismissLoadingDialog()
        showDetails(details)
    }

    fun onAccessRevoked() {
        view.dismissLoadingDialog()
        view.showAccessRevoked()
    }

    fun onChangeAccessError(throwable: Throwable) {
        Logger.log(throwable)
        view.dismissLoadingDialog()
        // A throwable without a message gives an empty error text.
        view.showError(throwable.message ?: "")
    }

    private fun showDetails(details: SupportAccessDetails) {
        val until = details.accessUntil
        // Access shows as granted only when the flag is set and an end time exists; anything else
        // counts as revoked.
        if (details.isGranted && until != null) view.showAccessGranted(until) else view.showAccessRevoked()
    }
}
