package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.content.Intent
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model.CoachProfileRemoteInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.subscriptions.CompositeSubscription
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Also serves as the image picker's ActivityStarter, so picker intents are launched through the
 * view.
 */
class ProfessionalProfileEditorPresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startActivityForResult(intent, requestCode)
    }

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var imagePickerController: ImagePickerController

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var navigator: Navigator

    lateinit var view: View

    var coachProfile: CoachProfile? = null
    var coachSkills: List<CoachSkill> = ArrayList()
    var coachProfileProducts: List<CoachProfileProduct> = ArrayList()
    var hasChanges = false
    var profileImagePath: String? = null
    var birthday: Calendar? = null

    /**
     * Collects the image upload subscriptions so they can be released together.
     */
    val subscriptions = CompositeSubscription()

    fun openBirthdayPicker() {
        val factory = Timestamp.Factory
        val now = factory.now()
        val defaultDate = now.toCalendar(now)
        // A birthday that was loaded or picked earlier takes priority over the default.
        val selectedDate = if (birthday != null) {
            birthday!!
        } else {
            // With no birthday yet, the picker opens on 1 January 1980. Calendar months are
            // zero-based, so 0 is January. Only the date fields are replaced, so the time of day
            // still comes from now.
            defaultDate.set(1980, 0, 1)
            defaultDate
        }
        // The current time is passed as the picker's maximum date.
        view.showDatePicker(selectedDate, factory.now())
    }

    fun loadBirthday() {
        val birthday = userDetails.getBirthday()
        showBirthday(birthday.toCalendar(birthday))
    }

    /**
     * Stores the value so the next openBirthdayPicker starts from it, then shows it using the
     * view's own date format.
     */
    fun showBirthday(birthday: Calendar) {
        this.birthday = birthday
        val format = view.getDateFormat()
        view.setBirthday(format.format(birthday.time))
    }

    /**
     * Updates an existing profile. On success, the profile goes back to the calling screen under
     * "extra_coach_profile" before this screen finishes. On any Throwable, the progress is hidden,
     * a generic save error is shown and the screen stays open.
     */
    suspend fun saveProfileAndReturn(coachProfile: CoachProfile) {
        try {

            coachProfileRemoteInteractor.updateCoachProfile(coachProfile)

            val value = Intent()
            value.putExtra("extra_coach_profile", coachProfile)
            view.setResult(value)

            hideProgressAndFinish()
        } catch (t: Throwable) {
            showSaveError()
        }
    }

    /**
     * Creates a new profile, closes this editor and then opens the coach detail for it. If
     * creation fails, no navigation happens.
     */
    suspend fun saveProfileAndOpen(coachProfile: CoachProfile) {
        try {
            coachProfileRemoteInteractor.createCoachProfile(coachProfile)

            hideProgressAndFinish()
            navigator.openCoachDetail(coachProfile, false, null, ArrayList())
        } catch (t: Throwable) {
            showSaveError()
        }
    }

    @Inject lateinit var userProfileImageInteractor: UserProfileImageInteractor
    @Inject lateinit var coachProfileRemoteInteractor: CoachProfileRemoteInteractor

    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    companion object {
        /**
         * These are private extensions inside the companion, so they can reach the presenter's
         * view and resourceRetriever without being part of its public API.
         */
        private fun ProfessionalProfileEditorPresenter.showSaveError() {
            view.hideProgress()
            view.showError(resourceRetriever.getString(
                R.string.general_save_error))
        }

        private fun ProfessionalProfileEditorPresenter.hideProgressAndFinish() {
            view.hideProgress()
            view.finish()
        }
    }

    interface View {
        fun getFirstName() : String
        fun getLastName() : String
        fun getPhoneNumber() : String
        fun getEmailAddress() : String
        fun getLinkAddress() : String
        fun getCertification() : String
        fun getBioText() : String
        fun getDateFormat() : DateFormat
        fun getCoachProfile() : CoachProfile?

        fun setFirstName(firstName: String)
        fun setLastName(lastName: String)
        fun setJobTitle(jobTitle: String)

        fun setBioText(bioText: String?)
        fun setPhone(phone: String?)

        fun setEmailAddress(emailAddress: String?)
        fun setLinkAddress(linkAddress: String?)

        fun setBirthday(birthdayDate: String)

        fun showDatePicker(selectedDate: Calendar, maxDate: Timestamp)
        fun setResult(intent: Intent)
        fun finish()

        fun showProgress()
        fun hideProgress()
        fun showImageProgress()
        fun hideImageProgress()
        fun showError(message: String)
        fun showMessage(message: String)

        fun showImageError()

        fun setProfileImage(url: String?)
        fun showNoImage()

        fun startActivityForResult(intent: Intent?, requestCode: Int)

        // Skills:
        fun setCoachSkills(coachSkills: List<String>)
        fun showSkillsPicker()
        fun hideSkillsPicker()

        // Products:
        fun showProductsPicker()
        fun editProduct(product: CoachProfileProduct)
        fun addProduct(product: CoachProfileProduct)
        fun removeProduct(index: Int)

        fun showNoProducts()
        fun hideNoProducts() 

        fun showLoading()
        fun hideLoading()
    }
}
