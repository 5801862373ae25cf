package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps the loaded client in the presenter and fills the form with its basic details.
 */
class EditClientBasicInfoPresenterLoadSelectedClientBasicDetailsSubscription(
        private val presenter: EditClientBasicInfoPresenter) : (CoachClient?) -> Unit {

    override fun invoke(coachClient: CoachClient?) {
        coachClient ?: return
        presenter.coachClient = coachClient
        val view = presenter.view
        view.setFirstName(coachClient.firstName)
        view.setLastName(coachClient.lastName)
        coachClient.email?.let { view.setEmail(it) }
        coachClient.phoneNumber?.let { view.setPhoneMobile(it) }
        coachClient.gender?.let { view.setGender(it) }
        coachClient.language?.let { view.setLanguage(it) }
        // The birthday is stored as yyyy-MM-dd, as the server sends it.
        coachClient.birthday?.let {
            runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(it) }.getOrNull()?.let { date -> view.setBirthday(date) }
        }
    }
}
