/*
 * Me-tab card that registers itself as the products presenter's view and asks it to load whenever
 * its promotion is shown or it is refreshed. It is visible only to logged-in users. Products
 * appear as list rows of their names; when the presenter finds none or the request fails, the
 * whole card is set gone.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.extensions.gone
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The user's products at the club on the Me tab.
 */
class HomeMeProductsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), HomeMeProductsCardPresenter.View {

    @Inject
    lateinit var presenter: HomeMeProductsCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.getViewComponent(this).injectHomeMeProductsCard(this)
        // The view is attached before any load, because the presenter's view is lateinit.
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_list_card, null))
        setTitle(resources.getString(R.string.products))
    }

    override fun isContentVisible(): Boolean = userDetails.isLoggedIn

    override fun onPromotionShown() = refreshContent()

    override fun refreshContent() = presenter.loadProducts()

    override fun showProducts(products: List<ClubMemberCredit>) {
        showListRows(products.map { it.name })
    }

    override fun hideCard() = gone()
}
