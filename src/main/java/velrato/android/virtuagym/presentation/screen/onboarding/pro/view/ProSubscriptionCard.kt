/*
 * Card that shows a pro subscription offer: dependencies are injected when the base card
 * initializes its content, and the layout is only inflated and installed in onPromotionShown. The
 * two price setters write into views from that layout, so they rely on onPromotionShown having run
 * first.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_pro_subscription_view.view.*

class ProSubscriptionCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs) {

    override fun refreshContent() {}

    override fun initContent() {
        Injector.getViewComponent(this).injectProSubscriptionCard(this)
    }

    override fun onPromotionShown() {
        // Inflated without a parent; setContentView is what attaches it to the card.
        val view = inflate(context, R.layout.widget_pro_subscription_view, null)
        setContentView(view)
    }

    fun setPricePerMonth(monthlyPrice: String) {
        subtitle_price_per_month.text = monthlyPrice
    }

    fun setTotalPrice(totalPrice: String) {
        title_total_price.text = totalPrice
    }

    // The card reports its content as visible in every state.
    override fun isContentVisible() = true
}
