/*
 * Turns a billing-library purchase callback into a pro-membership upgrade. onPurchasesUpdated
 * ignores three response codes and does nothing for users who are already pro. On success it
 * records the payment, sets the local pro flag, logs an analytics event, queues a payment sync and
 * then tells the listener. Any other outcome is logged and reported through onBillingError. The
 * listener must be assigned before a callback reaches either branch. buildIabPayment is also
 * called by ProIabInteractor to record purchases it finds on its own.
 */
package velrato.android.common.presentation.screen.pro.pricing.model

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.logging.Logger

import javax.inject.Inject

import org.json.JSONObject

class BecomeProInteractor @Inject constructor() {

    @Inject
    lateinit var iabPaymentDataMapper: IABPaymentDataMapper

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    interface Listener {
        fun onProSubscribed()

        fun onBillingError()
    }

    /**
     * This is lateinit, so if it is read before being assigned, the success or error branch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        when (responseCode) {
            // These codes return with no logging and no listener call, so the caller gets neither
            // onProSubscribed nor onBillingError.
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Do nothing
            }
            else -> if (!userDetails.isProUser) {
                // Only the first purchase is checked and used; later entries in the list are
                // ignored, and a purchase that is still pending falls into the error branch.
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && purchases != null
                        && purchases.isNotEmpty()
                        && purchases[0].purchaseState == Purchase.PurchaseState.PURCHASED) {
                    val purchase = purchases[0]

                    val payment = buildIabPayment(purchase)
                    Logger.log("Purchase successful : $payment")
                    iabPaymentDataMapper.logPurchase(payment)

                    // apply() commits the flag asynchronously, so the call does not wait for the
                    // disk write.
                    VelratoAppBase.prefs.edit().putBoolean("profile.prouser", true).apply()

                    val builder = AnalyticsParameterBuilder()
                    builder.add(AnalyticsParameterEvent.CONTENT_NAME, purchase.sku)
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_PRO_MEMBERSHIP_PURCHASED, builder)

                    // This is enqueued after logPurchase, so the sync is queued only once the
                    // payment has been handed to the mapper.
                    syncWorkerManager.enqueueSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)
                    listener.onProSubscribed()
                } else {
                    Logger.log(responseCode.toString(), "Response Code")
                    // The purchase details are logged only when the list is non-null.
                    purchases?.let { it ->
                        val purchase = it[0]
                        Logger.log(purchase.originalJson, "OriginalJson")
                        Logger.log(purchase.sku, "Sku")
                    }
                    // A new Throwable is logged so that the error is recorded with a stack trace
                    // before the listener is told.
                    Logger.log(Throwable("Billing Error!"))
                    listener.onBillingError()
                }
            }
        }
    }

    /**
     * Adds the pro signature prefix and localMemberId to the purchase's original JSON as
     * developerPayload. JSONObject.put replaces any developerPayload value that is already there.
     * The serialized result is wrapped in an IABPayment under a fixed key string.
     */
    fun buildIabPayment(purchase: Purchase): IABPayment {
        val json = JSONObject(purchase.originalJson)
        val developerPayload = IABSubscription.SIGNATURE_PREFIX_PRO_SUBSCRIPTION + userDetails.localMemberId
        json.put("developerPayload", developerPayload)
        return IABPayment("profile.prefs_profile_payment_data", json.toString())
    }
}
