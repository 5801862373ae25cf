package velrato.android.common.domain.model.payment

import org.json.JSONObject
import velrato.android.common.data.Mapper
import javax.inject.Inject

/** Builds the body that reports an in-app purchase to the platform. */
class IABPaymentMapper @Inject constructor() : Mapper() {

    fun toRequestBody(payment: IABPayment): JSONObject = JSONObject()
        .put("platform", "android")
        .put("order_id", payment.orderId)
        .put("sku", payment.sku)
}
