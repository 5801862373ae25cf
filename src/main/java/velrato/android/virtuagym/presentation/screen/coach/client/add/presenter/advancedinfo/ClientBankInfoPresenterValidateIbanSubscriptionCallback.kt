package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import velrato.android.common.domain.ibanvalidation.IbanValidationRequester

/**
 * A valid IBAN clears the field's error and fills in its BIC; an invalid one shows the error.
 */
class ClientBankInfoPresenterValidateIbanSubscriptionCallback(private val presenter: ClientBankInfoPresenter) :
        (IbanValidationRequester.IbanValidationResponse) -> Unit {

    override fun invoke(response: IbanValidationRequester.IbanValidationResponse) {
        if (response.isValid) {
            presenter.view.clearAccountNumberError()
            response.bic?.let { presenter.view.setBicCode(it) }
        } else {
            presenter.view.showAccountNumberError()
        }
    }
}
