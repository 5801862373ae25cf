/*
 * Requests the user's club member credits on the presenter's coroutine scope, maps the response to
 * entities and shows them sorted by name, ignoring case. An unsuccessful response, an empty or
 * null result and any thrown error all hide the card, so the card has no error state. The view is
 * lateinit and must be set before loadProducts runs.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.presenter

import velrato.android.common.extensions.Helpers
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import javax.inject.Inject

/**
 * Loads the user's products (memberships and credits) at the club.
 */
class HomeMeProductsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var clubMemberCreditApiRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var clubMemberCreditMapper: ClubMemberCreditMapper

    lateinit var view: View

    fun loadProducts() {
        coroutineScope.launch {
            try {
                val response = clubMemberCreditApiRequester.getClubMemberCredits(userDetails.clubId, userDetails.userId.toLong())
                if (response.isSuccessful) {
                    val credits = Helpers.toEntities(response, clubMemberCreditMapper)
                    // For example, the names "yoga", "Boxing" and "pilates" come out as Boxing,
                    // pilates, yoga.
                    if (credits.isNullOrEmpty()) view.hideCard() else view.showProducts(credits.sortedBy { it.name.lowercase() })
                } else {
                    view.hideCard()
                }
            } catch (e: Throwable) {
                view.hideCard()
            }
        }
    }

    interface View {
        fun showProducts(products: List<ClubMemberCredit>)
        fun hideCard()
    }
}
