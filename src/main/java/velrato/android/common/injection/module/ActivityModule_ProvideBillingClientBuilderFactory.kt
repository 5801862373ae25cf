/*
 * Supplies a new Play Billing BillingClient.Builder bound to the ActivityModule's activity on
 * every get call.
 */
package velrato.android.common.injection.module

import com.android.billingclient.api.BillingClient

import dagger.internal.Factory

class ActivityModule_ProvideBillingClientBuilderFactory constructor(val module: ActivityModule) : Factory<BillingClient.Builder> {
    override fun get(): BillingClient.Builder {
        return BillingClient.newBuilder(module.activity)
    }
}
