package velrato.android.common.domain.ibanvalidation

import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Single

/**
 * Asks the platform API whether an account number is a valid IBAN, and for its BIC.
 */
class IbanValidationRequester @Inject constructor() {

    @Inject lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    val apiClient: ApiClient by lazy { monolithRetrofitFactory.createRetrofit().create(ApiClient::class.java) }

    interface ApiClient {
        @POST("iban/validate")
        fun validateIban(@Body request: IbanValidationRequest): Single<IbanValidationResponse>
    }

    class IbanValidationRequest(val iban: String)

    class IbanValidationResponse(val isValid: Boolean = false, val bic: String? = null)
}
