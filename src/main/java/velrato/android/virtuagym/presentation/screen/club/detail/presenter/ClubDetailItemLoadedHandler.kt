/*
 * Applies a loaded ClubDetailItem to the presenter and its view, then logs a screen view. It
 * stores the item, fills each view section in turn and picks the join or leave button. A null item
 * is ignored, so the screen and the presenter's clubDetailItem stay as they were. Opening hours,
 * location and services are each either shown with their data or hidden, so no section keeps stale
 * content.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem

class ClubDetailItemLoadedHandler(private val presenter: ClubDetailPresenter) : (ClubDetailItem?) -> Unit {
    override fun invoke(clubDetailItem: ClubDetailItem?) {
        if (clubDetailItem == null) {
            return
        }

        // The item is stored before the view calls, because joinClub and the analytics step at the
        // end read it from the presenter.
        presenter.clubDetailItem = clubDetailItem
        presenter.view.showContactName(clubDetailItem.contactItem)
        presenter.view.showContactInfo(clubDetailItem.contactItem)
        // The menu is shown only for multi-club items, and only when the user has neither coaching
        // features nor employee status; a multi-club employee, for example, gets no menu.
        val shouldShowMenu = clubDetailItem.isMultiClub && !(presenter.userDetails.hasCoachingFeatures || presenter.userDetails.isEmployee)
        presenter.view.setMenuVisible(shouldShowMenu)

        clubDetailItem.openingHoursItem?.let {
            presenter.view.showOpeningHoursSection()
            presenter.view.showOpeningHours(it)
        } ?:
                presenter.view.hideOpeningHours()

        clubDetailItem.locationItem?.let {
            presenter.view.showLocationSection()
            presenter.view.showLocation(it)
        } ?:
                presenter.view.hideLocation()

        clubDetailItem.servicesItem?.let {
            presenter.view.showServicesSection()
            presenter.view.showServices(it)
        } ?:
                presenter.view.hideServices()

        // Membership is checked against the loaded club's id, so the button matches that club and
        // not the user's current one.
        if (presenter.userDetails.isClubMember(clubDetailItem.clubId)) {
            presenter.view.showLeaveButton()
        } else {
            presenter.view.showJoinButton()
        }

        presenter.clubDetailItem?.let { clubDetailItem ->
            if (presenter.view.isFromPrideRel()) {
                presenter.analyticsInteractor.logScreenView(
                        AnalyticsScreen.CLUB_FINDER_CLUB_DETAIL,
                        presenter.buildAnalyticsParameters(clubDetailItem)
                )
            } else {
                presenter.analyticsInteractor.logScreenView(AnalyticsScreen.CLUB_DETAIL)
            }
        }
    }
}
