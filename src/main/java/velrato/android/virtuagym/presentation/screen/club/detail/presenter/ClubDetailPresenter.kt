/*
 * Presenter for the club detail screen. It holds the injected collaborators and the club item
 * being shown, and the helper classes in this package read and change that state through it.
 * Joining runs as a chain: joinClub sends the request, ClubAddedCallback logs and starts a sync,
 * SyncAndSwitchToClubAction switches club, and ClubSwitchedHandler ends the loading state. The
 * view must be assigned before any method here runs, because every view call goes through a
 * lateinit field.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem

import javax.inject.Inject

import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import rx.subscriptions.CompositeSubscription

class ClubDetailPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var clubDetailItemMapper: ClubDetailItemMapper

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    /**
     * This field is not injected, so it has to be assigned from outside; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Stays null until ClubDetailItemLoadedHandler gets a non-null item. While it is null,
     * joinClub, the analytics calls and the club switch do nothing.
     */
    var clubDetailItem: ClubDetailItem? = null

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var clubRequester: ClubRequester

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var switchClub: SwitchClub

    /**
     * Holds the join-request and club-switch subscriptions together in one place.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * The show and hide pairs let ClubDetailItemLoadedHandler switch each optional section on or
     * off from the loaded item.
     */
    interface View {

        val item: ClubDetailItem?

        fun showLoading()
        fun hideLoading()
        fun showContactName(contact: ClubContactItem)
        fun showContactInfo(contact: ClubContactItem)

        fun showOpeningHoursSection()
        fun showOpeningHours(item: ClubOpeninghoursItem)
        fun hideOpeningHours()

        fun showLocationSection()
        fun showLocation(item: ClubLocationItem)
        fun hideLocation()

        fun showServicesSection()
        fun showServices(item: ClubServicesItem)
        fun hideServices()

        fun showJoinButton()
        fun showLeaveButton()

        fun showErrorMessage(errorMessage: String)
        fun setMenuVisible(shouldShowMenu: Boolean)
        fun isFromPrideRel(): Boolean
    }

    /**
     * Puts the club name from the contact item and the club id, as text, into two parameters.
     * These go with the club-added event and the club-finder screen view.
     */
    fun buildAnalyticsParameters(clubDetailItem: ClubDetailItem): AnalyticsParameterBuilder {
        val builder = AnalyticsParameterBuilder()
        builder.add(AnalyticsParameterEvent.CONTENT_NAME, clubDetailItem.contactItem.clubName)
        builder.add(AnalyticsParameterEvent.CONTENT_ID, clubDetailItem.clubId.toString())
        return builder
    }

    /** Sends the add-club request for the shown club; ClubAddedCallback syncs and switches to it. */
    fun joinClub() {
        // With no item loaded, this returns before showing any loading indicator.
        val clubId = clubDetailItem?.clubId ?: return
        view.showLoading()
        // A refused join (an HttpError) reaches the callback too, which shows the server's message.
        subscriptions.add(clubRequester.addClub(clubId).subscribeOnIoObserveOnMain().subscribe({ ClubAddedCallback(this).call(it) }, { e ->
            if (e is HttpError) ClubAddedCallback(this).call(e.httpResponse) else showError(e.message.orEmpty())
        }))
    }

    /**
     * Serves both failed requests and non-success responses, and hides the loading that joinClub
     * showed before it shows the message.
     */
    fun showError(errorMessage: String) {
        Logger.log(errorMessage)
        view.hideLoading()
        view.showErrorMessage(errorMessage)
    }
}
