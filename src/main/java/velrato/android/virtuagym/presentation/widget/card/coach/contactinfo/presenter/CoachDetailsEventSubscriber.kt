/*
 * Reacts to each coach details event by storing the profile on the presenter and updating its
 * view. It either shows a contact card with one entry for each contact channel the profile offers,
 * or hides the card.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.pro.nextlevelme.R

import rx.functions.Action1

class CoachDetailsEventSubscriber(val presenter: CoachContactInfoPresenter) : Action1<Any> {

    override fun call(coachData: Any?) {
        // Any payload that is not a CoachProfile, including null, makes this cast throw before the
        // view is touched.
        presenter.coachProfile = coachData as CoachProfile
        if (presenter.coachProfile.hasContactInformation) {
            presenter.view.showCard()
            presenter.view.setCardTitle(presenter.resourceRetriever.getString(R.string.contact))
            // Entries are added in the order phone, email, website. For example, a profile with
            // only an email and a URL yields two items, email then website. If none of the three
            // flags is set, the card is still shown with an empty list.
            val cards = mutableListOf<NavigationCardItem>()
            if (presenter.coachProfile.hasPhoneNumber) {
                cards.add(NavigationCardItem(R.drawable.ic_phone, R.string.phone, type = "type_phone"))
            }
            if (presenter.coachProfile.hasEmail) {
                cards.add(NavigationCardItem(R.drawable.ic_chat, R.string.email, type = "type_email"))
            }
            if (presenter.coachProfile.hasUrl) {
                cards.add(NavigationCardItem(R.drawable.ic_globe, R.string.website, type = "type_website"))
            }
            presenter.view.showCards(cards)
        } else {
            presenter.view.hideCard()
        }
    }
}
