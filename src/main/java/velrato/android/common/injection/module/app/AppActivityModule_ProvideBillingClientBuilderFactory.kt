/*
 * Dagger factory that builds a new BillingClient builder from the module's activity on each get
 * call.
 */
package velrato.android.common.injection.module.app

import com.android.billingclient.api.BillingClient
import dagger.internal.Factory

class AppActivityModule_ProvideBillingClientBuilderFactory(
    val module: AppActivityModule
) : Factory<BillingClient.Builder> {
    override fun get(): BillingClient.Builder = BillingClient.newBuilder(module.activity)
}
