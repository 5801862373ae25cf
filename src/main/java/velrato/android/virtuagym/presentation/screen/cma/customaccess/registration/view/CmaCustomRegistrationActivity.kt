/*
 * Shows a sign-up form that collects email, password with confirmation, and up to two club member
 * identifier values, and hands them to CmaCustomRegistrationPresenter. The presenter reads the
 * values back through the View properties and drives errors, progress and date picking through the
 * View callbacks. onCreate must inject before wiring: it sets presenter.view, points the custom
 * access presenter's view at the presenter, prefills fields from intent extras, then configures
 * the identifier fields from the presenter's identifier types. The access presenter is attached in
 * onResume and detached in onPause, so it only works while the screen is in the foreground.
 * Keyboard Done actions chain focus through the fields, and the last one submits, as the button
 * does.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.addNavigationBarPadding
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.widget.text.AgreementOfUseSpanGenerator
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_cma_connect_account_register.*
import java.util.Calendar
import javax.inject.Inject

class CmaCustomRegistrationActivity : BaseActivity(), CmaCustomRegistrationPresenter.View {

    companion object

    /**
     * Filled by the Injector call in onCreate; as lateinit fields, reading any of them before that
     * call throws.
     */
    @Inject lateinit var presenter: CmaCustomRegistrationPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cma_connect_account_register)
        // Injection must come before the next line, because keyboardHelper is one of the injected
        // fields.
        Injector.getActivityComponent(this).injectCmaCustomRegistrationActivity(this)
        keyboardHelper.attachToActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.setTitle(R.string.create_account)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        scroll_view.addNavigationBarPadding()

        // Email input passes only what the EMAIL filter allows, up to 60 characters; Done moves
        // focus to the password field.
        email_edit_text.setInputFilters(arrayOf(
            CustomInputFilter(InputFilterType.EMAIL),
            InputFilter.LengthFilter(60)))
        email_edit_text.setInputTypes(InputTypedEditText.CustomInputType.EMAIL)
        email_edit_text.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                password_edit_text.getEditText().requestFocus()
            }
        })

        // Both password fields are capped at 30 characters, the upper bound named in the
        // requirement text, while no filter here enforces the lower bound of 6.
        password_edit_text.setInputFilters(arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(30)))

        password_edit_text.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        password_edit_text.setMandatoryText(getString(R.string.password_requirements, 6, 30))
        password_edit_text.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                confirm_password_edit_text.getEditText().requestFocus()
            }
        })

        confirm_password_edit_text.setInputFilters(arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(30)))

        confirm_password_edit_text.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        // Done on the confirmation field ends the focus chain and submits, the same as tapping
        // sign_up_button.
        confirm_password_edit_text.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
            override fun onActionDone() {
                presenter.attemptSignUp()
            }
        })

        // Each lambda opens one of three documents through the presenter's navigator when its link
        // in the agreement text is tapped; the LinkMovementMethod set below is what makes those
        // spans respond to taps.
        val agreementSpan = AgreementOfUseSpanGenerator.generate(
            this,
            { presenter.navigator.openClubPrivacyStatement() },
            { presenter.navigator.openPrivacyStatement() },
            { presenter.navigator.openTermsAndConditions() },
            AgreementOfUseSpanGenerator.Style.UNDERLINE)

        agreement_of_use.text = agreementSpan
        agreement_of_use.movementMethod = LinkMovementMethod.getInstance()

        sign_up_button.setOnClickListener {
            presenter.attemptSignUp()
        }

        // The view must be set before the lines below, which read intent extras through
        // presenter.view; the custom access presenter reports to this screen's presenter, not to
        // the activity.
        presenter.view = this
        presenter.customAccessPresenter.view = presenter

        // A supplied extra_email prefills the email field; with no extra the field keeps its
        // current text.
        presenter.view.getSecondaryIdentifierHint()?.let { email ->
            presenter.view.showEmailValue(email)
        }

        // Whatever extra_password holds, read via getReferralCode, is written into the password
        // field.
        presenter.view.getReferralCode()?.let { referralCode ->
            presenter.view.setPassword(referralCode)
        }

        // Runs last, so the identifier fields are set up from the types the presenter already
        // holds; a null type skips setup for its field.
        setIdentifierTypes(presenter.primaryIdentifierType, presenter.secondaryIdentifierType)
    }

    override fun onResume() {
        super.onResume()
        // Attach here pairs with detach in onPause; the screen view is logged on every resume, so
        // coming back from another screen logs it again.
        presenter.customAccessPresenter.accessPresenter.attach()
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.CMA_SIGNUP_CONNECT)
    }

    override fun onPause() {
        super.onPause()
        // Detaching clears the access presenter's subscriptions while paused.
        presenter.customAccessPresenter.accessPresenter.detach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancelled result for request 28 that carries registration info is handled:
        // showIdentifiers puts its identifiers back, and the email and passwords stay as typed.
        if (requestCode == 28 && resultCode == Activity.RESULT_CANCELED) {
            // A missing data intent or extra yields null and the result is ignored; an extra of
            // another type makes the cast throw.
            val info = data?.getSerializableExtra("extra_registration_info") as CmaCustomRegistrationInfo?
            if (info != null) {
                presenter.view.hideProgress()
                presenter.view.showIdentifiers(info.identifiers)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each value property reads the field's text on every access, so the presenter sees what is on
     * screen at the moment it asks.
     */
    override val email: String
        get() = email_edit_text.getInputText()

    override val password: String
        get() = password_edit_text.getInputText()

    override val passwordConfirmation: String
        get() = confirm_password_edit_text.getInputText()

    override val primaryIdentifierValue: String
        get() = primary_identifier_edit_text.getInputText()

    override val secondaryIdentifierValue: String
        get() = secondary_identifier_edit_text.getInputText()

    /**
     * A new builder is made on every read. Smart Lock use and saving are turned on only when the
     * intent extra allows it (default true), the build flavour does not disable it, and Play
     * services report SUCCESS; in every other case the builder keeps its defaults.
     */
    override val accessSettings: AccessPresenter.Settings
        get() = AccessPresenter.Settings.Builder().apply {
            if (intent.getBooleanExtra("extra_use_google_smart_lock", true) && !BuildFlavourConfig.disableSmartLock) {
                val api = GoogleApiAvailability.getInstance()
                val result = api.isGooglePlayServicesAvailable(this@CmaCustomRegistrationActivity) == ConnectionResult.SUCCESS
                if (result) {
                    useSmartLock(true)
                    saveSmartLock(true)
                }
            }
        }.build()

    override fun getSecondaryIdentifierHint(): String? {
        return intent.getStringExtra("extra_email")
    }

    override fun getReferralCode(): String? {
        return intent.getStringExtra("extra_password")
    }

    override fun setIdentifierTypes(primaryIdentifier: ClubMemberIdentifier.Type?, secondaryIdentifier: ClubMemberIdentifier.Type?) {
        // True only when a secondary type exists and has its own input field; it decides where
        // Done on the primary field sends focus.
        val secondaryFilled = secondaryIdentifier?.hasIdentifierInputField ?: false

        val focusOnEmail: () -> Unit = { email_edit_text.getEditText().requestFocus() }
        val focusOnSecondIdentifier: () -> Unit = { secondary_identifier_edit_text.getEditText().requestFocus() }
        // For example, with both types needing fields Done goes primary, then secondary, then
        // email; with only the primary needing one, primary goes straight to email.
        val firstFieldKeyboardAction = if (secondaryFilled) focusOnSecondIdentifier else focusOnEmail

        initIdentifierField(primaryIdentifier, primary_identifier_edit_text, firstFieldKeyboardAction)
        initIdentifierField(secondaryIdentifier, secondary_identifier_edit_text, focusOnEmail)
    }

    /**
     * Types with their own input get filters, a numeric keyboard if digits only, a Done action,
     * and are made visible; an EMAIL type without input moves the field's info text to the email
     * field; any other type leaves the field untouched.
     */
    fun initIdentifierField(identifier: ClubMemberIdentifier.Type?, inputField: RoundedCornersInputEditText, onKeyboardActionDone: () -> Unit) {
        val inputFieldRequired = identifier?.hasIdentifierInputField ?: false
        val onlyDigits = identifier?.onlyDigits ?: false

        if (inputFieldRequired) {
            if (onlyDigits) {
                inputField.setInputTypes(InputTypedEditText.CustomInputType.NUMBERS)
            }
            // Identifier text is limited to 255 characters and no emoji.
            inputField.setInputFilters(arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(255)))
            inputField.setOnActionDoneListener(object : InputTypedEditText.OnActionDoneListener {
                override fun onActionDone() {
                    onKeyboardActionDone()
                }
            })

            // Birthday values come only from the date picker: keyboard and cursor are suppressed,
            // and both a tap and gaining focus open it, so reaching the field by Done also opens
            // the picker.
            if (identifier == ClubMemberIdentifier.Type.BIRTHDAY) {
                inputField.getEditText().apply {
                    showSoftInputOnFocus = false
                    isCursorVisible = false

                    setOnClickListener {
                        presenter.showBirthDatePicker()
                    }
                    setOnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            presenter.showBirthDatePicker()
                        }
                    }
                }
            }

            inputField.visible()
        } else if (identifier == ClubMemberIdentifier.Type.EMAIL) {
            // Email has its own input field, so the identifier's info text is shown there
            email_edit_text.setInfoText(inputField.getInfoText())
        }
    }

    /**
     * Values are placed by position: index 0 goes to the primary field, 1 to the secondary field,
     * and further entries are dropped; entries whose type has no input field are skipped, so they
     * overwrite nothing.
     */
    override fun showIdentifiers(identifiers: List<ClubMemberIdentifier>) {
        identifiers.forEachIndexed { index, identifier ->
            val inputField = when (index) {
                0 -> primary_identifier_edit_text
                1 -> secondary_identifier_edit_text
                else -> null
            }
            if (identifier.type.hasIdentifierInputField && inputField != null) {
                inputField.setInputText(identifier.value)
            }
        }
    }

    /**
     * Clears the errors on all five fields before an attempt; no progress indicator is shown by
     * this method.
     */
    override fun showProgress() {
        primary_identifier_edit_text.clearError()
        secondary_identifier_edit_text.clearError()
        email_edit_text.clearError()
        password_edit_text.clearError()
        confirm_password_edit_text.clearError()
    }

    /**
     * Hides the signing-up dialog; the entered values stay.
     */
    override fun hideProgress() {
        presenter.customAccessPresenter.accessView.hideLoadingDialog()
    }

    override fun showEmailValue(email: String) {
        email_edit_text.setInputText(email)
    }

    override fun setPassword(password: String) {
        password_edit_text.setInputText(password)
    }

    override fun showEmailError() {
        email_edit_text.setErrorText(R.string.email_invalid)
    }

    /**
     * The password message names the 6 to 30 range, while the confirmation field is flagged
     * without its own text.
     */
    override fun showPasswordError() {
        password_edit_text.setErrorText(getString(R.string.password_requirements, 6, 30))
        confirm_password_edit_text.showError()
    }

    override fun showPasswordMismatch() {
        password_edit_text.setErrorText(R.string.password_mismatch)
        confirm_password_edit_text.setErrorText(R.string.password_mismatch)
    }

    override fun showPrimaryIdentifierRequired() {
        primary_identifier_edit_text.setErrorText(R.string.error_invalid_data)
    }

    override fun showSecondaryIdentifierRequired() {
        secondary_identifier_edit_text.setErrorText(R.string.error_invalid_data)
    }

    override fun showErrorResource(messageId: Int) {
        dialogFactory.createMessageDialogFromResId(messageId).show()
    }

    /**
     * The prompt's button tries a combined connect and login with the current email, password and
     * identifiers, but only when the network detector reports a connection; otherwise the
     * no-network dialog appears. The prompt is dismissed in both cases.
     */
    override fun showErrorMessage(messageResId: Int) {
        dialogFactory.createPromptDialogWithButton(
            null,
            messageResId,
            R.string.action_login
        ).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onOk(dialog: Dialog?) {
                    if (presenter.networkDetector.isConnected()) {
                        presenter.customAccessPresenter.connectAndLogin(presenter.view.email, presenter.view.password, presenter.getIdentifiers())
                    } else {
                        presenter.view.showNoNetworkError()
                    }
                    dialog?.dismiss()
                }
            }
        }.show()
    }

    override fun showNoNetworkError() {
        val title = getString(R.string.signuplogin_error_network)
        val message = getString(R.string.signuplogin_error_network_message)
        dialogFactory.createMessageDialogWithTitle(title, message).show()
    }

    override fun showDatePicker(selectedDate: Calendar) {
        // The picker opens on selectedDate, uses spinners, and cannot go past the current time.
        val dialog = dialogFactory.createDatePickerDialog().apply {
            listener = object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }

                override fun onOk(dialog: Dialog?) {
                    dialog as DatePickerDialog
                    val birthdate = dialog.selectedCalendar.time
                    // The chosen date is stored on the presenter, then formatted in the hyphenated
                    // year-month-day form, such as 1990-05-17.
                    presenter.birthDate = birthdate

                    val timestamp = Timestamp.fromMillis(birthdate.time)
                    val dateFormat = presenter.dateFormatter.formatTimestamp(DateFormatter.DateFormat._1970_01_01_HYPHENATED, timestamp)
                    // The text goes to whichever field holds the BIRTHDAY type: the primary field
                    // via setConfirmationValue is checked first, then the secondary field via
                    // setPasswordValue; if neither type is BIRTHDAY, only presenter.birthDate
                    // changes.
                    when (ClubMemberIdentifier.Type.BIRTHDAY) {
                        presenter.primaryIdentifierType -> presenter.view.setConfirmationValue(dateFormat)
                        presenter.secondaryIdentifierType -> presenter.view.setPasswordValue(dateFormat)
                        else -> {}
                    }

                    dialog.dismiss()
                }
            }

            setInitialDate(selectedDate)
            maxTimestamp = Timestamp.now()
            useSpinnerPicker = true
        }
        dialog.show()
    }

    override fun setConfirmationValue(value: String) {
        primary_identifier_edit_text.setInputText(value)
    }

    override fun setPasswordValue(value: String) {
        secondary_identifier_edit_text.setInputText(value)
    }

    /**
     * Every finish swaps the default exit transition for this slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
