/*
 * Runs a two-step client creation form inside a stepper: step 0 holds the basic info view and step
 * 1 holds the address and bank forms, all reached through the view properties below. On completion
 * it reads every form into a CoachClient and inserts it locally. It then syncs the client and adds
 * it to the coach in one chained single. On success it navigates home; any failure re-enables the
 * complete button for another try. presenter.view must be set before the posted prefill or any
 * stepper callback runs, because both read through it.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addSystemTopPadding
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.AddClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_add_client.*

class AddClientActivity : BaseActivity(), AddClientPresenter.View {

    @Inject lateinit var presenter: AddClientPresenter

    @Inject lateinit var navigator: Navigator

    @Inject lateinit var dialogFactory: DialogFactory

    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    // The local id of the client stored by a save that failed, so that saving again writes over it.
    private var storedClientId: Long? = null

    // Read from the intent on each access. It is null when the activity was started without the
    // extra, and the cast throws if the extra holds another type.
    override val contactDetails: ContactRetriever.ContactDetails?
        get() = intent.getSerializableExtra(EXTRA_CONTACT_DETAILS) as ContactRetriever.ContactDetails?

    override val basicInfoView: ClientBasicInfoView
        get() = stepperLayout.adapter.findStep(0) as ClientBasicInfoView

    // The lookup needs the step 1 fragment's view to exist already; before it is created, the !!
    // throws.
    override val addressForm: ClientAddressPresenter.View
        get() {
            val fragment = (stepperLayout.adapter.findStep(1) as AddClientAdvancedInfoFragment).view!!
            return fragment.findViewById<CoachClientAddressForm>(R.id.address_form)
        }

    override val bankForm: ClientBankInfoPresenter.View
        get() {
            val fragment = (stepperLayout.adapter.findStep(1) as AddClientAdvancedInfoFragment).view!!
            return fragment.findViewById<CoachClientBankForm>(R.id.bank_form)
        }

    override val currentStepPosition: Int
        get() = stepperLayout.currentStepPosition

    // Assigning the position makes the stepper switch to that page.
    override fun setCurrentStepPosition(newStepPosition: Int) {
        stepperLayout.currentStepPosition = newStepPosition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_client)
        // Injection must come before keyboardHelper and the other lateinit fields are touched, or
        // reading them throws.
        Injector.getActivityComponent(this).injectAddClientActivity(this)
        keyboardHelper.attachToActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.coach_create_client)
        toolbar.addSystemTopPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setNavigationBarColor(R.color.bg_screen_primary, screen_container)

        // Create a stepper and configure it.
        stepperLayout.adapter = AddClientStepperAdapter(supportFragmentManager, this)
        initStepper()

        // This must be set before the posted block and the listener callbacks, which all go
        // through presenter.view.
        presenter.view = this
        enableCompleteButton()

        // Prefill the forms with the contact passed in, once the steps are laid out.
        stepperLayout.post {
            val details = presenter.view.contactDetails
            if (details != null) {
                val basicInfoView = presenter.view.basicInfoView
                basicInfoView.setFirstName(details.firstName)
                basicInfoView.setLastName(details.lastName)
                // Only non-null optional fields are pushed into the forms, so missing contact data
                // leaves those fields as they are.
                details.birthday?.let { basicInfoView.setBirthday(it) }
                details.email?.let { basicInfoView.setEmail(it) }
                details.phoneMobile?.let { basicInfoView.setPhoneMobile(it) }

                val addressView = presenter.view.addressForm
                details.streetName?.let { addressView.setStreetName(it) }
                details.zipCode?.let { addressView.setZipcode(it) }
                details.city?.let { addressView.setCity(it) }
            }
        }
    }

    private fun initStepper() {
        stepperLayout.setListener(object : StepperLayout.StepperListener {
            override fun onCompleted(completeButton: View?) {
                presenter.view.hideKeyboard()
                // The network check comes before anything is built, so offline taps only show the
                // dialog and save nothing.
                if (presenter.networkDetector.isConnected()) {
                    // The button stays disabled while a save runs, so a second tap cannot start a
                    // second save. Only the error path turns it back on; the success path finishes
                    // the activity.
                    presenter.view.disableCompleteButton()
                    val basicInfoView = presenter.view.basicInfoView
                    val addressView = presenter.view.addressForm
                    val bankView = presenter.view.bankForm

                    // Birthday stays null when none is picked. Otherwise the picked date's epoch
                    // millis become a Timestamp, formatted with the hyphenated year-month-day
                    // pattern.
                    var birthday: String? = null
                    val date = basicInfoView.getBirthday()
                    if (date != null) {
                        val timestamp = Timestamp.fromMillis(date.time)
                        birthday = presenter.dateFormatter.formatTimestamp(DateFormatter.DateFormat._1970_01_01_HYPHENATED, timestamp)
                    }

                    // The user id comes from prefs and is converted to Long for the client record.
                    val userId = VelratoAppBase.prefs.getUserId()
                    // storedClientId is passed as the id, which is null on the first attempt. All
                    // free-text fields are trimmed so stray spaces are not stored.
                    val client = CoachClient(
                            storedClientId, null, null, userId.toLong(), 0f, 0f, null,
                            basicInfoView.getFirstName().trim(),
                            basicInfoView.getLastName().trim(),
                            basicInfoView.getEmail().trim(),
                            null,
                            basicInfoView.getPhoneMobile().trim(),
                            birthday,
                            basicInfoView.getLocale().language,
                            addressView.getStreetName().trim(),
                            addressView.getStreetExtra().trim(),
                            addressView.getZipcode().trim(),
                            addressView.getCity().trim(),
                            addressView.getSelectedCountryCode().trim(),
                            basicInfoView.getGender(),
                            bankView.getAccountNumber().trim(),
                            bankView.getAccountHolder().trim(),
                            bankView.getHolderPlace().trim(),
                            bankView.getBicCode().trim(),
                            false, null, null, null, true, true,
                            Timestamp.now()
                    )

                    // Each flatMap runs only after the previous stage succeeds. The local id is
                    // recorded as soon as the insert succeeds, so if syncing or adding to the
                    // coach then fails, the next attempt still has it.
                    val single = presenter.coachClientDataMapper.insert(client)
                            .doOnSuccess { storedClientId = client.localId }
                            .flatMap { presenter.syncClient(client) }
                            .flatMap { presenter.addClientToCoach(client) }
                    // The work runs off the main thread and results arrive on it. An error from
                    // any of the three stages lands in the second lambda.
                    val subscription = single.subscribeOnIoObserveOnMain()
                            .subscribe({ presenter.view.navigateAfterSave() }, { presenter.view.enableCompleteButton() })
                    // Registering the subscription lets onPause dispose of it.
                    presenter.subscriptionHandler.add(subscription)
                } else {
                    presenter.view.showNetworkError()
                }
            }

            // Every page change asks the presenter to refresh.
            override fun onStepSelected(newStepPosition: Int) {
                presenter.refresh()
            }

            override fun onReturn() {
            }

            override fun onError(verificationError: VerificationError?) {
            }
        })
    }

    // Back walks one step back through the stepper. For example, at step 1 it goes to step 0, and
    // a second back finishes the activity.
    override fun onBackPressed() {
        val position = presenter.view.currentStepPosition
        if (position > 0) {
            presenter.view.setCurrentStepPosition(position - 1)
        } else {
            presenter.view.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    override fun onPause() {
        super.onPause()
        // Clearing on pause disposes of every registered subscription, including a save still in
        // flight. onResume then refreshes again.
        presenter.subscriptionHandler.clear()
    }

    // The colour is changed along with the enabled state, so the button looks active.
    override fun enableCompleteButton() {
        stepperLayout.setCompleteButtonEnabled(true)
        stepperLayout.setCompleteButtonColor(ContextCompat.getColor(this, R.color.accent))
    }

    // The greyed colour signals that taps are ignored.
    override fun disableCompleteButton() {
        stepperLayout.setCompleteButtonEnabled(false)
        stepperLayout.setCompleteButtonColor(ContextCompat.getColor(this, R.color.button_background_disabled))
    }

    override fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (currentFocus != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun showNetworkError() {
        val title = resources.getString(R.string.error_action_requires_network)
        dialogFactory.createMessageDialog(title).show()
    }

    override fun navigateAfterSave() {
        // This screen is closed without animation before home is opened.
        navigator.finishActivityWithoutAnimation()
        navigator.navigateToHome(false, true)
    }

    companion object {
        /**
         * Intent key under which a serializable ContactRetriever.ContactDetails is passed to
         * prefill the forms.
         */
        const val EXTRA_CONTACT_DETAILS = "extra_contact_details"
    }
}
