/*
 * Drives a coach profile header card: once a view and a coach profile are assigned, populateView
 * pushes the coach's picture, name, gender, profession and bio into the view, then sets the
 * connected checkmark. The card keeps connectedCoachIds up to date from bus events and calls
 * updateConnectedState to redraw the checkmark.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.Gender
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class CoachProfileHeaderCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var view: View

    lateinit var coachProfile: CoachProfile
    var connectedCoachIds = arrayListOf<Long>()

    /**
     * Filled with the bus subscriptions that the card's refreshContent creates.
     */
    val subscriptions = CompositeSubscription()

    fun populateView() {
        // Does nothing until coachProfile is set, and the view must already be assigned.
        if (::coachProfile.isInitialized) {
            // A null or empty picture becomes an empty string, so the view always gets a non-null
            // id.
            val picture = if (!coachProfile.profilePicture.isNullOrEmpty()) coachProfile.profilePicture!! else ""
            view.setCoachProfilePicture(picture)
            view.setCoachName("${coachProfile.firstName} ${coachProfile.lastName}")
            if (!clubFeatures.isGenderHidden()) {
                coachProfile.gender?.let { view.setGender(it) }
            }
            view.setCoachProfession(coachProfile.profession.orEmpty())
            view.setCoachBio(coachProfile.bio)
            // Runs after setCoachBio so that the line-count check sees the new bio text.
            view.truncateBio()
            updateConnectedState()
        }
    }

    fun updateConnectedState() {
        // Needs coachProfile to be set. Ids are compared by value, so the checkmark shows while at
        // least one copy of this coach's id is in the list.
        if (connectedCoachIds.contains(coachProfile.id)) {
            view.showConnectedCheckmark()
        } else {
            view.hideConnectedCheckmark()
        }
    }

    interface View {
        fun setCoachProfilePicture(imageId: String)
        fun setCoachName(name: String)
        fun setCoachProfession(profession: String)
        fun setCoachBio(bio: String?)
        fun expandBio()
        fun truncateBio()
        fun showConnectedCheckmark()
        fun hideConnectedCheckmark()
        fun notifyBioExpanded()
        fun setGender(gender: Gender)
    }
}
