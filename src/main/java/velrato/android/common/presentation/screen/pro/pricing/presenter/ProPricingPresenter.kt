/*
 * Loads the three plan prices and derives the figures the pricing screen compares. loadPrices
 * connects the billing client on the main thread, keeps it, then fetches the inventory through an
 * Rx stream observed on the main thread and hands it to showPrices. Purchase results arrive
 * through onPurchasesUpdated and go to BecomeProInteractor, which reports back through
 * onProSubscribed or onBillingError.
 */
package velrato.android.common.presentation.screen.pro.pricing.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The pro plans (month, quarter, year) with their prices from the billing client; the year plan
 * is selected first. A bought plan is handled by [BecomeProInteractor].
 */
class ProPricingPresenter @Inject constructor() : ScreenPresenter(), BecomeProInteractor.Listener, PurchasesUpdatedListener {

    @Inject lateinit var becomeProInteractor: BecomeProInteractor
    @Inject lateinit var proIabInteractor: ProIabInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    /**
     * Set by loadPrices; null both before the connection and after it failed.
     */
    var billingClient: BillingClient? = null
    var isBillingConnected = false
    var membershipInventory: ProIabInteractor.ProIabMembershipInventory? = null
    var selectedSkuDetails: SkuDetails? = null

    private val subscriptions = CompositeSubscription()

    fun loadPrices() {
        GlobalScope.launch(Dispatchers.Main) {
            val client = proIabInteractor.connectBillingClient(this@ProPricingPresenter)
            billingClient = client
            isBillingConnected = client != null
            // A null client counts as a failed connection, and the inventory is not requested
            // then.
            if (client == null) {
                view.showErrorLoadingPricesMessage()
                return@launch
            }
            subscriptions.add(proIabInteractor.getFitnessAppInventory(client)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showPrices(it) }, { view.showErrorLoadingPricesMessage() }))
        }
    }

    private fun showPrices(inventory: ProIabInteractor.ProIabMembershipInventory) {
        membershipInventory = inventory
        val month = inventory.getMonthlySku()
        val quarter = inventory.getQuarterlySku()
        val year = inventory.getYearlySku()
        // All three plans are needed for the comparisons below; any missing one shows the error
        // instead.
        if (month == null || quarter == null || year == null) {
            view.showErrorLoadingPricesMessage()
            return
        }
        view.showMonthPrice(month.price)
        view.showQuarterPrice(quarter.price)
        view.showYearPrice(year.price)

        // Micros to currency units: 9_990_000 micros gives 9.99.
        val monthAmount = month.priceAmountMicros / MICROS
        val quarterAmount = quarter.priceAmountMicros / MICROS
        val yearAmount = year.priceAmountMicros / MICROS
        // Yearly cost spread over 52 weeks: a 9.99 month gives 9.99 * 12 / 52 ≈ 2.31, a 24.99
        // quarter 24.99 * 4 / 52 ≈ 1.92, and a 59.99 year 59.99 / 52 ≈ 1.15.
        view.showMonthWeekPrice(monthAmount * 12 / WEEKS_PER_YEAR)
        view.showQuarterWeekPrice(quarterAmount * 4 / WEEKS_PER_YEAR)
        view.showYearWeekPrice(yearAmount / WEEKS_PER_YEAR)
        // Skipped when the month price is zero, since it is the base of both ratios.
        if (monthAmount > 0) {
            // Savings against paying monthly for the same span: a 24.99 quarter against 3 × 9.99 =
            // 29.97 is 83.4 %, so 17; a 59.99 year against 119.88 is 50.04 %, so 50.
            view.showQuarterSavings((100 - quarterAmount * 100 / (monthAmount * 3)).roundToInt())
            view.showYearSavings((100 - yearAmount * 100 / (monthAmount * 12)).roundToInt())
        }

        // The loader is hidden only here; on the error paths it stays.
        view.showThreeMonthsSelected()
        view.showMostPopularBackground()
        selectedSkuDetails = year
        view.hideLoader()
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        becomeProInteractor.onPurchasesUpdated(responseCode, purchases)
    }

    override fun onProSubscribed() {
        view.showConfirmationDialog()
    }

    /** The interactor logged the error; the user is told, and the plans stay on screen to try again. */
    override fun onBillingError() {
        view.showErrorLoadingPricesMessage()
    }

    interface View {
        fun finish()
        fun finishWithResult()
        fun showLoader()
        fun hideLoader()
        fun showMonthPrice(price: String)
        fun showQuarterPrice(price: String)
        fun showYearPrice(price: String)
        fun showMonthWeekPrice(monthlyWeekPrice: Double)
        fun showQuarterWeekPrice(quarterlyWeekPrice: Double)
        fun showYearWeekPrice(yearlyWeekPrice: Double)
        fun showYearSavings(percentage: Int)
        fun showQuarterSavings(percentage: Int)
        fun showThreeMonthsSelected()
        fun showMostPopularBackground()
        fun hideMonthBackground()
        fun hideThreeMonthsBackground()
        fun launchSubscriptionPurchaseFlow(client: BillingClient, params: BillingFlowParams)
        fun showConfirmationDialog()
        fun showErrorLoadingPricesMessage()
    }

    companion object {
        /**
         * Doubles, so the divisions above keep their fractions.
         */
        private const val MICROS = 1_000_000.0
        private const val WEEKS_PER_YEAR = 52.0
    }
}
