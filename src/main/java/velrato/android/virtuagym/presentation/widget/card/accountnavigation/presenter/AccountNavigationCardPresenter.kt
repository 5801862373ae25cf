/*
 * Builds the account card's rows from the club features and the user's coaching flag, and maps a
 * tapped row's type to a navigator call. getCards is called again on each refresh, so the rows
 * follow the current club and user. The type constants tie the two methods together and are also
 * read by the card view.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.presenter

import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The rows of the account card on the Me tab and where each one leads.
 */
class AccountNavigationCardPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var coachMembershipInteractor: CoachMembershipInteractor
    @Inject lateinit var requester: CoachProfileRequester
    @Inject lateinit var mapper: CoachProfileMapper

    /**
     * Account and settings always come first and feedback always comes last. The optional rows
     * between them keep the order coaches, club, coach membership. Example: a club with coach
     * selection and club info, and a user without coaching features, gives account, settings,
     * coaches, club, feedback.
     */
    fun getCards(): List<NavigationCardItem> {
        val cards = mutableListOf(
            NavigationCardItem(R.drawable.ic_person, R.string.settings_account, type = TYPE_ACCOUNT),
            NavigationCardItem(R.drawable.ic_settings, R.string.settings, type = TYPE_SETTINGS)
        )
        // A club with the coach finder lets its members find a coach.
        if (clubFeatures.isCoachSelectionEnabled() && !userDetails.hasCoachingFeatures) {
            cards.add(NavigationCardItem(R.drawable.ic_person, R.string.coaches, type = TYPE_COACHES))
        }
        if (clubFeatures.hasClubInfo()) {
            cards.add(NavigationCardItem(R.drawable.ic_home, R.string.club, type = TYPE_CLUB))
        }
        // Never shown together with the coaches row above: hasCoachingFeatures adds this row and
        // removes that one.
        if (userDetails.hasCoachingFeatures) {
            cards.add(NavigationCardItem(R.drawable.ic_person, R.string.coach_membership, type = TYPE_COACH_MEMBERSHIP))
        }
        cards.add(NavigationCardItem(R.drawable.ic_chat, R.string.feedback, type = TYPE_FEEDBACK))
        return cards
    }

    /**
     * There is no branch for TYPE_FEEDBACK or for an unknown type, so such rows open nothing here.
     */
    fun onItemSelected(item: NavigationCardItem) {
        when (item.type) {
            TYPE_COACHES -> navigator.openCoachOverview()
            TYPE_ACCOUNT -> navigator.openAccountSettings()
            TYPE_SETTINGS -> navigator.openSettings()
            TYPE_CLUB -> navigator.openClubDetail()
            TYPE_COACH_MEMBERSHIP -> navigator.openCoachMembership()
        }
    }

    /**
     * Row types, compared by string value in onItemSelected and in the card's click listener.
     */
    companion object {
        const val TYPE_ACCOUNT = "type_account"
        const val TYPE_SETTINGS = "type_settings"
        const val TYPE_CLUB = "type_club"
        const val TYPE_COACH_MEMBERSHIP = "type_coach_membership"
        const val TYPE_COACHES = "type_coaches"
        const val TYPE_FEEDBACK = "type_feedback"
    }
}
