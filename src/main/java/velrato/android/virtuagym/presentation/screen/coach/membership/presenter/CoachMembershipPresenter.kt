/*
 * Drives a coach subscription tier screen. It builds a billing client bound to a purchase
 * listener, fetches store prices into the View, tracks the selected tier and starts the store
 * subscription flow. loadPrices must run first: launchPurchaseFlow needs the client it stores and
 * only proceeds once pricesLoaded is true. currentMembership and selectedMembershipOption are
 * lateinit and must be assigned before any selection or purchase call.
 * CoachMembershipPurchaseListener later reads selectedMembershipOption, showConfirmationOnPurchase
 * and view from this presenter when a purchase result arrives.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.presenter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PurchasesUpdatedListener

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor

import kotlinx.coroutines.rx1.await

import rx.subscriptions.CompositeSubscription

import javax.inject.Inject

class CoachMembershipPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var coachIabInteractor: CoachIabInteractor
    @Inject lateinit var coachMembershipInteractor: CoachMembershipInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Read by updateActionButton and launchPurchaseFlow for its type and purchase-block state, so
     * it must be set before either runs.
     */
    lateinit var currentMembership: CoachMembership
    lateinit var selectedMembershipOption: CoachMembership.Type

    /**
     * Becomes true only when the inventory holds at least one SKU, and it gates
     * launchPurchaseFlow.
     */
    var pricesLoaded = false

    lateinit var view: View

    /**
     * Picks the proration mode when switching tiers, and whether the listener shows a confirmation
     * or finishes the screen after a purchase.
     */
    var showConfirmationOnPurchase = false

    /**
     * Stays null until loadPrices obtains a client; launchPurchaseFlow does nothing while it is
     * null.
     */
    var billingClient: BillingClient? = null

    private val subscriptions = CompositeSubscription()

    /**
     * Suspends on the Rx inventory call through await, and returns without touching the view if no
     * billing client is obtained.
     */
    suspend fun loadPrices(purchaseListener: PurchasesUpdatedListener) {
        billingClient = coachIabInteractor.iabInteractor.getBillingClient(purchaseListener)
        val billingClientNonNull = billingClient ?: return
        val skuDetailsInventory = coachIabInteractor.getInventory(billingClientNonNull).await()
        // A null inventory shows the price error. An empty one still hides the loader and shows
        // the tiers, but leaves pricesLoaded false, so purchases stay blocked.
        skuDetailsInventory?.let {
            if (skuDetailsInventory.map.isNotEmpty()) {
                view.setPriceSilverMembership(skuDetailsInventory.getPrice(IABSubscription.MONTHLY_COACHING_SILVER_MEMBERSHIP_SKU))
                view.setPriceGoldMembership(skuDetailsInventory.getPrice(IABSubscription.MONTHLY_COACHING_GOLD_MEMBERSHIP_SKU))
                view.setPriceDiamondMembership(skuDetailsInventory.getPrice(IABSubscription.MONTHLY_COACHING_DIAMOND_MEMBERSHIP_SKU))
                pricesLoaded = true

            }
            view.hideLoader()
            view.showTiers()
        } ?: view.showErrorLoadingPricesMessage()
    }

    fun onMembershipTypeSelected(membershipType: CoachMembership.Type) {
        // Picking the tier already selected is ignored, so there is no re-animation or button
        // update; selectedMembershipOption must already be set for this comparison.
        if (membershipType != selectedMembershipOption) {
            selectMembershipTier(membershipType, true)
            updateActionButton()
        }
    }

    private fun selectMembershipTier(membershipType: CoachMembership.Type, allowAnimation: Boolean) {
        selectedMembershipOption = membershipType
        // Compared with the interactor's current type rather than currentMembership, so the view
        // can mark the coach's own tier.
        val isCoachCurrentMembership = membershipType == coachMembershipInteractor.getCurrentMembershipType()

        // Any type other than the three paid tiers, such as FREE, updates the field but changes
        // nothing in the view.
        when (membershipType) {
            CoachMembership.Type.SILVER -> view.selectSilverTier(allowAnimation, isCoachCurrentMembership)
            CoachMembership.Type.GOLD -> view.selectGoldTier(allowAnimation, isCoachCurrentMembership)
            CoachMembership.Type.DIAMOND -> view.selectDiamondTier(allowAnimation, isCoachCurrentMembership)
            else -> {} //Does nothing.
        }
    }

    private fun updateActionButton() {
        // Re-buying the membership already held is prevented by disabling the button.
        if (selectedMembershipOption == currentMembership.getType()) {
            view.disableActionButton()
        } else {
            view.enableActionButton()
        }
    }

    /**
     * Does nothing unless a billing client exists, prices have loaded and the current membership
     * is not purchase-blocked.
     */
    fun launchPurchaseFlow(iabSubscription: IABSubscription) {
        billingClient?.let {
            if (pricesLoaded && !currentMembership.isPurchaseBlocked()) {
                val flowParams = BillingFlowParams.newBuilder()
                        .setSku(iabSubscription.sku)
                        .setType(BillingClient.SkuType.SUBS)

                // A paid coach replaces the old SKU, named by the current type's
                // androidTechnicalName. A FREE coach starts a new subscription with no old SKU.
                if (currentMembership.getType() != CoachMembership.Type.FREE) {
                    flowParams.setOldSku(currentMembership.getType().androidTechnicalName)
                    // With confirmation enabled, the prorated price is charged at once. Otherwise
                    // the switch applies at once without proration.
                    if (showConfirmationOnPurchase) {
                        flowParams.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE)
                    } else {
                        flowParams.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION)
                    }
                }

                view.launchSubscriptionPurchaseFlow(it, flowParams.build())
            }
        }
    }

    interface View {
        fun setFreeMembershipScreenTitle()
        fun setSilverMembershipScreenTitle()
        fun setGoldMembershipScreenTitle()
        fun setDiamondMembershipScreenTitle()

        fun selectSilverTier(animate: Boolean, isCoachCurrentMembership: Boolean)
        fun selectGoldTier(animate: Boolean, isCoachCurrentMembership: Boolean)
        fun selectDiamondTier(animate: Boolean, isCoachCurrentMembership: Boolean)

        fun setActionButtonTextFreeMembership()
        fun setActionButtonTextPaidMembership()

        fun setAmountOfClientsSilverMembership(amount: Int)
        fun setPriceSilverMembership(price: String)
        fun setAmountOfClientsGoldMembership(amount: Int)
        fun setPriceGoldMembership(price: String)
        fun setAmountOfClientsDiamondMembership(amount: Int)
        fun setPriceDiamondMembership(price: String)

        fun disableActionButton()
        fun enableActionButton()

        fun hideCancelMembershipButton()
        fun showCancelMembershipButton()

        fun hideLoader()
        fun showTiers()
        fun showConfirmationMessage()
        fun showCancelMembershipDialog()

        fun launchSubscriptionPurchaseFlow(client: BillingClient, params: BillingFlowParams)
        fun finish()
        fun showMessageMembershipBoughtOniOS()
        fun showErrorLoadingPricesMessage()
    }
}
