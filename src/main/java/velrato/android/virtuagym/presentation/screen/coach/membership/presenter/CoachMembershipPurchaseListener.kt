/*
 * Handles billing results for the coach membership screen. On success it processes the first
 * purchase, stores the selected tier in shared preferences, queues a payment sync and logs an
 * analytics event. It then either confirms the purchase or closes the screen. Error results are
 * only logged. All state it uses comes from the presenter passed in at construction.
 */
package velrato.android.virtuagym.presentation.screen.coach.membership.presenter

import app.prefs.AppHelpers

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.logging.Logger

class CoachMembershipPurchaseListener(private val presenter: CoachMembershipPresenter) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        when (responseCode) {
            // User cancellation, an unavailable service and an already-owned item are ignored,
            // with no logging and no view change.
            BillingClient.BillingResponse.USER_CANCELED, BillingClient.BillingResponse.SERVICE_UNAVAILABLE, BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> {
            }
            else -> {
                // Any code outside these four errors, including OK, is treated as success if
                // purchases are present.
                val isError = responseCode == BillingClient.BillingResponse.ERROR
                        || responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE
                        || responseCode == BillingClient.BillingResponse.ITEM_UNAVAILABLE
                        || responseCode == BillingClient.BillingResponse.DEVELOPER_ERROR
                if (!isError && purchases != null && purchases.isNotEmpty()) {
                    // Only the first purchase is handled; any further entries in the list are
                    // ignored.
                    val purchase = purchases[0]
                    presenter.coachIabInteractor.handlePurchase(purchase)
                    Logger.log("Purchase successful : $purchase")

                    // Store the purchased membership in the preferences
                    with(presenter.selectedMembershipOption) {
                        // The stored values come from the tier selected on screen, not from the
                        // purchased SKU, so the selection must not change between launching the
                        // flow and this callback.
                        AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "primary_club.coach_app_membership_type", androidTechnicalName)
                        AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "primary_club.coach_app_membership_tier", simpleName)
                        AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "primary_club.coach_app_membership_max_clients", maxClients)
                    }

                    // Queues a background payment sync so the purchase is sent on outside this
                    // callback.
                    presenter.syncWorkerManager.enqueueSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)

                    val payload = AnalyticsParameterBuilder()
                    payload.add(AnalyticsParameterEvent.CONTENT_NAME, purchase.sku)

                    presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FREEMIUM_MEMBERSHIP_PURCHASED, payload)

                    // The same flag that chose the proration mode decides between a confirmation
                    // message and closing the screen.
                    if (presenter.showConfirmationOnPurchase) {
                        presenter.view.showConfirmationMessage()
                    } else {
                        presenter.view.finish()
                    }
                } else {
                    // Reached on an error code, or on a success code with a null or empty list. It
                    // logs the code and the first purchase's JSON and SKU if present, then logs a
                    // Throwable.
                    Logger.log(responseCode.toString(), "Response Code")
                    if (!purchases.isNullOrEmpty()) {
                        val purchase = purchases[0]
                        Logger.log(purchase.originalJson, "OriginalJson")
                        Logger.log(purchase.sku, "Sku")
                    }
                    Logger.log(Throwable("Billing Error!"))
                }
            }
        }
    }
}
