package velrato.android.common.domain.db.payment.iab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription

import javax.inject.Inject

class IABPaymentDataMapper @Inject constructor() {

    /**
     * Stores the order id and SKU of a real purchase in prefs, keyed by nothing else in the
     * payment.
     */
    fun logPurchase(payment: IABPayment) {
        // Test purchases are not saved
        if (IABSubscription.TEST_PURCHASED.sku != payment.sku) {
            VelratoAppBase.prefs.savePurchase(payment.orderId, payment.sku)
        }
    }

    /** Forgets a purchase once the platform has it. */
    fun removePurchase(payment: IABPayment) {
        VelratoAppBase.prefs.remove(payment.prefsKey)
    }
}
