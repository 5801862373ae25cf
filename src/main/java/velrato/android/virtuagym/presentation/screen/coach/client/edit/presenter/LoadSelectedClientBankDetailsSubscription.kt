package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient

/**
 * Keeps the loaded client in the presenter and fills the bank form with those of its
 * bank fields that are set: account number, BIC code, account holder and holder place.
 */
internal class LoadSelectedClientBankDetailsSubscription(
    private val presenter: EditClientBankPresenter) : (CoachClient?) -> Unit {

    override fun invoke(coachClient: CoachClient?) {
        // A null client throws here, before anything is stored or the form is touched.
        val client = coachClient!!

        // Stored before the form is filled, so the presenter keeps the client even if filling
        // fails.
        presenter.coachClient = client

        val form = presenter.view.getBankForm()
        val accountNumber = client.accountNumber
        // Null fields are skipped, so the form keeps what it already shows for them.
        if (accountNumber != null) {
            form.setAccountNumber(accountNumber)
        }
        val bicCode = client.bicCode
        if (bicCode != null) {
            form.setBicCode(bicCode)
        }
        val accountHolder = client.accountHolder
        if (accountHolder != null) {
            form.setAccountHolder(accountHolder)
        }
        val holderPlace = client.holderPlace
        if (holderPlace != null) {
            form.setHolderPlace(holderPlace)
        }
    }
}
