/*
 * Holds the injected user details and profile picker bus that the coach profile card reads on
 * refresh, and defines the View contract the card implements. The view must be assigned before any
 * refresh runs.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import javax.inject.Inject

class CoachUserProfilePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var profilePickerBus: ProfilePickerBus
    /**
     * Assigned by the card once its layout is inflated; reading it earlier throws, because it is
     * lateinit.
     */
    lateinit var view: View

    interface View {
        fun setUserName(userDisplayName: String)
        fun setProfilePicture(userAvatar: String)
        fun showProBadges()
        fun hideProBadges()
    }
}
