/*
 * Holds the bank form's view, the IBAN requester and a subscription container. The form sets view
 * before use, and ClientBankInfoPresenterValidateIbanSubscriptionCallback writes its validation
 * result back through presenter.view.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.presentation.base.Presenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Checks the IBAN of the bank form when the account number field is left.
 */
class ClientBankInfoPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var ibanValidationRequester: IbanValidationRequester

    lateinit var view: View

    /**
     * Holds the IBAN request subscriptions so they can be unsubscribed together.
     */
    val subscriptionHandler = CompositeSubscription()

    interface View {
        fun getAccountHolder(): String
        fun getAccountNumber(): String
        fun getBicCode(): String
        fun getHolderPlace(): String
        fun clearAccountNumberError()
        fun showAccountNumberError()
        fun setBicCode(bicCode: String)
    }
}
