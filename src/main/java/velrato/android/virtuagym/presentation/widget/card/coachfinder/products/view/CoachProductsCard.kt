/*
 * Lists the coach's product names as plain rows in a generic list layout. It subscribes to coach
 * details through its presenter each time the promotion is shown.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import velrato.android.common.extensions.gone
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The products the coach offers.
 */
class CoachProductsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachProductsCardPresenter.View {

    @Inject
    lateinit var presenter: CoachProductsCardPresenter

    override fun initContent() {
        Injector.getViewComponent(this).injectCoachProductsCard(this)
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_list_card, null))
        setTitle(resources.getString(R.string.products))
    }

    override fun isContentVisible(): Boolean = true

    /**
     * Each showing subscribes again; the presenter clears the previous subscription first.
     */
    override fun onPromotionShown() = presenter.subscribeToCoachDetails()

    override fun refreshContent() = Unit

    /**
     * Only names are shown: products are mapped to their name strings before going to
     * showListRows.
     */
    override fun showProducts(products: List<CoachProfileProduct>) {
        showListRows(products.map { it.name })
    }

    /**
     * Hides the whole card view, title included.
     */
    override fun hideCard() = gone()
}
