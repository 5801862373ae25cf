/*
 * Shows and edits the signed-in user's account settings: name, username, email, height, weight,
 * birthday, gender, wheelchair use and the weight and distance units. Each row's click handler
 * opens a dialog. Its callback writes the choice into the presenter's UserDetails or straight into
 * VelratoAppBase.prefs, then calls hideProgress to redraw every row subtitle from that shared
 * state. Changing a unit also opens a non-cancelable loading dialog and queues a full sync through
 * the presenter. The presenter drives the screen through the View callbacks below, whose bodies
 * show, hide, disable or fill specific rows. presenter.view must be assigned before those
 * callbacks are used.
 */
package velrato.android.virtuagym.presentation.screen.settings.profile.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip
import com.google.android.gms.auth.api.credentials.Credential

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.data.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalCondition
import velrato.android.common.presentation.widget.dialog.physicalcondition.PhysicalConditionDialog
import velrato.android.common.presentation.widget.dialog.unit.DistanceUnitDialog
import velrato.android.common.presentation.widget.dialog.unit.WeightUnitDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.profile.presenter.AccountSettingsPresenter
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditNameDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUserEmailDialog
import velrato.android.virtuagym.presentation.widget.dialog.userProfile.EditUsernameDialog
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_account_settings.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

class AccountSettingsActivity : BaseActivity(), AccountSettingsPresenter.View, GoogleSmartLockView {

    @Inject lateinit var googleSmartLock: GoogleSmartLockPresenter
    @Inject lateinit var presenter: AccountSettingsPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var dateFormatter: DateFormatter
    /**
     * Not injected: hideAccountSettings creates a fresh dialog on each call and stores it here,
     * and showProgress dismisses whichever one was stored last.
     */
    lateinit var changeUnitLoadingDialog: LoadingDialog
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var editNameDialog: EditNameDialog
    @Inject lateinit var editUsernameDialog: EditUsernameDialog
    @Inject lateinit var editUserEmailDialog: EditUserEmailDialog

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        // Injection happens after setContentView and before any injected field below is read,
        // including the userDetails read by hideProgress a few lines down.
        Injector.getActivityComponent(this).injectAccountSettingsActivity(this)

