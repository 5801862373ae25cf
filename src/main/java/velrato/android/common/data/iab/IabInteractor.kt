/*
 * Turns Play Billing setup into a suspend call and the subscription details query into an rx
 * Single. getBillingClient builds a client with the caller's purchase listener, starts its
 * connection and suspends until setup reports back, resuming with the client on OK and with null
 * on a failure code or a disconnect. querySubscriptions expects the connected client that
 * getBillingClient returned, so that call comes first. Both methods report failure as null instead
 * of an error, so callers must null-check.
 */
package velrato.android.common.data.iab

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import rx.Single

class IabInteractor @Inject constructor() {

    @Inject
    lateinit var billingClientBuilder: BillingClient.Builder

    suspend fun getBillingClient(purchasesUpdatedListener: PurchasesUpdatedListener): BillingClient? {
        return suspendCoroutine { continuation ->
            val client = billingClientBuilder.setListener(purchasesUpdatedListener).build()
            val listener = object : BillingClientStateListener {
                override fun onBillingSetupFinished(@BillingResponse billingResponseCode: Int) {
                    // A continuation may be resumed only once, so a second resume throws
                    // IllegalStateException, which is swallowed here.
                    try {
                        if (billingResponseCode == BillingResponse.OK) {
                            continuation.resume(client)
                        } else {
                            Logger.log(Throwable("IabInteractor Billing Setup Failed : " + billingResponseCode.toString()))
                            continuation.resume(null)
                        }
                    } catch (e: IllegalStateException) {
                        // no-op
                    }
                }

                // This can fire after setup has already resumed the continuation; that later
                // resume then throws and is ignored.
                override fun onBillingServiceDisconnected() {
                    Logger.log("IabInteractor Billing Setup Disconnected")
                    try {
                        continuation.resume(null)
                    } catch (e: IllegalStateException) {
                        // no-op
                    }
                }
            }

            // The coroutine stays suspended until one of the two callbacks above runs.
            client.startConnection(listener)
        }
    }

    /**
     * Collects each subscription's sku and queries them as SUBS. On a non-OK code it emits null
     * rather than an error, so subscribers must handle a null list.
     */
    fun querySubscriptions(billingClient: BillingClient, subscriptions: List<IABSubscription>): Single<List<SkuDetails>?> {
        return Single.create<List<SkuDetails>?> { subscriber ->
            val skuList = ArrayList<String>(subscriptions.size)

            for (subscription in subscriptions) {
                skuList.add(subscription.sku)
            }

            val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient.querySkuDetailsAsync(params.build()) { responseCode, skuDetailsList ->
                if (responseCode == BillingResponse.OK) {
                    subscriber.onSuccess(skuDetailsList)
                } else {
                    Logger.log("Billing Setup Failed : " + responseCode.toString())
                    subscriber.onSuccess(null)
                }
            }
        }
    }
}
