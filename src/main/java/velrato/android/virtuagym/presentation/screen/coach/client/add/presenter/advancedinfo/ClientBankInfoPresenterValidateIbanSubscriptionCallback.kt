package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import org.json.JSONObject
import velrato.android.common.data.api.response.ApiResponse

/**
 * A valid IBAN ("result.valid" is 1) clears the field's error and fills in its BIC ("result.bic"); an invalid one
 * shows the error.
 */
class ClientBankInfoPresenterValidateIbanSubscriptionCallback(private val presenter: ClientBankInfoPresenter) :
        (ApiResponse) -> Unit {

    override fun invoke(response: ApiResponse) {
        val result = JSONObject(response.jsonString).optJSONObject("result")
        if (result != null && result.optInt("valid") == 1) {
            presenter.view.clearAccountNumberError()
            result.optString("bic").takeIf { it.isNotEmpty() }?.let { presenter.view.setBicCode(it) }
        } else {
            presenter.view.showAccountNumberError()
        }
    }
}
