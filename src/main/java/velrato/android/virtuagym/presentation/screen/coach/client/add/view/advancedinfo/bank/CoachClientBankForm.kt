/*
 * Inflates a bank-details form, limits what each field accepts and acts as the view for
 * ClientBankInfoPresenter. Construction must run in order: inflate the children, inject the
 * presenter, install the filters and focus listeners, then register this form as presenter.view.
 * Focusing any field calls bankDetailFocusListener. Leaving the account number field starts an
 * IBAN check on the IO scheduler. Its result goes to a
 * ClientBankInfoPresenterValidateIbanSubscriptionCallback built from the presenter. The get
 * methods read the fields, and the set methods fill them without the hint animation.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenterValidateIbanSubscriptionCallback
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.widget_coach_client_bank_form.view.*
import rx.Subscription

class CoachClientBankForm @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ClientBankInfoPresenter.View {

    /**
     * Init blocks run in the order they are declared, so the layout is inflated before the second
     * block looks up the child views.
     */
    init {
        inflate(context, R.layout.widget_coach_client_bank_form, this)
    }
    @Inject
    lateinit var presenter: ClientBankInfoPresenter

    var bankDetailFocusListener: (() -> Unit)? = null

    /**
     * presenter is lateinit, so this injection must come before every presenter access below,
     * including the one inside the focus listener.
     */
    init {
        Injector.getViewComponent(this).injectCoachClientBankForm(this)
        (account_number as EditText).filters = arrayOf(
            CustomInputFilter(InputFilterType.BANK_ACCOUNT),
            InputFilter.LengthFilter(50)
        )

        (account_holder as EditText).filters = arrayOf(
                CustomInputFilter(InputFilterType.NO_EMOJI),
                InputFilter.LengthFilter(255)
        )

        (account_holder_place as EditText).filters = arrayOf(
                CustomInputFilter(InputFilterType.NO_EMOJI),
                InputFilter.LengthFilter(255)
        )

        (bic_swift as EditText).filters = arrayOf(
                CustomInputFilter(InputFilterType.NO_EMOJI),
                InputFilter.LengthFilter(50)
        )

        // Gaining focus notifies the bank detail listener; losing focus validates the entered IBAN.
        (account_number as EditText).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus) {
                    bankDetailFocusListener?.invoke()
                } else {
                    presenter.subscriptionHandler.clear()
                    val requester = presenter.ibanValidationRequester
                    val accountNumber = presenter.view.getAccountNumber()
                    val subscription: Subscription = subscribeLoggingErrors(
                            subscribeOnIoObserveOnMain(requester.apiClient.validateIban(IbanValidationRequester.IbanValidationRequest(accountNumber))),
                            ClientBankInfoPresenterValidateIbanSubscriptionCallback(presenter)
                    )
                    presenter.subscriptionHandler.add(subscription)
                }
            }
        }

        // Shared by the other three fields; it only reacts to gaining focus, so leaving these
        // fields starts no validation.
        val listener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                bankDetailFocusListener?.invoke()
            }
        }
        (account_holder as EditText).onFocusChangeListener = listener
        (account_holder_place as EditText).onFocusChangeListener = listener
        (bic_swift as EditText).onFocusChangeListener = listener

        presenter.view = this
    }

    /**
     * Each get method turns the field's Editable into a String snapshot, so later edits do not
     * change a value already returned.
     */
    override fun getAccountHolder(): String {
        return "${account_holder.text}"
    }

    override fun getAccountNumber(): String {
        return "${account_number.text}"
    }

    override fun getBicCode(): String {
        return "${bic_swift.text}"
    }

    override fun getHolderPlace(): String {
        return "${account_holder_place.text}"
    }

    override fun clearAccountNumberError() {
        // post queues the change on the view's message queue rather than setting the error
        // straight away.
        account_number.post { account_number.error = null }
    }

    override fun showAccountNumberError() {
        account_number.post { account_number.error = context.getString(R.string.account_number_invalid) }
    }

    fun setAccountHolder(accountHolder: String) {
        // Turning hint animation off means text set from code places the hint at once without
        // animating. It is turned back on for user typing.
        account_holder_layout.isHintAnimationEnabled = false
        account_holder.setText(accountHolder)
        account_holder_layout.isHintAnimationEnabled = true
    }

    fun setAccountNumber(accountNumber: String) {
        account_number_layout.isHintAnimationEnabled = false
        account_number.setText(accountNumber)
        account_number_layout.isHintAnimationEnabled = true
    }

    override fun setBicCode(bicCode: String) {
        // Unlike the other setters, this write is deferred by 100 ms through postDelayed, so the
        // BIC field's text changes only after that delay.
        bic_swift.postDelayed({
            bic_swift_layout.isHintAnimationEnabled = false
            bic_swift.setText(bicCode)
            bic_swift_layout.isHintAnimationEnabled = true
        }, 100)
    }

    fun setHolderPlace(holderPlace: String) {
        account_holder_place_layout.isHintAnimationEnabled = false
        account_holder_place.setText(holderPlace)
        account_holder_place_layout.isHintAnimationEnabled = true
    }

}