        toolbar.setTitle(R.string.account)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()
        scroll_view.elevateToolbarOnScroll(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Fills every row subtitle from the current prefs and UserDetails before the presenter is
        // attached, so the screen is populated on first draw.
        hideProgress()
        scroll_view.addNavigationBarPaddingNoClip()

        height_view.setOnClickListener {
            UserHeightDialog(this).apply {
                listener = object : OkCancelDialog.Listener {

                    override fun onOk(dialog: Dialog?) {
                        // Reads the presenter through requirePresenter at click time, not when the
                        // listener was built.
                        val presenter = requirePresenter()
                        val heightDialog = dialog as UserHeightDialog
                        val feet = heightDialog.findViewById<EditText>(R.id.height_feet).text.toString()
                        val inch = heightDialog.findViewById<EditText>(R.id.height_inch).text.toString()
                        val cm = heightDialog.findViewById<EditText>(R.id.height_cm).text.toString()
                        val pleaseEnterHeight = heightDialog.context.getString(R.string.please_enter_height)
                        val amountTooSmall = heightDialog.context.getString(R.string.input_error_amount_too_small)
                        val amountTooLarge = heightDialog.context.getString(R.string.input_error_amount_too_large)
                        // The dialog's metric toggle decides which fields are validated. In metric
                        // mode only the cm field is checked; otherwise the feet and inch fields
                        // are.
                        val unit = if (heightDialog.isMetricSelected()) HeightUnit.CM else HeightUnit.INCH

                        // Each failed check puts an error on its own field and clears isValid, so
                        // several fields can be flagged at once. The dialog is dismissed only when
                        // isValid is still true at the end.
                        var isValid = true
                        if (unit == HeightUnit.CM) {
                            if (TextUtils.isEmpty(cm)) {
                                heightDialog.findViewById<EditText>(R.id.height_cm).error = pleaseEnterHeight
                                isValid = false
                            } else {
                                // Accepted range is 30 to 250 cm
                                val centimeters = heightDialog.getHeightInCm()
                                // Both bounds are exclusive of the limits: 30 and 250 pass, while
                                // 29 is flagged too small and 251 too large. At most one of the
                                // two errors can apply.
                                val isTooLarge = centimeters > 250
                                if (centimeters < 30) {
                                    heightDialog.findViewById<EditText>(R.id.height_cm).error = amountTooSmall
                                    isValid = false
                                }
                                if (isTooLarge) {
                                    heightDialog.findViewById<EditText>(R.id.height_cm).error = amountTooLarge
                                    isValid = false
                                }
                            }
                        } else if (unit == HeightUnit.INCH) {
                            // Feet is checked before inches, so with both empty only the feet
                            // field gets the error.
                            if (feet.isEmpty()) {
                                heightDialog.findViewById<EditText>(R.id.height_feet).error = pleaseEnterHeight
                                isValid = false
                            } else if (inch.isEmpty()) {
                                heightDialog.findViewById<EditText>(R.id.height_inch).error = pleaseEnterHeight
                                isValid = false
                            } else {
                                // Accepted range is 4 to 7 feet, with at most 11 inches
                                var inches = 0.0f
                                var feetValue = 0.0f
                                // If parsing fails, the field that could not be read is flagged and
                                // the dialog stays open.
                                try {
                                    feetValue = Integer.parseInt(feet).toFloat()
                                    inches = Integer.parseInt(inch).toFloat()
                                } catch (e: NumberFormatException) {
                                    e.printStackTrace()
                                    // Only one field is flagged even when both are unreadable.
                                    // With feet "5x", feet.toIntOrNull() is null and the feet
                                    // field is marked. With feet "5" and inch "a", the inch field
                                    // is marked. The return leaves the dialog open without saving.
                                    val badFieldId = if (feet.toIntOrNull() == null) R.id.height_feet else R.id.height_inch
                                    heightDialog.findViewById<EditText>(badFieldId).error = pleaseEnterHeight
                                    return
                                }
                                // Example: feet 3, inches 12 puts "too small" on feet and "too
                                // large" on inches. Feet 7 with inches 11 passes because the
                                // checks are strict. Inches have no lower bound beyond parsing.
                                val isFeetTooLarge = feetValue > 7
                                val isInchesTooLarge = inches > 11
                                if (feetValue < 4) {
                                    heightDialog.findViewById<EditText>(R.id.height_feet).error = amountTooSmall
                                    isValid = false
                                }
                                if (isFeetTooLarge) {
                                    heightDialog.findViewById<EditText>(R.id.height_feet).error = amountTooLarge
                                    isValid = false
                                }
                                if (isInchesTooLarge) {
                                    heightDialog.findViewById<EditText>(R.id.height_inch).error = amountTooLarge
                                    isValid = false
                                }
                            }
                        }

                        if (isValid) {
                            // The dialog's own getHeight supplies the saved value. The strings
                            // checked above are only used for validation.
                            val height = heightDialog.getHeight()
                            presenter.userDetails.setHeight(height)
                            // hideProgress redraws the subtitles and updateViewState lets the
                            // presenter refresh its View state before the dialog closes.
                            presenter.view.hideProgress()
                            presenter.updateViewState()
                            dialog.dismiss()
                        }
                    }

                    override fun onCancel(dialog: Dialog?) {
                        dialog?.cancel()
                    }
                }
            }.show()
        }

        weight_view.setOnClickListener {
            // Adds "weight" to the tracked body metric types and assigns the collection back
            // through the property setter before opening the weight metric detail screen.
            val prefs = VelratoAppBase.prefs
            val metricIds = prefs.trackedBodyMetricTypes
            metricIds.add("weight")
            VelratoAppBase.prefs.trackedBodyMetricTypes = metricIds
            navigator.navigateToMetricDetail("weight")
        }

        wheelchair_use_view.setOnClickListener {
            PhysicalConditionDialog(
                    this,
                    userDetails.physicalCondition,
                    object : PhysicalConditionDialog.Listener {

                        override fun onConditionSelected(condition: PhysicalCondition) {
                            val presenter = requirePresenter()
                            val presenterUserDetails = presenter.userDetails
                            // The condition's technicalName is written straight into shared
                            // preferences under "profile.physical_condition". The separate
                            // updateLastModified call marks the profile as changed.
                            VelratoAppBase.prefs.sharedPreferences.edit()
                                    .putString("profile.physical_condition", condition.technicalName)
                                    .apply()
                            presenterUserDetails.updateLastModified()
                            presenter.view.hideProgress()
                        }
                    }).show()
        }

        gender_view.setOnClickListener {
            GenderDialog(
                    this,
                    requireUserDetails().gender,
                    object : GenderDialog.GenderSelectedListener {

                        override fun onGenderSelected(gender: Gender) {
                            val presenter = requirePresenter()
                            presenter.userDetails.setGender(gender)
                            presenter.view.hideProgress()
                        }
                    }).show()
        }

        birthday_view.setOnClickListener {
            DatePickerDialog(this, object : OkCancelDialog.Listener {

                override fun onOk(dialog: Dialog?) {
                    val presenter = requirePresenter()
                    // Copies the calendar's millis into a Date so SimpleDateFormat can format it.
                    val calendar = (dialog as DatePickerDialog).selectedCalendar
                    val date = Date()
                    date.time = calendar.timeInMillis
                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale. 5 March
                    // 1990 is stored as "05-03-1990".
                    val birthday = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date)
                    // The pattern-formatted text is shown first, then overwritten when
                    // hideProgress redraws the birthday row through dateFormatter from
                    // userDetails.birthday.
                    presenter.view.showBirthday(birthday)
                    // The birthday and the last-modified time go through two separate edit/apply
                    // calls.
                    VelratoAppBase.prefs.sharedPreferences.edit().putString("profile.birthdate", birthday).apply()
                    VelratoAppBase.prefs.sharedPreferences.edit().putLong("profile.lastmodified", System.currentTimeMillis()).apply()
                    presenter.view.hideProgress()
                    presenter.updateViewState()
                    dialog.dismiss()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }).apply {
                // The picker opens on the stored birthday and cannot go past the current moment,
                // so future birthdays cannot be picked.
                setInitialDate(VelratoAppBase.prefs.userBirthday)
                maxTimestamp = Timestamp.now()
                buttonTextColor = accentColor.color
                useSpinnerPicker = true
            }.show()
        }

        weight_unit_view.setOnClickListener {
            WeightUnitDialog(this, userDetails.weightUnit, object : WeightUnitDialog.WeightSelectedListener {
                override fun onWeightSelected(weightUnit: WeightUnit) {
                    val presenter = requirePresenter()
                    // Converts the stored weight only when the chosen unit differs. For example, a
                    // KG weight goes through toImperialWeight when LBS is picked. Picking the
                    // current unit does nothing: no save, no loading dialog, no sync.
                    var weight = presenter.userDetails.weight
                    if (weightUnit != weight.unit) {
                        if (weightUnit == WeightUnit.LBS) {
                            weight = presenter.weightConverter.toImperialWeight(weight)
                        } else if (weightUnit == WeightUnit.KG) {
                            weight = presenter.weightConverter.toMetricWeight(weight)
                        }
                        presenter.userDetails.setWeight(weight)
                        // This opens the non-cancelable syncing dialog. The flag is set before
                        // queueFullSync so the presenter knows which unit changed.
                        presenter.view.hideAccountSettings()
                        presenter.weightUnitChangePending = true
                        presenter.queueFullSync()
                    }
                }
            }).show()
        }

        distance_unit_view.setOnClickListener {
            DistanceUnitDialog(this, userDetails.distanceUnit, object : DistanceUnitDialog.DistanceSelectedListener {
                override fun onDistanceSelected(distanceUnit: DistanceUnit) {
                    val presenter = requirePresenter()
                    // Same flow as the weight unit handler, but there is no value to convert. Only
                    // the unit is saved, the loading dialog opens and a flagged full sync is
                    // queued.
                    if (distanceUnit != presenter.userDetails.distanceUnit) {
                        presenter.userDetails.setDistanceUnit(distanceUnit)
                        presenter.view.hideAccountSettings()
                        presenter.distanceUnitChangePending = true
                        presenter.queueFullSync()
                    }
                }
            }).show()
        }

        name_view.setOnClickDebouncedListener {
            // The listener is assigned right after show on the main thread, before the user can
            // interact with the dialog. The same order is used for the email and username dialogs.
            // Name and email use a debounced click listener; username uses a plain one.
            editNameDialog.show(supportFragmentManager, "editName")
            editNameDialog.listener = object : EditNameDialog.Listener {
                override fun onNameChanged() {
                    hideProgress()
                }
            }
        }

        email_view.setOnClickDebouncedListener {
            editUserEmailDialog.show(supportFragmentManager, "editEmail")
            editUserEmailDialog.listener = object : EditUserEmailDialog.Listener {
                override fun onEmailChanged() {
                    // After an email change, the email and password from prefs are saved to Google
                    // Smart Lock so the stored credential matches the new login.
                    hideProgress()
                    val email = VelratoAppBase.prefs.email
                    val password = VelratoAppBase.prefs.password
                    googleSmartLock.saveCredential(email, password)
                }
            }
        }

        username_view.setOnClickListener {
            editUsernameDialog.show(supportFragmentManager, "editUsername")
            editUsernameDialog.listener = object : EditUsernameDialog.Listener {
                override fun onUsernameChanged() {
                    hideProgress()
                }
            }
        }

        // Smart Lock is attached and presenter.view is assigned before updateViewState, because
        // the presenter and the click handlers above reach the screen through presenter.view.
        googleSmartLock.attachView(this)
        presenter.view = this
        presenter.updateViewState()
    }

