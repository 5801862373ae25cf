package velrato.android.common.domain.model.payment

import org.json.JSONObject

/**
 * An in-app purchase as stored in the preferences under [prefsKey]: the purchase's JSON with at
 * least "orderId" and "productId".
 */
class IABPayment(val prefsKey: String, val json: String) {

    private val parsed: JSONObject by lazy { runCatching { JSONObject(json) }.getOrDefault(JSONObject()) }

    val orderId: String get() = parsed.optString("orderId")

    /** The product id (SKU) that was bought. */
    val sku: String get() = parsed.optString("productId", parsed.optString("sku"))
}
