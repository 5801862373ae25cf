/*
 * Reports an in-app purchase: sendPayment turns the payment into a JSON body with the injected
 * mapper and sends it as a POST to user/current/payment through the inherited sendRequest.
 */
package velrato.android.common.domain.api.iabpayment.requester

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABPaymentMapper
import javax.inject.Inject

/** Reports in-app purchases to the platform, which then gives the user pro access. */
class IABPaymentRequester @Inject constructor() : ApiRequester() {

    /**
     * Field-injected and lateinit, so sendPayment throws if it runs before injection.
     */
    @Inject
    lateinit var iabPaymentMapper: IABPaymentMapper

    /**
     * The mapping runs at call time, before the Single exists, so a mapper exception is thrown
     * directly rather than delivered as a Single error.
     */
    fun sendPayment(payment: IABPayment): Single<ApiResponse> =
        sendRequest(IABPaymentApiRequestPost(iabPaymentMapper.toRequestBody(payment)))

    /** POST user/current/payment with the purchase. */
    class IABPaymentApiRequestPost(private val body: JSONObject) : ApiRequestPost() {
        override fun getPath(): String = "user/current/payment"
        override fun buildJsonBody(): JSONObject = body
    }
}
