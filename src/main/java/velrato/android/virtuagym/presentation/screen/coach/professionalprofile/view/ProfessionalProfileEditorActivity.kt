/*
 * Lets a coach create or edit a professional profile, keeping the editable state (skills,
 * products, image path, birthday) on the presenter and reading typed text back through the
 * override properties at the bottom. onCreate limits input lengths and fills the form either from
 * a CoachProfile passed as JSON in the intent or, when none is passed, from the presenter's user
 * details. The activity implements the presenter's View, and most listeners call back into it
 * through presenter.view, which onCreate assigns before any user interaction can fire them. Saving
 * checks the form in onOptionsItemSelected, builds a CoachProfile and launches one of two
 * presenter save calls in lifecycleScope.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view

import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import android.graphics.Bitmap
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.transition.TransitionManager
import velrato.android.common.extensions.addNavigationBarPadding
import com.google.gson.Gson
import com.squareup.picasso.Callback
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.dialog.coachfinder.AddEditProductDialog
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_professional_profile_editor.*
import kotlinx.android.synthetic.main.activity_professional_profile_editor.bio as bioInput
import kotlinx.android.synthetic.main.activity_professional_profile_editor.email as emailInput
import kotlinx.android.synthetic.main.activity_professional_profile_editor.link as linkInput
import kotlinx.android.synthetic.main.activity_professional_profile_editor.profession as professionInput
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

class ProfessionalProfileEditorActivity : BaseActivity(), ProfessionalProfileEditorPresenter.View {

    /**
     * Holds the shared form state (skills, products, image path, birthday, isNewProduct) that this
     * activity's listeners read and write.
     */
    @Inject
    lateinit var presenter: ProfessionalProfileEditorPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Filled in CoachSkill.values() order, so spinner index i always names CoachSkill.values()[i];
     * the skills listener depends on this alignment.
     */
    private val skillNames = mutableListOf<String>()

    /**
     * Assigned only in showLoadingDialog, which is why hideLoadingDialog checks isInitialized
     * before dismissing.
     */
    lateinit var loadingDialog: LoadingDialog
    /**
     * Replaced by a new MessageDialog on each showErrorMessage call.
     */
    lateinit var errorDialog: MessageDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_professional_profile_editor)
        Injector.getActivityComponent(this).injectProfessionalProfileEditorActivity(this)
        keyboardHelper.attachToActivity(this)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = getString(R.string.professional_profile)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        coach_profile_content_holder.addNavigationBarPadding()

        // Assigning filters replaces any filters set on the field before; each field gets a
        // character cap, and all but email and phone also block emoji.
        first_name.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(50)
        )
        last_name.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(50)
        )
        professionInput.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(40)
        )
        bioInput.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(3000)
        )
        emailInput.filters = arrayOf(
            CustomInputFilter(InputFilterType.EMAIL),
            InputFilter.LengthFilter(60)
        )
        // Phone gets only a length cap of 42, with no character-type filter.
        phone_number.filters = arrayOf(
            InputFilter.LengthFilter(42)
        )
        linkInput.filters = arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(100)
        )
        // Resolved to display strings here; setSkills later selects spinner items by these same
        // strings.
        CoachSkill.values().forEach {
            skillNames.add(resources.getString(it.nameResId))
        }
        skills_spinner.setItems(skillNames)
        skills_spinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            // Rebuilds the skill list from indices, for example selectedIndices [0, 2] gives
            // CoachSkill.values()[0] and [2]; an empty selection stores an empty list and clears
            // the spinner.
            override fun onItemsSelected(selectedIndices: MutableList<Int>) {
                val skills = mutableListOf<CoachSkill>()
                if (selectedIndices.isNotEmpty()) {
                    var i = 0
                    for (skill in CoachSkill.values()) {
                        if (selectedIndices.contains(i)) {
                            skills.add(skill)
                        }
                        i++
                    }
                }
                presenter.coachSkills = skills
                if (skills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }

            override fun onItemsChanged(values: List<String>) {
                // Not implemented
            }

            // Clears the spinner only when the presenter already holds no skills, so a non-empty
            // stored selection is left alone.
            override fun onSelectionCleared() {
                if (presenter.coachSkills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }
        })
        skills_spinner.setEmptyText(resources.getString(R.string.none))

        profile_picture.setOnClickListener {
            presenter.view.showImagePickOptions()
        }

        // The keyboard is suppressed, and both a click and gaining focus open the picker, so
        // reaching the field by focus alone still brings up the date dialog.
        birthday.showSoftInputOnFocus = false
        birthday.setOnClickListener {
            presenter.openBirthdayPicker()
        }

        birthday.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.openBirthdayPicker()
            }
        }

        // isNewProduct must be true before the dialog opens so onSave appends rather than treating
        // the product as an edit; the currency sign is null when the preference key is absent.
        add_product_holder.setOnClickListener {
            presenter.isNewProduct = true
            presenter.view.showAddProductDialog(
                CoachProfileProduct("", null,
                    VelratoAppBase.prefs.sharedPreferences.getString("primary_club.currency_sign", null))
            )
        }

        presenter.view = this
        // Local copy because the coachProfile getter parses the intent JSON on every access; the
        // local val also lets the null check smart-cast.
        val coachProfile = coachProfile
        presenter.coachProfile = coachProfile
        // An existing profile fills every field; otherwise only picture, names and birthday come
        // from user details, and skills start cleared.
        if (coachProfile != null) {
            // Coach
            val pictureUrl = coachProfile.profilePicture
            presenter.profileImagePath = pictureUrl
            presenter.view.setProfileImage(pictureUrl)
            presenter.view.setFirstName(coachProfile.firstName ?: "")
            presenter.view.setLastName(coachProfile.lastName ?: "")

            // Birthday
            presenter.loadBirthday()

            presenter.view.setProfession(coachProfile.profession ?: "")

            presenter.view.setBio(coachProfile.bio)

            // Skills
            val skills = coachProfile.skills
            // Names go through resourceRetriever and are passed as strings, matching the spinner
            // items built from skillNames.
            presenter.coachSkills = skills
            if (skills.isEmpty()) {
                presenter.view.clearSkills()
            } else {
                val skillsStringList = mutableListOf<String>()
                skills.forEach {
                    skillsStringList.add(presenter.resourceRetriever.getString(it.nameResId))
                }
                presenter.view.setSkills(skillsStringList)
            }

            // Professional products
            val products = coachProfile.products
            // Views are added in list order so container child n lines up with
            // presenter.coachProfileProducts index n.
            presenter.coachProfileProducts = products
            products.forEach { product ->
                presenter.view.addProductView(product)
            }

            presenter.view.setEmail(coachProfile.email)
            presenter.view.setPhone(coachProfile.phone)
            presenter.view.setLink(coachProfile.link)
        } else {
            // New profile path: profession, bio, products and contact fields keep their layout
            // defaults.
            val userDetails = presenter.userDetails
            val profilePic = userDetails.avatarPath
            presenter.profileImagePath = profilePic
            presenter.view.setProfileImage(profilePic)

            presenter.view.setFirstName(userDetails.firstName)
            presenter.view.setLastName(userDetails.lastName)

            // Birthday
            presenter.loadBirthday()

            // Skills
            presenter.view.clearSkills()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.COACH_PROFILE_EDITOR)
    }

    override fun onPause() {
        super.onPause()
        // Clears the presenter's subscriptions on every pause.
        presenter.subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only image-picker request codes are handled; a picker error is ignored, so the current
        // picture stays.
        if (presenter.imagePickerController.isImageRequest(requestCode)) {
            presenter.imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onBitmapReady(bitmap: Bitmap) = presenter.onImagePicked(bitmap)
                override fun onError() {}
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates into the toolbar directly rather than into the passed menu.
        toolbar.inflateMenu(R.menu.menu_save)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_save -> {
            presenter.view.hideKeyboard()
            // Rules: names and bio non-empty, birthday set, profession at least 2 characters ("Yo"
            // passes, "Y" fails), and email either empty or accepted by EmailValidator.
            val firstNameIsValid = presenter.view.firstName.isNotEmpty()
            val lastNameIsValid = presenter.view.lastName.isNotEmpty()
            val birthdayIsValid = presenter.birthday != null
            val professionIsValid = presenter.view.profession.length >= 2
            val bioIsValid = presenter.view.bio.isNotEmpty()
            val emailIsValid = presenter.view.email.isEmpty() || EmailValidator.isValid(presenter.view.email)
            // All checks run first so every invalid field gets its error shown in one pass rather
            // than stopping at the first failure.
            val isValid = !listOf(firstNameIsValid, lastNameIsValid, birthdayIsValid,
                professionIsValid, bioIsValid, emailIsValid).contains(false)
            if (!isValid) {
                if (!firstNameIsValid) {
                    presenter.view.showFirstNameError()
                }
                if (!lastNameIsValid) {
                    presenter.view.showLastNameError()
                }
                if (!birthdayIsValid) {
                    presenter.view.showBirthdayError()
                }
                if (!professionIsValid) {
                    presenter.view.showProfessionError()
                }
                if (!bioIsValid) {
                    presenter.view.showBioError()
                }
                if (!emailIsValid) {
                    presenter.view.showEmailError()
                }
            }
            if (isValid) {
                // With no connection nothing is saved or changed and only an error dialog appears.
                if (presenter.networkDetector.isConnected()) {
                    presenter.view.showLoadingDialog(presenter.resourceRetriever.getString(
                        R.string.social_sending_profile))
                    val firstName = presenter.view.firstName
                    // User details are updated locally before the profile is sent, and birthday
                    // only when one is set.
                    presenter.userDetails.setName(firstName, presenter.view.lastName)
                    presenter.birthday?.let { presenter.userDetails.setBirthday(it) }
                    // isUpdate reads the intent extra again; presenter.coachProfile was set from
                    // the same extra in onCreate, which the !! calls below rely on.
                    val isUpdate = presenter.view.coachProfile != null
                    val localMemberId = if (isUpdate) {
                        presenter.coachProfile!!.localMemberId
                    } else {
                        presenter.userDetails.localMemberId.toLong()
                    }
                    // A new profile is sent with id 0 through saveProfileAndOpen; an existing one keeps
                    // its id and goes through saveProfileAndReturn.
                    val profileId = if (isUpdate) {
                        presenter.coachProfile!!.id
                    } else {
                        0L
                    }
                    // Arguments are positional, so their order must follow the CoachProfile
                    // constructor; skills and products come from presenter state, text from the
                    // current fields.
                    val coachProfile = CoachProfile(
                            localMemberId,
                            profileId,
                            presenter.view.firstName,
                            presenter.view.lastName,
                            presenter.view.profession,
                            presenter.profileImagePath,
                            presenter.userDetails.gender,
                            presenter.view.bio,
                            presenter.view.phone,
                            presenter.view.email,
                            presenter.view.link,
                            presenter.coachSkills,
                            presenter.coachProfileProducts
                    )
                    if (isUpdate) {
                        lifecycleScope.launch { presenter.saveProfileAndReturn(coachProfile) }
                    } else {
                        lifecycleScope.launch { presenter.saveProfileAndOpen(coachProfile) }
                    }
                } else {
                    presenter.view.showErrorMessage(presenter.resourceRetriever
                            .getString(R.string.error_action_requires_network))
                }
            }
            // The save item is consumed whether or not the form was valid.
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun showImagePickOptions() {
        val options = resources.getStringArray(R.array.image_pick_options)
        val optionsList = mutableListOf<String>().apply { addAll(options.toList()) }
        // Option index 0 starts the camera and any other index opens the gallery, so the order of
        // image_pick_options matters.
        dialogFactory.createOptionsDialog(optionsList, DialogInterface.OnClickListener { dialog, which ->
            if (which == 0) {
                presenter.imagePickerController.takePhoto(presenter)
            } else {
                presenter.imagePickerController.pickImage(presenter)
            }
            dialog.dismiss()
        }, null).show()
    }

    override fun showAddProductDialog(product: CoachProfileProduct) {
        val listener = object : AddEditProductDialog.Listener {
            override fun onSave(product: CoachProfileProduct) {
                // Only a new product is appended, to both presenter.coachProfileProducts and the view
                // container, so their indices stay aligned.
                if (presenter.isNewProduct) {
                    presenter.coachProfileProducts.add(product)
                    presenter.view.addProductView(product)
                } else {
                    // For an edit the product list is left as is, and every product item view is
                    // reset instead.
                    presenter.view.clearProductViews()
                }
            }
        }
        val dialog = AddEditProductDialog()
        dialog.product = product
        dialog.listener = listener
        // Added without back stack under the tag "Product"; commitAllowingStateLoss lets the
        // dialog show even after state has been saved.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.disallowAddToBackStack()
        transaction.add(dialog, "Product")
        transaction.commitAllowingStateLoss()
    }

    override fun setProfileImage(pictureUrl: String?) {
        // A null URL leaves the current image and the loader visibility unchanged.
        if (pictureUrl != null) {
            // Both success and error hide the loader that showPictureLoading made visible.
            imageLoader.loadThumb(pictureUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
                .placeholder(R.drawable.ic_gender_neutral)
                .into(profile_picture, object : Callback {
                    override fun onSuccess() {
                        picture_loader.visibility = View.GONE
                    }

                    override fun onError() {
                        picture_loader.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Clears the current image so only the loader shows until setProfileImage's callback hides it.
     */
    override fun showPictureLoading() {
        profile_picture.setImageDrawable(null)
        picture_loader.visibility = View.VISIBLE
    }

    override fun showBirthdayError() {
        birthday.error = getString(R.string.field_mandatory)
    }

    override fun showFirstNameError() {
        first_name.error = getString(R.string.field_mandatory)
    }

    override fun showProfessionError() {
        professionInput.error = getString(R.string.field_mandatory)
    }

    override fun showLastNameError() {
        last_name.error = getString(R.string.field_mandatory)
    }

    override fun showBioError() {
        bioInput.error = getString(R.string.field_mandatory)
    }

    override fun showEmailError() {
        emailInput.error = getString(R.string.email_invalid)
    }

    override fun setFirstName(firstName: String) {
        first_name.setText(firstName)
    }

    override fun setLastName(lastName: String) {
        last_name.setText(lastName)
    }

    override fun setProfession(jobTitle: String) {
        professionInput.setText(jobTitle)
    }

    /**
     * Takes display strings, which the spinner matches against the items from skillNames.
     */
    override fun setSkills(coachSkills: MutableList<String>) {
        skills_spinner.setSelection(coachSkills)
    }

    override fun clearSkills() {
        skills_spinner.setSelection(mutableListOf())
    }

    override fun setBio(bioText: String?) {
        bioInput.setText(bioText)
    }

    override fun setEmail(emailAddress: String?) {
        emailInput.setText(emailAddress)
    }

    override fun setPhone(phone: String?) {
        phone_number.setText(phone)
    }

    override fun setLink(linkAddress: String?) {
        linkInput.setText(linkAddress)
    }

    override fun showLoadingDialog(message: String) {
        // Each call builds a new dialog and overwrites the reference, so hideLoadingDialog
        // dismisses only the most recent one.
        loadingDialog = LoadingDialog(this, message).apply {
            tintColor = accentColor.color
            setCancelable(false)
            show()
        }
    }

    override fun hideLoadingDialog() {
        if (this::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun setResultIntent(intent: Intent) {
        setResult(RESULT_OK, intent)
    }

    /**
     * The index is a presenter.coachProfileProducts index, valid here only because container and
     * list stay aligned.
     */
    override fun removeProductView(index: Int) {
        TransitionManager.beginDelayedTransition(product_holder)
        my_products_container.removeViewAt(index)
        TransitionManager.endTransitions(product_holder)
    }

    override fun addProductView(product: CoachProfileProduct) {
        // Edit sets isNewProduct to false before reopening the dialog, so onSave takes the edit
        // branch.
        val view = CoachProductItemView(this, product, object : CoachProductItemView.Listener {
            override fun onEdit(product: CoachProfileProduct) {
                presenter.isNewProduct = false
                presenter.view.showAddProductDialog(product)
            }

            override fun onDelete(product: CoachProfileProduct) {
                // Falls back to the first product when no equal product is found
                presenter.coachProfileProducts.indexOf(product).coerceAtLeast(0).let {
                    presenter.coachProfileProducts.removeAt(it)
                    presenter.view.removeProductView(it)
                }
            }
        })
        // The add-product holder is always the last child, so items are inserted just before it.
        // Container index n then matches presenter.coachProfileProducts index n, which removeProductView
        // relies on.
        my_products_container.addView(view, my_products_container.childCount - 1)
    }

    override fun clearProductViews() {
        // The last child is the add-product holder, so it is skipped
        for (productIndex in 0 until my_products_container.childCount - 1) {
            (my_products_container.getChildAt(productIndex) as CoachProductItemView).reset()
        }
    }

    override fun setBirthday(birthdayDate: String) {
        birthday.setText(birthdayDate)
    }

    /**
     * OK stores the picked date through the presenter and moves focus to profession; maxDate
     * bounds the picker.
     */
    override fun showDatePicker(selectedDate: Calendar, maxDate: Timestamp) {
        dialogFactory.createDatePickerDialog().apply {
            listener = object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }

                override fun onOk(dialog: Dialog?) {
                    // The cast holds because this listener is attached only to the dialog created
                    // by createDatePickerDialog.
                    val calendar = (dialog as DatePickerDialog).selectedCalendar
                    presenter.showBirthday(calendar)
                    presenter.view.focusProfession()
                    dialog.dismiss()
                }
            }
            setInitialDate(selectedDate)
            this.maxTimestamp = maxDate
            useSpinnerPicker = true
            buttonTextColor = accentColor.color
        }.show()
    }

    override fun focusProfession() {
        professionInput.requestFocus()
    }

    override fun hideKeyboard() {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { view ->
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun showErrorMessage(message: String) {
        errorDialog = MessageDialog(this, null, message)
        errorDialog.show()
    }

    /**
     * Every finish path, including after a save, plays the slide-down animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
    }

    override val firstName: String
        get() = first_name.text.toString()

    override val lastName: String
        get() = last_name.text.toString()

    override val profession: String
        get() = professionInput.text.toString()

    override val bio: String
        get() = bioInput.text.toString()

    override val email: String
        get() = emailInput.text.toString()

    override val phone: String
        get() = phone_number.text.toString()

    override val link: String
        get() = linkInput.text.toString()

    /**
     * Parses the JSON extra "extra_coach_profile" on each access, returning a new object each
     * time, or null when the extra is missing.
     */
    override val coachProfile: CoachProfile?
        get() {
            val coachProfileJson = intent.getStringExtra("extra_coach_profile")
            return if (coachProfileJson != null) {
                Gson().fromJson(coachProfileJson, CoachProfile::class.java)
            } else {
                null
            }
        }

    /**
     * Uses the device's locale and date settings, so the birthday text format differs between
     * devices.
     */
    override val dateFormat: DateFormat
        get() = android.text.format.DateFormat.getDateFormat(applicationContext)
}
