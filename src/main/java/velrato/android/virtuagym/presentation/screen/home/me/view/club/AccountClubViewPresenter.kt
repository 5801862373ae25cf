/*
 * Loads the current club on an IO thread and delivers it on the main thread to the view, and picks
 * the screen that a club tap opens.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.club

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class AccountClubViewPresenter @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Must be set before loadClub; otherwise the callbacks throw on an uninitialized property.
     */
    lateinit var view: View

    /**
     * Owned here but cleared by the view on detach; each loadClub call adds one more subscription.
     */
    val subscriptions = CompositeSubscription()

    fun loadClub() {
        // Any error, not only a missing club, hides the view.
        subscriptions.add(clubRepository.selectCurrentClub().subscribeOnIoObserveOnMain().subscribe(Action1 { club -> view.showClub(club) }, Action1 { view.hideClub() }))
    }

    /**
     * Members of several clubs switch clubs; others see their club's details.
     */
    fun onClubClicked() {
        // The switcher feature flag alone decides between the two screens.
        if (clubFeatures.isClubSwitcherEnabled()) navigator.openClubSwitcher() else navigator.openClubDetail()
    }

    interface View {
        fun showClub(club: Club)
        fun hideClub()
    }
}
