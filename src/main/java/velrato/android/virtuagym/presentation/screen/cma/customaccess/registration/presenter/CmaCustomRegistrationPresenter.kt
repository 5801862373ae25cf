/*
 * Validates a custom club registration form and passes valid input to a shared access presenter,
 * which performs the sign-up and sends failures back through handleApiErrors. Form values are read
 * from the View at the moment they are needed, not cached here. The two identifier types are
 * looked up again from string resources on every access, and a type that resolves to null is left
 * out. The view field must be assigned before any method runs. When the server reports the email
 * as already in use, the entered data is packaged and the login screen is opened instead.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter

import android.content.Intent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier.Type
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class CmaCustomRegistrationPresenter @Inject constructor() : ScreenPresenter(), CmaCustomAccessPresenter.View {

    /**
     * Supplies the raw form input and receives every validation and server result; the getters are
     * read when they are used, so each call sees the current field contents.
     */
    interface View {
        val email: String
        val password: String
        val passwordConfirmation: String
        val primaryIdentifierValue: String
        val secondaryIdentifierValue: String

        fun setIdentifierTypes(primaryIdentifier: Type?, secondaryIdentifier: Type?)

        fun showEmailValue(email: String)
        fun setPasswordValue(password: String)
        fun setConfirmationValue(value: String)
        fun showDatePicker(selectedDate: Calendar)

        fun showNoNetworkError()
        fun showEmailError()
        fun showPasswordError()
        fun showPasswordMismatch()
        fun showPrimaryIdentifierRequired()
        fun showSecondaryIdentifierRequired()
        fun showIdentifiers(identifiers: List<ClubMemberIdentifier>)
        fun showErrorMessage(messageId: Int)
        fun showErrorResource(messageId: Int)

        fun showProgress()
        fun hideProgress()
        val accessSettings: AccessPresenter.Settings

        fun getSecondaryIdentifierHint(): String?
        fun getReferralCode(): String?
        fun setPassword(password: String)
    }

    /**
     * Starting value for the date picker; while it is null the picker opens at 1 January 1980.
     */
    var birthDate: Date? = null
    /**
     * Must be assigned before any other member is used; reading it while unset throws.
     */
    lateinit var view: View

    @Inject lateinit internal var navigator: Navigator
    @Inject lateinit internal var networkDetector: NetworkDetector
    @Inject lateinit internal var customAccessPresenter: CmaCustomAccessPresenter
    @Inject lateinit internal var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit internal var dateFormatter: DateFormatter

    /**
     * Settings are taken from the view on each call, so they follow whatever the screen currently
     * provides.
     */
    override fun getSettings() = view.accessSettings

    override fun handleApiErrors(apiErrors: List<ApiError>) {
        // Errors are handled one by one, so a response with both an email and a password error
        // marks both fields.
        for (error in apiErrors) {
            when (error) {
                ApiError.EMAIL_INVALID,
                ApiError.EMAIL_TOO_SHORT,
                ApiError.EMAIL_TOO_LONG,
                ApiError.EMAIL_REQUIRED -> view.showEmailError()
                ApiError.PASSWORD_INVALID_CHARS,
                ApiError.PASSWORD_TOO_LONG,
                ApiError.PASSWORD_TOO_SHORT,
                ApiError.PASSWORD_REQUIRED -> view.showPasswordError()
                // Both identifier errors are shown on the primary field, even when a secondary
                // identifier was also sent.
                ApiError.MEMBERS_IDENTIFIER_REQUIRED,
                ApiError.MEMBER_IDENTIFIER_INVALID -> view.showPrimaryIdentifierRequired()
                ApiError.EMAIL_IN_USE_CONNECT,
                ApiError.MEMBER_HAS_USER -> view.showErrorMessage(error.messageId)
                ApiError.EMAIL_IN_USE -> {
                    // an account with this email address already exists, drop user at login screen
                    val information = CmaCustomRegistrationInfo(getIdentifiers(),
                            customAccessPresenter.clubName, view.email, view.password)
                    // The login screen is started for a result, with request value 28, and
                    // receives the registration data under the extra_registration_info key.
                    val intent = Intent(navigator.activity, CmaCustomLoginActivity::class.java)
                    intent.putExtra("extra_registration_info", information)
                    navigator.startActivityForResultWithTransition(
                            intent,
                            28, ActivityTransition.PUSH_IN_FROM_RIGHT)
                }
                else -> view.showErrorResource(error.messageId)
            }
        }
    }

    /**
     * Builds zero, one or two identifiers, primary first. A type that resolves to null is skipped,
     * and an EMAIL type ignores its own field and uses the email input. For example, with a
     * primary EMAIL type and a null secondary, the list holds one entry that carries view.email.
     */
    fun getIdentifiers(): List<ClubMemberIdentifier> {
        val identifiers = ArrayList<ClubMemberIdentifier>()

        primaryIdentifierType?.let {
            var identifierValue = view.primaryIdentifierValue
            // an email identifier takes its value from the email input
            if (it === Type.EMAIL) {
                identifierValue = view.email
            }
            identifiers.add(ClubMemberIdentifier(it, identifierValue))
        }

        secondaryIdentifierType?.let {
            var identifierValue = view.secondaryIdentifierValue
            // an email identifier takes its value from the email input
            if (it === Type.EMAIL) {
                identifierValue = view.email
            }
            identifiers.add(ClubMemberIdentifier(it, identifierValue))
        }

        return identifiers
    }

    /**
     * Resolved again on every read from a string resource through fromTechnicalName; the result
     * controls both the required-field check and what getIdentifiers sends.
     */
    val primaryIdentifierType: Type?
        get() = Type.fromTechnicalName(customAccessPresenter.resourceRetriever.getString(R.string.custom_id_registration_primary_identifier))

    val secondaryIdentifierType: Type?
        get() = Type.fromTechnicalName(customAccessPresenter.resourceRetriever.getString(R.string.custom_id_registration_secondary_identifier))

    /**
     * Seeds the picker with the stored birth date, or with 1 January 1980 when none is stored.
     */
    fun showBirthDatePicker() {
        val selectedDate = Calendar.getInstance()
        if (birthDate != null) {
            selectedDate.time = birthDate!!
        } else {
            // This set call changes only year, month and day, so the hour and minute stay at the
            // current clock time.
            selectedDate.set(1980, Calendar.JANUARY, 1)
        }
        view.showDatePicker(selectedDate)
    }

    /**
     * Validates the input and attempts to sign a user up with their email address, password and club member identifiers.
     */
    fun attemptSignUp() {
        // Connectivity is checked first, so with no connection no field errors are shown at all.
        if (!networkDetector.isConnected) {
            view.showNoNetworkError()
            return
        } else {
            view.showProgress()
        }

        // either or both may be null; if an input field is requested, it must be filled in
        val primaryIdentifierType = primaryIdentifierType
        // The local copy shadows the property, so the resource is read once for this check.
        // Comparing with true treats a null type as needing no input.
        if (primaryIdentifierType?.hasIdentifierInputField == true && view.primaryIdentifierValue.isEmpty()) {
            view.showPrimaryIdentifierRequired()
            return
        }
        val secondaryIdentifierType = secondaryIdentifierType
        if (secondaryIdentifierType?.hasIdentifierInputField == true && view.secondaryIdentifierValue.isEmpty()) {
            view.showSecondaryIdentifierRequired()
            return
        }

        val email = view.email
        // An empty email fails before the validator is called.
        if (!(email.isNotEmpty() && EmailValidator.isValid(email))) {
            view.showEmailError()
            return
        }

        val password = view.password
        // Lengths 6 through 30 pass. For example, 5 characters fails and 30 succeeds.
        if (password.length < 6 || password.length > 30) {
            view.showPasswordError()
            return
        }

        // The mismatch is checked only after the length rule, so a too-short password shows the
        // length error even if the two fields differ.
        if (view.password != view.passwordConfirmation) {
            view.showPasswordMismatch()
            return
        }

        val signUpEmail = view.email
        val signUpPassword = view.password
        val identifiers = getIdentifiers()
        // pendingAccessData is cleared before performSignUp starts, so the request does not carry
        // over any earlier pending access data.
        customAccessPresenter.accessView.showSigningUp()
        customAccessPresenter.accessPresenter.pendingAccessData = null
        customAccessPresenter.performSignUp(signUpEmail, signUpPassword, identifiers, false)
    }
}
