/*
 * Rebuilds an unsent in-app purchase from the string kept in the preferences under PREFS_KEY. The
 * string is turned into a JSON object with orderId and productId.
 */
package velrato.android.common.domain.db.payment.iab

import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment
import javax.inject.Inject

/** Reads the purchase [IABPaymentDataMapper] logged ("orderId:sku") until it has been sent. */
class IABPaymentRepository @Inject constructor() {

    fun findUnsentPayment(): IABPayment? {
        // No stored string means there is no unsent payment.
        val stored = VelratoAppBase.prefs.getString(PREFS_KEY) ?: return null
        // Only the first ':' splits: "A1:sku" gives "A1" and "sku", and "A:B:C" gives "A" and
        // "B:C". Without a ':', both fields get the whole string.
        val json = JSONObject()
            .put("orderId", stored.substringBefore(':'))
            .put("productId", stored.substringAfter(':'))
        return IABPayment(PREFS_KEY, json.toString())
    }

    companion object {
        const val PREFS_KEY = "profile.prefs_profile_payment_data"
    }
}
