/*
 * Wraps store billing for the three monthly coach membership subscriptions. getInventory asks
 * IabInteractor for their SkuDetails. It turns the Rx callback into a Deferred that a coroutine
 * can await, holding the details keyed by SKU. handlePurchase logs the bought SKU and passes the
 * purchase's original JSON to the payment mapper.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The in-app subscriptions of the coach memberships.
 */
class CoachIabInteractor @Inject constructor() {

    @Inject lateinit var iabInteractor: IabInteractor
    @Inject lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    /**
     * The price of each membership subscription by SKU; null when the store could not be asked.
     */
    class SkuDetailsInventory(val map: Map<String, SkuDetails>) {
        /**
         * Looks up the subscription by its sku. A SKU missing from the map returns the fallback
         * instead of throwing.
         */
        fun getPrice(subscription: IABSubscription): String = map[subscription.sku]?.price ?: ""
    }

    fun getInventory(billingClient: BillingClient): Deferred<SkuDetailsInventory?> {
        // The first callback completes this Deferred. A list gives an inventory keyed by sku,
        // while a null list or an error gives null. So a failed query still completes the Deferred
        // instead of leaving an awaiting caller pending.
        val result = CompletableDeferred<SkuDetailsInventory?>()
        val subscriptions = listOf(
                IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU,
                IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU,
                IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU)
        iabInteractor.querySubscriptions(billingClient, subscriptions)
                .subscribe({ details -> result.complete(details?.let { list -> SkuDetailsInventory(list.associateBy { it.sku }) }) },
                        { result.complete(null) })
        return result
    }

    /**
     * The purchase is recorded for the payment sync; the membership itself is stored by the purchase listener.
     */
    fun handlePurchase(purchase: Purchase) {
        Logger.log("Coach membership purchased: ${purchase.sku}")
        // The purchase is stored under IABPaymentRepository.PREFS_KEY with Google Play's original
        // JSON, unchanged.
        iabPaymentDataMapper.logPurchase(IABPayment(IABPaymentRepository.PREFS_KEY, purchase.originalJson))
    }
}
