/*
 * Shows the subscription pricing screen with yearly, quarterly and monthly plans, lets the user
 * pick one and starts a Play Billing subscription purchase for it. onCreate injects dependencies,
 * wires the plan buttons so that each stores its SKU in the presenter's selectedSkuDetails and
 * highlights its card, registers this activity as the presenter's view, then shows the loader and
 * calls loadPrices. The presenter then calls back through the View methods to fill in prices,
 * weekly prices and savings, hide the loader, or show an error or confirmation dialog. State
 * shared between the two lives in the presenter: selectedSkuDetails, membershipInventory,
 * billingClient and isBillingConnected.
 */
package velrato.android.common.presentation.screen.pro.pricing.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.setStatusBarTopMargin
import velrato.android.common.extensions.addNavigationBarPaddingNoClip

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter
import velrato.android.common.presentation.widget.button.GradientButton
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.confirmationpro.ConfirmationProDialog
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ProPricingActivity : BaseActivity(), ProPricingPresenter.View {

    @Inject
    lateinit var presenter: ProPricingPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_pricing)
        // Injection runs after setContentView and before any use of presenter or dialogFactory;
        // reading either lateinit field earlier would throw.
        CommonInjector.getActivityComponent(this).injectProPricingActivity(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.black_fifty_percent_alpha, findViewById(R.id.screen_container))
        findViewById<ImageView>(R.id.close_icon).expandTouchArea()
        // Each plan button first calls showThreeMonthsSelected, which clears every selection
        // highlight, then turns on only its own, so one card at a time looks selected. If
        // membershipInventory is still null, the safe call stores null and the action button then
        // does nothing.
        findViewById<ConstraintLayout>(R.id.quarter_button).setOnClickListener {
            presenter.view.showThreeMonthsSelected()
            presenter.view.hideThreeMonthsBackground()
            presenter.selectedSkuDetails = presenter.membershipInventory?.getQuarterlySku()
        }
        findViewById<ConstraintLayout>(R.id.month_button).setOnClickListener {
            presenter.view.showThreeMonthsSelected()
            presenter.view.hideMonthBackground()
            presenter.selectedSkuDetails = presenter.membershipInventory?.getMonthlySku()
        }

        findViewById<ConstraintLayout>(R.id.year_button).setOnClickListener {
            presenter.view.showThreeMonthsSelected()
            presenter.view.showMostPopularBackground()
            presenter.selectedSkuDetails = presenter.membershipInventory?.getYearlySku()
        }

        // A purchase starts only when a plan is selected, a billing client exists and the
        // presenter reports the connection as ready; otherwise the tap is silently ignored. For
        // example, tapping before choosing a plan leaves selectedSkuDetails null and skips the
        // whole block.
        findViewById<GradientButton>(R.id.action_button).setOnClickListener {
            presenter.selectedSkuDetails?.let {
                presenter.billingClient?.let { billingClient ->
                    if (presenter.isBillingConnected) {
                        // The parameters carry only the chosen SKU id and the SUBS type, so the
                        // purchase is always a subscription.
                        val builder = BillingFlowParams.newBuilder()
                        builder.setSku(it.sku)
                        builder.setType(BillingClient.SkuType.SUBS)
                        val billingFlowParams = builder.build()
                        presenter.view.launchSubscriptionPurchaseFlow(billingClient,billingFlowParams)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.close_icon).setOnClickListener {
            presenter.view.finish()
        }

        // The first count selects the plural form and the second fills the format placeholder, so
        // 12 yields the "months" form with 12 inserted.
        findViewById<TextView>(R.id.twelve_months_text).text = resources.getQuantityString(R.plurals.month, 12, 12)
        findViewById<TextView>(R.id.quarter_text).text = resources.getQuantityString(R.plurals.month, 3, 3)
        findViewById<TextView>(R.id.month_text).text = resources.getQuantityString(R.plurals.month, 1, 1)
        findViewById<ScrollView>(R.id.scroll_view).addNavigationBarPaddingNoClip()
        findViewById<ImageView>(R.id.close_icon).setStatusBarTopMargin()

        // Attach this screen to the presenter and start loading the prices
        presenter.view = this
        // The view and the interactor listener are set before loadPrices runs, so results from the
        // load have a view and a listener to reach. The click listeners above read presenter.view
        // only on later taps.
        presenter.becomeProInteractor.listener = presenter

        presenter.run {
            if (userDetails.isProUser) {
                view.finish()
            }
            // The loader hides all three plan buttons and the action button until the presenter
            // calls hideLoader.
            view.showLoader()
            loadPrices()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the billing flow logs another screen view.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.PRO_PRICING)
    }

    override fun showYearPrice(price: String) {
        findViewById<TextView>(R.id.price_year).run {
            text = price
        }
    }

    override fun showMonthPrice(price: String) {
        findViewById<TextView>(R.id.price_month).run {
            text = price
        }
    }

    override fun showQuarterPrice(price: String) {
        findViewById<TextView>(R.id.price_quarter).run {
            text = price
        }
    }

    /**
     * Reports RESULT_OK to the activity that started this screen before closing it.
     */
    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun launchSubscriptionPurchaseFlow(client: BillingClient, params:BillingFlowParams) {
        // launchBillingFlow opens the Play purchase UI over this activity. The purchase outcome
        // arrives through the billing client's purchase listener, not as a return value here.
        client.launchBillingFlow(this, params)
    }

    override fun showMonthWeekPrice(monthlyWeekPrice : Double) {
        findViewById<TextView>(R.id.price_month_week).run {
            // "%.2f" uses the default locale, so 2.5 becomes "2.50", or "2,50" where the locale
            // uses a decimal comma, before it is inserted into become_pro_week_price.
            text = resources.getString(R.string.become_pro_week_price,String.format("%.2f", monthlyWeekPrice))
        }
    }

    override fun showQuarterWeekPrice(quarterlyWeekPrice : Double) {
        findViewById<TextView>(R.id.price_quarter_week).run {
            text = resources.getString(R.string.become_pro_week_price,String.format("%.2f", quarterlyWeekPrice))
        }
    }

    override fun showYearWeekPrice(yearlyWeekPrice: Double) {
        findViewById<TextView>(R.id.price_year_week).run {
            text = resources.getString(R.string.become_pro_week_price,String.format("%.2f", yearlyWeekPrice))
        }
    }

    /**
     * Both buttons call finishWithResult, so closing the dialog either way returns RESULT_OK.
     */
    override fun showConfirmationDialog() {
        ConfirmationProDialog(
                object: OkCancelDialog.Listener {
                    override fun onCancel(dialog: Dialog?) {
                        presenter.view.finishWithResult()
                    }

                    override fun onOk(dialog: Dialog?) {
                        presenter.view.finishWithResult()
                    }
                }
        ).show(this)
    }

    /**
     * The whole-number percentage is inserted into the become_pro_saving string.
     */
    override fun showYearSavings(percentage: Int) {
        findViewById<TextView>(R.id.price_year_savings).run {
            text = resources.getString(R.string.become_pro_saving, percentage)
        }
    }

    override fun showQuarterSavings(percentage: Int) {
        findViewById<TextView>(R.id.price_quarter_savings).run {
            text = resources.getString(R.string.become_pro_saving, percentage)
        }
    }

    /**
     * Resets all highlights: both gradients become invisible and the yearly card shows its
     * unselected background. INVISIBLE keeps each view's layout space, so the cards do not shift.
     */
    override fun showThreeMonthsSelected() {
        findViewById<ImageView>(R.id.three_months_background_gradient).invisible()
        findViewById<ImageView>(R.id.month_background_gradient).invisible()
        findViewById<ImageView>(R.id.most_popular_unselected_background).visible()
        findViewById<ImageView>(R.id.most_popular_selected_background).invisible()
    }

    /**
     * Swaps the yearly card's unselected background for its selected one. It is called after
     * showThreeMonthsSelected has reset the other highlights.
     */
    override fun showMostPopularBackground() {
        findViewById<ImageView>(R.id.most_popular_unselected_background).invisible()
        findViewById<ImageView>(R.id.most_popular_selected_background).visible()
    }

    /**
     * GONE removes the buttons from layout while the loader shows, so they cannot be tapped before
     * prices arrive.
     */
    override fun showLoader() {
        findViewById<BrandAwareLoader>(R.id.loader).visible()
        findViewById<ConstraintLayout>(R.id.year_button).gone()
        findViewById<ConstraintLayout>(R.id.quarter_button).gone()
        findViewById<ConstraintLayout>(R.id.month_button).gone()
        findViewById<GradientButton>(R.id.action_button).gone()
    }

    override fun hideLoader() {
        findViewById<BrandAwareLoader>(R.id.loader).gone()
        findViewById<ConstraintLayout>(R.id.year_button).visible()
        findViewById<ConstraintLayout>(R.id.quarter_button).visible()
        findViewById<ConstraintLayout>(R.id.month_button).visible()
        findViewById<GradientButton>(R.id.action_button).visible()
    }

    /**
     * Makes the month gradient visible; the month button calls it after showThreeMonthsSelected
     * has cleared the highlights.
     */
    override fun hideMonthBackground() {
        findViewById<ImageView>(R.id.month_background_gradient).visible()
    }

    /**
     * Makes the three-month gradient visible; the quarter button calls it after the same reset.
     */
    override fun hideThreeMonthsBackground() {
        findViewById<ImageView>(R.id.three_months_background_gradient).visible()
    }

    override fun showErrorLoadingPricesMessage() {
        // Only shows a message dialog; this method neither closes the screen nor hides the loader.
        dialogFactory.createMessageDialogFromResId(R.string.error_retrieving_prices).show()
    }

    companion object
}
