/*
 * Listens to the coach details bus. For each coach profile it delivers, the products card is
 * hidden when the profile lists no products; otherwise the product list goes to the View.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject

class CoachProductsCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var bus: CoachDetailsBus

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    fun subscribeToCoachDetails() {
        // Clearing first means repeated calls still leave only one subscription.
        subscriptions.clear()
        subscriptions.add(bus.subscribeToCoachDetails { coachData ->
            val products = (coachData as CoachProfile).products
            if (products.isEmpty()) view.hideCard() else view.showProducts(products)
        })
    }

    interface View {
        fun showProducts(products: List<CoachProfileProduct>)
        fun hideCard()
    }
}