    public override fun onResume() {
        super.onResume()
        // Logs the account-settings screen view on every resume, including returns from other
        // screens.
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.SETTINGS_ACCOUNT)
    }

    public override fun onPause() {
        super.onPause()
        googleSmartLock.disconnect()
        // Both the Smart Lock connection and the presenter's subscriptions are dropped on each
        // pause. Nothing here restarts them in onResume.
        presenter.compositeSubscription.clear()
    }

    /**
     * Both Smart Lock callbacks are left empty; this screen only saves credentials.
     */
    override fun onSmartLockDisabled() {

    }

    override fun onCredentialRetrieved(credential: Credential?) {

    }

    public override fun finish() {
        // Always returns RESULT_OK and hands back the intent that started the activity as the
        // result data.
        val data = intent
        setResult(RESULT_OK, data)
        super.finish()

        // The exit animation is set after super.finish, so it replaces the default close
        // transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Gives the presenter and the Smart Lock view the FragmentActivity they need.
     */
    override fun getActivity(): FragmentActivity {
        return this
    }

    /**
     * Removes the username and email rows.
     */
    override fun hideActAsUserOption() {
        username_view.gone()
        email_view.gone()
    }

    /**
     * Removes the height row.
     */
    override fun showLoginOption() {
        height_view.gone()
    }

    /**
     * Removes the weight row.
     */
    override fun hideLoginOption() {
        weight_view.gone()
    }

    /**
     * Removes the gender row.
     */
    override fun showDeleteAccountOption() {
        gender_view.gone()
    }

    /**
     * The presenter asks for this text when an action needs a network connection.
     */
    override fun getNoNetworkMessage(): String {
        return getString(R.string.error_action_requires_network)
    }

    /**
     * Removes the name row.
     */
    override fun showAccountSettings() {
        name_view.gone()
    }

    /**
     * Opens a new non-cancelable "syncing" dialog tinted with the accent color and keeps it in
     * changeUnitLoadingDialog. showProgress is what closes it.
     */
    override fun hideAccountSettings() {
        changeUnitLoadingDialog = LoadingDialog(this, getString(R.string.syncing))
        changeUnitLoadingDialog.tintColor = accentColor.color
        changeUnitLoadingDialog.setCancelable(false)
        changeUnitLoadingDialog.show()
    }

    /**
     * With no connection the two unit rows stay visible but cannot be clicked.
     * hideNoInternetWarning enables them again.
     */
    override fun showNoInternetWarning() {
        weight_unit_view.disable()
        distance_unit_view.disable()
    }

    override fun hideNoInternetWarning() {
        weight_unit_view.enable()
        distance_unit_view.enable()
    }

    /**
     * Errors appear in a titled message dialog built by the injected DialogFactory.
     */
    override fun showError(errorMessage: String) {
        dialogFactory.createMessageDialogWithTitle(
                getString(R.string.error),
                errorMessage
        ).show()
    }

    /**
     * Removes the whole units section: its header and both unit rows.
     */
    override fun showCustomerPreferences() {
        settings_header_units.gone()
        weight_unit_view.gone()
        distance_unit_view.gone()
    }

    /**
     * Closes the syncing dialog opened by hideAccountSettings.
     */
    override fun showProgress() {
        changeUnitLoadingDialog.dismiss()
    }

    override fun hideProgress() {
        // Redraws every subtitle from prefs and userDetails. The click callbacks call it after
        // each change so the rows match the saved values.
        val prefs = VelratoAppBase.prefs
        // The login information row is set only for basic-auth logins; for any other login type it
        // keeps its layout text.
        if (VelratoPrefs.LOGIN_TYPE_BASIC_AUTH == prefs.loginType) {
            account_login_information.setTitle(resources.getString(R.string.settings_logged_in_basicauth))
            account_login_information.setSubtitle(VelratoAppBase.prefs.email)
        }

        username_view.setSubtitle(requireUserDetails().username)
        email_view.setSubtitle(VelratoAppBase.prefs.email)
        // A missing "profile.fullname" entry shows as an empty subtitle, not as null.
        name_view.setSubtitle(VelratoAppBase.prefs.sharedPreferences.getString("profile.fullname", "") ?: "")

        val dateString = dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._01_01_1970_HYPHENATED, requireUserDetails().birthday)
        showBirthday(dateString)

        gender_view.setSubtitle(resources.getString(requireUserDetails().gender.nameResId))
        // The wheelchair row shows "yes" only for PhysicalCondition.WHEELCHAIR; every other
        // condition shows "no".
        wheelchair_use_view.setSubtitle(resources.getString(
                if (requireUserDetails().physicalCondition === PhysicalCondition.WHEELCHAIR)
                    R.string.yes
                else
                    R.string.no
        ))
        weight_unit_view.setSubtitle(resources.getString(requireUserDetails().weightUnit.nameResId))
        distance_unit_view.setSubtitle(resources.getString(requireUserDetails().distanceUnit.nameResId))
    }

    override fun showBirthday(dateString: String) {
        birthday_view.setSubtitle(dateString)
    }

    override fun showLogoutOption() {
        // Fills the weight row from userDetails. A value of 72.5 gives "72.5 " followed by the
        // unit's name string.
        val weight = requireUserDetails().weight
        val weightString = weight.value.toString() + " " + resources.getString(weight.unit.nameResId)
        weight_view.setSubtitle(weightString)
    }

    /**
     * Fills the height row with userDetails' formattedHeight.
     */
    override fun showActAsUserOption() {
        height_view.setSubtitle(requireUserDetails().formattedHeight)
    }

    /**
     * Both accessors return the injected fields unchanged; the dialog callbacks use them to read
     * the current instances.
     */
    fun requirePresenter(): AccountSettingsPresenter {
        return presenter
    }

    fun requireUserDetails(): UserDetails {
        return userDetails
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 21 redraws only the weight row subtitle. The result code and data are not
        // checked.
        if (requestCode == 21) {
            showLogoutOption()
        }
    }
}
