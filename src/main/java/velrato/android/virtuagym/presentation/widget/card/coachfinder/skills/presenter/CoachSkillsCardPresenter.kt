/*
 * Listens to the coach details bus. For each coach profile, the skills card is hidden when there
 * are no skills; otherwise the skills' name string resource ids go to the View.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject

class CoachSkillsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun subscribeToCoachDetails() {
        // Clearing first leaves one live subscription across repeated calls.
        subscriptions.clear()
        subscriptions.add(coachDetailsBus.subscribeToCoachDetails { coachData ->
            val skills = (coachData as CoachProfile).skills
            // Only resource ids reach the View, so the View resolves the text itself.
            if (skills.isEmpty()) view.hideCard() else view.showSkills(skills.map { it.nameResId })
        })
    }

    interface View {
        fun showSkills(skillNameResIds: List<Int>)
        fun hideCard()
    }
}
