/*
 * Works with the billing client for pro subscriptions. checkActiveProSubscription looks for
 * subscription purchases held by a user who is not marked pro and records each one through
 * BecomeProInteractor.buildIabPayment. getFitnessAppInventory queries the fitness SKU list and
 * wraps the returned details in ProIabMembershipInventory. That inventory picks one SKU for each
 * billing period by matching substrings.
 */
package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails

import velrato.android.common.data.iab.IabInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger

import javax.inject.Inject

import rx.Single

class ProIabInteractor @Inject constructor() {

    @Inject
    lateinit var iabInteractor: IabInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var becomeProInteractor: BecomeProInteractor

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    /**
     * This is the SKU list passed to querySubscriptions by getFitnessAppInventory.
     */
    private val fitnessSubscriptions = listOf(
            IABSubscription.MONTHLY_FITNESS_PRO_MEMBERSHIP_SKU,
            IABSubscription.QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU,
            IABSubscription.YEARLY_FITNESS_PRO_MEMBERSHIP_SKU,
            IABSubscription.FREE_TRIAL_QUARTERLY_FITNESS_PRO_MEMBERSHIP_SKU)

    @Suppress("unused")
    private val foodSubscriptions = listOf(
            IABSubscription.MONTHLY_FOOD_PRO_MEMBERSHIP_SKU,
            IABSubscription.QUARTERLY_FOOD_PRO_MEMBERSHIP_SKU,
            IABSubscription.YEARLY_FOOD_PRO_MEMBERSHIP_SKU)

    /**
     * Connects with a no-op update listener, because purchases are read by querying rather than
     * from callbacks. Each purchase found is logged through the mapper only. Unlike
     * onPurchasesUpdated, it does not set the pro preference, enqueue a sync or notify a listener.
     * A null client ends silently, and any throwable is logged and swallowed.
     */
    suspend fun checkActiveProSubscription() {
        if (userDetails.isProUser) {
            return
        }

        try {
            connectBillingClient(PurchasesUpdatedListener { _, _ -> })
                    ?.queryPurchases(BillingClient.SkuType.SUBS)
                    ?.let { purchase ->
                        purchase.purchasesList.forEach {
                            Logger.log("Inconsistent pro user data, user is not PRO but the membership suggests he is")
                            val payment = becomeProInteractor.buildIabPayment(it)
                            iabPaymentDataMapper.logPurchase(payment)
                        }
                    }
        } catch (e: Throwable) {
            Logger.log(e)
        }
    }

    suspend fun connectBillingClient(listener: PurchasesUpdatedListener): BillingClient? =
            iabInteractor.getBillingClient(listener)

    /**
     * A null detail list becomes an empty inventory, so every getter then returns null instead of
     * failing.
     */
    fun getFitnessAppInventory(client: BillingClient): Single<ProIabMembershipInventory> =
            iabInteractor.querySubscriptions(client, fitnessSubscriptions).map { skuDetails ->
                ProIabMembershipInventory(skuDetails.orEmpty())
            }

    /**
     * Each getter returns the first SKU in query order whose id contains its substring, or null if
     * none matches.
     */
    class ProIabMembershipInventory(val skuDetails: List<SkuDetails>) {

        fun getMonthlySku(): SkuDetails? = skuDetails.firstOrNull { it.sku.contains("month") }

        /**
         * The freetrial exclusion keeps the trial SKU out of this slot. For example, an id ending
         * "quarter.freetrial" matches only getFreeTrialSku, while one ending "quarter" matches
         * only getQuarterlySku.
         */
        fun getQuarterlySku(): SkuDetails? = skuDetails.firstOrNull { it.sku.contains("quarter") && !it.sku.contains("freetrial") }

        fun getYearlySku(): SkuDetails? = skuDetails.firstOrNull { it.sku.contains("year") }

        fun getFreeTrialSku(): SkuDetails? = skuDetails.firstOrNull { it.sku.contains("quarter.freetrial") }
    }
}
