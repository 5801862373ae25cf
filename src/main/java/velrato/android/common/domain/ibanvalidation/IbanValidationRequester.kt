package velrato.android.common.domain.ibanvalidation

import org.json.JSONObject
import rx.Single
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequestPost
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/** Checks a bank account number (IBAN) with the API before it is stored. */
class IbanValidationRequester @Inject constructor() {

    /** The account number to check. */
    data class IbanValidationRequest(val iban: String?)

    /** Sends validation requests; the response's "result.valid" is 1 for a valid IBAN. */
    class IbanApiClient @Inject constructor() {

        @Inject
        lateinit var apiClient: ApiClient

        fun validateIban(request: IbanValidationRequest): Single<ApiResponse> {
            val client = if (this::apiClient.isInitialized) apiClient else ApiClient()
            return client.fetch(IbanValidationApiRequestPost(request))
        }
    }

    /** POST "iban/validate" with the IBAN. */
    class IbanValidationApiRequestPost(private val request: IbanValidationRequest) : ApiRequestPost() {
        override fun getPath(): String = "iban/validate"
        override fun buildJsonBody(): JSONObject = JSONObject().put("iban", request.iban.orEmpty())
    }

    @Inject
    lateinit var apiClient: IbanApiClient

    init {
        apiClient = IbanApiClient()
    }
}
