/*
 * Backs the coach professional profile editor screen: it drives a passive View through profile
 * image upload, birthday display and picking, and saving. Collaborators arrive by field injection,
 * and `view` must be assigned before any method that touches it runs. `profileImagePath` and
 * `birthday` hold what the screen currently shows, so later uploads and picker openings start from
 * them. Saving is done by suspend functions that call the remote interactor and then either close
 * the screen or show a shared error through companion helpers.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.graphics.Bitmap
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

class ProfessionalProfileEditorPresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter {

    /**
     * Lets ImagePickerController launch its intents through this presenter, which hands them to
     * the screen so results come back to it.
     */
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

    /**
     * Must be assigned before any method below runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    var coachProfile: CoachProfile? = null
    var coachSkills: List<CoachSkill> = ArrayList()
    var coachProfileProducts: MutableList<CoachProfileProduct> = ArrayList()
    var isNewProduct = false
    var hasChanges = false
    /**
     * Last image path shown; a failed upload in onImagePicked re-shows this value.
     */
    var profileImagePath: String? = null
    /**
     * Set only through showBirthday, so it always matches the text shown in the birthday field.
     */
    var birthday: Calendar? = null

    /**
     * Collects upload subscriptions from onImagePicked and ProfessionalProfileImageListener in one
     * place.
     */
    val subscriptions = CompositeSubscription()

    /** Uploads the picked picture as the user's profile image; the picture loader shows meanwhile. */
    fun onImagePicked(bitmap: Bitmap) {
        view.showPictureLoading()
        subscriptions.add(userProfileImageInteractor.uploadProfileImage(bitmap).subscribe({
            // After a successful upload the new path is read back from userDetails rather than
            // from the upload result.
            profileImagePath = userDetails.avatarPath
            view.setProfileImage(profileImagePath)
        }, { view.setProfileImage(profileImagePath) }))
    }

    fun openBirthdayPicker() {
        val factory = Timestamp.Factory
        val now = factory.now()
        val defaultDate = now.toCalendar(now)
        val selectedDate = if (birthday != null) {
            // The stored Calendar instance itself is handed to the picker, not a copy.
            birthday!!
        } else {
            // With no birthday yet, the picker opens on 1 January 1980. Only the date fields are
            // replaced, so the time of day still comes from now.
            defaultDate.set(1980, Calendar.JANUARY, 1)
            defaultDate
        }
        // A fresh current time is passed as the maxDate argument of showDatePicker.
        view.showDatePicker(selectedDate, factory.now())
    }

    fun loadBirthday() {
        val birthday = userDetails.birthday
        // Routing through showBirthday keeps the `birthday` field and the displayed text in step.
        showBirthday(birthday.toCalendar(birthday))
    }

    fun showBirthday(birthday: Calendar) {
        this.birthday = birthday
        // Formatting uses the view's DateFormat, so the display style is decided by the screen.
        view.setBirthday(view.dateFormat.format(birthday.time))
    }

    /**
     * Updates an existing profile, then returns it to the caller under "extra_coach_profile" in
     * the result intent before closing. Any Throwable from the update skips the result and close,
     * hides the loading dialog and leaves the screen open with the generic save error.
     */
    suspend fun saveProfileAndReturn(coachProfile: CoachProfile) {
        try {

            coachProfileRemoteInteractor.updateCoachProfile(coachProfile)

            val value = Intent()
            value.putExtra("extra_coach_profile", coachProfile)
            view.setResultIntent(value)

            hideProgressAndFinish()
        } catch (t: Throwable) {
            showSaveError()
        }
    }

    /**
     * Creates a new profile, closes this screen and then opens the coach detail for the same
     * profile. On failure nothing is navigated and the save error is shown instead.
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
         * Both helpers hide the loading dialog, so callers are expected to have shown it before
         * saving.
         */
        private fun ProfessionalProfileEditorPresenter.showSaveError() {
            view.hideLoadingDialog()
            view.showErrorMessage(resourceRetriever.getString(
                R.string.general_save_error))
        }

        private fun ProfessionalProfileEditorPresenter.hideProgressAndFinish() {
            view.hideLoadingDialog()
            view.finish()
        }
    }

    /**
     * Contract the screen implements; the read-only properties return the current input values.
     */
    interface View {
        fun showImagePickOptions()
        fun showAddProductDialog(product: CoachProfileProduct)
        fun setProfileImage(pictureUrl: String?)
        fun showPictureLoading()
        fun showBirthdayError()
        fun showFirstNameError()
        fun showProfessionError()
        fun showLastNameError()
        fun showBioError()
        fun showEmailError()
        fun setFirstName(firstName: String)
        fun setLastName(lastName: String)
        fun setProfession(jobTitle: String)
        fun setSkills(coachSkills: MutableList<String>)
        fun clearSkills()
        fun setBio(bioText: String?)
        fun setEmail(emailAddress: String?)
        fun setPhone(phone: String?)
        fun setLink(linkAddress: String?)
        fun showLoadingDialog(message: String)
        fun hideLoadingDialog()
        fun setResultIntent(intent: Intent)
        fun removeProductView(index: Int)
        fun addProductView(product: CoachProfileProduct)
        fun clearProductViews()
        fun setBirthday(birthdayDate: String)
        fun showDatePicker(selectedDate: Calendar, maxDate: Timestamp)
        fun focusProfession()
        fun hideKeyboard()
        fun showErrorMessage(message: String)
        fun startActivityForResult(intent: Intent, requestCode: Int)
        fun finish()
        val firstName: String
        val lastName: String
        val profession: String
        val bio: String
        val email: String
        val phone: String
        val link: String
        /**
         * Profile instance held by the screen, separate from the presenter's own `coachProfile`
         * field.
         */
        val coachProfile: CoachProfile?
        val dateFormat: DateFormat
    }
}
