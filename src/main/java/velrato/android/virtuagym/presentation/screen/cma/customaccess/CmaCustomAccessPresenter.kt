package velrato.android.virtuagym.presentation.screen.cma.customaccess

import rx.functions.Action1
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import javax.inject.Inject

/**
 * Shared by the custom registration and login screens: signs up or logs in through the access
 * presenter, with the club's member identifiers; the errors that a sign-up's answer names go back to the screen.
 */
class CmaCustomAccessPresenter @Inject constructor() {

    @Inject
    lateinit var accessPresenter: AccessPresenter

    @Inject
    lateinit var accessView: AccessView

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    private lateinit var screen: View

    /** Set as the screen is created: the access view is attached then, before the screen's resume attaches its presenter. */
    var view: View
        get() = screen
        set(value) {
            screen = value
            attach()
        }

    val clubName: String
        get() = VelratoAppBase.prefs.getString("primary_club.name", "")

    var identifiers: List<ClubMemberIdentifier> = emptyList()

    private fun attach() {
        accessView.attach(accessPresenter, view.getSettings())
    }

    fun performSignUp(email: String, password: String, identifiers: List<ClubMemberIdentifier>, useGoogleSmartLock: Boolean) {
        this.identifiers = identifiers
        attach()
        // An answer that names its errors goes back to the form; any other takes the access presenter's sign-up path.
        accessPresenter.signUpWithEmail(email, password, identifiers, Action1 { response ->
            if (response == null || response.apiErrors.isEmpty()) {
                accessPresenter.SignupEmailResponseAction().call(response)
            } else {
                accessView.hideLoadingDialog()
                view.handleApiErrors(response.apiErrors)
            }
        })
    }

    fun connectAndLogin(email: String, password: String, identifiers: List<ClubMemberIdentifier>) {
        this.identifiers = identifiers
        attach()
        accessPresenter.loginWithEmail(email, password)
    }

    interface View {
        fun getSettings(): AccessPresenter.Settings
        fun handleApiErrors(apiErrors: List<ApiError>)
    }
}
