/*
 * Shows and edits the settings a NeoHealth Onyx measurement uses: gender, birthday with age,
 * height and activity level. It also starts the measure screen once the measure button's check
 * passes. onCreate injects dependencies, wires each row tap to a view method reached through
 * presenter.view, and then sets presenter.view to this activity. onResume starts the settings load
 * while none are stored and subscribes to the static NeoHealthSettingsBus streams; onPause clears
 * all of these subscriptions. Each edit dialog publishes its picked value on a bus stream rather
 * than calling the presenter, and the onResume subscription passes that value to the matching
 * presenter handler class.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Height
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.common.presentation.widget.subheader.BrandAwareSubHeaderView
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.EditActivityLevelDialogOkClicked
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.EditBirthdayDialogOkClicked
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.EditGenderDialogOkClicked
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.EditHeightDialogOkClicked
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.LoadCurrentSettingsSubscription
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Calendar

import javax.inject.Inject

import rx.Subscription

/**
 * The presenter drives the screen by calling these View methods through presenter.view. That
 * property must point at this activity before anything uses it.
 */
class NeoHealthOnyxSettingsActivity : BaseActivity(), NeoHealthOnyxSettingsPresenter.View {

    /**
     * All six fields are filled by the injector call in onCreate. Because they are lateinit,
     * reading any of them before that call throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: NeoHealthOnyxSettingsPresenter
    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var userDetails: UserDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_onyx)

        // This must run before the first injected field is used; primaryColor is read a few lines
        // below.
        Injector.getActivityComponent(this).injectNeoHealthOnyxSettingsActivity(this)

        findViewById<BrandAwareToolbar>(R.id.toolbar).setTitle(R.string.device_settings)
        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))

        val scrollView = findViewById<NestedScrollView>(R.id.scroll_view)
        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        scrollView.elevateToolbarOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, findViewById<ConstraintLayout>(R.id.screen_container))

        val subHeaderView: TextView = findViewById<BrandAwareSubHeaderView>(R.id.device_setting_header)

        subHeaderView.setTextColor(primaryColor.color)

        // Until the settings have loaded, currentSettings is null, so tapping this row or the
        // birthday, activity level and measure controls does nothing.
        findViewById<RelativeLayout>(R.id.device_setting_gender_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val settings = presenter.model.currentSettings
                if (settings != null) {
                    presenter.view.showGenderDialog(settings.gender)
                }
            }
        })

        findViewById<RelativeLayout>(R.id.device_setting_birthday_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val settings = presenter.model.currentSettings
                if (settings != null) {
                    presenter.view.showBirthday(settings.birthday)
                }
            }
        })

        // The height row calls showBirthdayDialog, which builds a UserHeightDialog. Unlike the
        // other rows, it does not wait for loaded settings.
        findViewById<RelativeLayout>(R.id.device_setting_height_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                presenter.view.showBirthdayDialog()
            }
        })

        findViewById<RelativeLayout>(R.id.device_setting_activity_level_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val settings = presenter.model.currentSettings
                if (settings != null) {
                    presenter.view.showActivityLevelDialog(settings.activityLevel)
                }
            }
        })

        findViewById<BrandAwareRoundedButton>(R.id.device_measure_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val settings = presenter.model.currentSettings
                if (settings != null) {
                    // Measuring needs a known age, height and birthday
                    val age = settings.age
                    // Age must be present and above zero: null or 0 fails, 34 passes. For example,
                    // age 34 with height 180 and a stored birthday opens the measure screen, while
                    // height 0 or a null birthday leads to the else branch.
                    val hasAge = age != null && age > 0
                    val hasHeight = settings.height.value > 0
                    val hasBirthday = settings.birthday != null
                    if (hasAge && hasHeight && hasBirthday) {
                        val navigator = presenter.navigator
                        val activity = navigator.activity
                        navigator.startActivityWithTransition(
                                Intent(activity, NeoHealthOnyxMeasureActivity::class.java),
                                ActivityTransition.PUSH_IN_FROM_RIGHT
                        )
                    } else {
                        // When any check fails, a message dialog is shown with the text of
                        // R.string.measure_error_fitness_app; no picker opens.
                        presenter.view.showGenderPicker()
                    }
                }
            }
        })

        // Only users who are not coaching-local members get the navigation bar margin on the
        // measure button.
        if (!userDetails.isCoachingLocalMember) {
            findViewById<BrandAwareRoundedButton>(R.id.device_measure_now).addNavigationBarMargin()
        }

        // This must come before the disable calls below, because they go through presenter.view.
        presenter.view = this
        setImage(R.drawable.neo_health_onyx_detail)
        // For users with coaching features, the gender, birthday and height rows are locked, but
        // the activity level row stays editable. This runs after the listeners are set because
        // setOnClickListener makes a view clickable again, which would undo setClickable(false).
        if (presenter.userDetails.hasCoachingFeatures) {
            presenter.view.disableEditDialogAccess()
            presenter.view.disableBirthdayPickerAccess()
            presenter.view.disableHeightPickerAccess()
        }
    }

    override fun onPause() {
        super.onPause()
        // CompositeSubscription.clear unsubscribes everything it holds but leaves the composite
        // usable, so onResume can add fresh subscriptions to the same instance.
        presenter.compositeSubscription.clear()
    }

    override fun onResume() {
        super.onResume()
        // The settings load is kept with the bus subscriptions, so onPause clears it too; it starts
        // on each resume until the settings have arrived.
        if (presenter.model.currentSettings == null) {
            val subscription: Subscription = presenter.model.loadSettings().subscribeOnIoObserveOnMain().subscribeLoggingErrors(LoadCurrentSettingsSubscription(presenter))
            presenter.compositeSubscription.add(subscription)
        }
        // The bus handlers are subscribed again on every resume. Each handler casts the bus value,
        // so each stream must carry only the type cast here; any other type throws
        // ClassCastException.
        presenter.compositeSubscription.add(
                presenter.settingsBus.subscribe(NeoHealthSettingsBus.onEditGenderOkClickedObservable) { gender ->
                    EditGenderDialogOkClicked(presenter).call(gender as Gender)
                }
        )
        presenter.compositeSubscription.add(
                presenter.settingsBus.subscribe(NeoHealthSettingsBus.onEditHeightOkClickedObservable) { height ->
                    EditHeightDialogOkClicked(presenter).call(height as Height)
                }
        )
        presenter.compositeSubscription.add(
                presenter.settingsBus.subscribe(NeoHealthSettingsBus.onEditBirthdayOkClickedObservable) { calendar ->
                    EditBirthdayDialogOkClicked(presenter).call(calendar as Calendar)
                }
        )
        presenter.compositeSubscription.add(
                presenter.settingsBus.subscribe(NeoHealthSettingsBus.onEditActivityLevelOkClickedObservable) { activityLevel ->
                    EditActivityLevelDialogOkClicked(presenter).call(activityLevel as NeoHealthOnyxActivityLevel)
                }
        )

        // This is logged on every resume, not only on first creation.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.NEO_HEALTH_ONYX_SETTINGS)
    }

    // Shows the edit dialogs with the pre-filled settings
    override fun showGenderDialog(gender: Gender) {
        // The picked gender is not applied here. It goes out on the gender stream and reaches
        // EditGenderDialogOkClicked through the onResume subscription, which exists only while the
        // activity is resumed.
        val dialog = GenderDialog(this, gender, object : GenderDialog.GenderSelectedListener {
            override fun onGenderSelected(gender: Gender) {
                NeoHealthSettingsBus.onEditGenderOkClickedObservable.onNext(gender)
            }
        })
        dialog.show()
    }

    /**
     * Despite its name, this shows the height dialog. OK publishes the entered height on the
     * height stream and then dismisses; Cancel cancels the dialog.
     */
    override fun showBirthdayDialog() {
        val dialog = UserHeightDialog(this)
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }

            override fun onOk(dialog: Dialog?) {
                // The listener receives the dialog itself, so this cast recovers the height
                // entered in it.
                val heightDialog = dialog as UserHeightDialog
                NeoHealthSettingsBus.onEditHeightOkClickedObservable.onNext(heightDialog.getHeight())
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun showBirthday(birthday: Timestamp?) {
        val datePickerDialog = DatePickerDialog(this, object : OkCancelDialog.Listener {
            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }

            override fun onOk(dialog: Dialog?) {
                // selectedCalendar holds the date chosen in the picker. It goes onto the birthday
                // stream for EditBirthdayDialogOkClicked to handle.
                val datePickerDialog = dialog as DatePickerDialog
                NeoHealthSettingsBus.onEditBirthdayOkClickedObservable.onNext(datePickerDialog.selectedCalendar)
                dialog.dismiss()
            }
        })

        // Used when no birthday is stored: 1 January 1980. The time of day stays at the current time.
        var initialCalendar = Calendar.getInstance()
        initialCalendar.set(Calendar.DATE, 1)
        initialCalendar.set(Calendar.MONTH, Calendar.JANUARY)
        initialCalendar.set(Calendar.YEAR, 1980)
        // A stored birthday replaces the default calendar completely, time of day included.
        if (birthday != null) {
            initialCalendar = birthday.toCalendar(birthday)
        }
        // The start date, accent button color and spinner style are all set before show, so the
        // dialog opens with them applied.
        datePickerDialog.setInitialDate(initialCalendar)
        datePickerDialog.buttonTextColor = accentColor.color
        datePickerDialog.useSpinnerPicker = true
        datePickerDialog.show()
    }

    override fun showActivityLevelDialog(activityLevel: NeoHealthOnyxActivityLevel) {
        val dialog =
                NeoHealthOnyxActivityLevelDialog(this, object : NeoHealthOnyxActivityLevelDialog.OnActivityLevelPickedListener {
                    override fun onActivityLevelPicked(activityLevel: NeoHealthOnyxActivityLevel) {
                        NeoHealthSettingsBus.onEditActivityLevelOkClickedObservable.onNext(activityLevel)
                    }
                })
        // The current level is preselected so the dialog opens on it. The picked level goes to the
        // activity level stream, the same way gender does.
        dialog.selectedActivityLevel = activityLevel
        dialog.show()
    }

    override fun setGender(gender: Gender?) {
        val genderText: String
        // A null gender shows "-"; otherwise the gender's own string resource is used.
        if (gender != null) {
            genderText = resources.getString(gender.nameResId)
        } else {
            genderText = "-"
        }
        findViewById<TextView>(R.id.device_setting_gender).setText(genderText)
    }

    /**
     * The height arrives already formatted, so it is shown as given.
     */
    override fun showHeight(userHeightFormatted: String) {
        findViewById<TextView>(R.id.device_setting_height).setText(userHeightFormatted)
    }

    override fun showActivityLevel(activityLevel: NeoHealthOnyxActivityLevel?) {
        val activityValue: String
        // A null activity level shows "-", matching the gender row.
        if (activityLevel != null) {
            activityValue = resources.getString(activityLevel.activityLevelResId)
        } else {
            activityValue = "-"
        }

        findViewById<TextView>(R.id.device_setting_activity_level).setText(activityValue)
    }

    override fun showGenderPicker() {
        val genderPickerRequiredMessage = resources.getString(R.string.measure_error_fitness_app)
        // The dialog only displays the message and publishes nothing on the bus.
        val dialog = dialogFactory.createMessageDialog(genderPickerRequiredMessage)
        dialog.show()
    }

    override fun finish() {
        // The exit animation is set right after super.finish so the screen slides out to the
        // right. This applies to every way the activity finishes.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun setImage(imageResId: Int) {
        findViewById<ImageView>(R.id.image).setImageResource(imageResId)
    }

    /**
     * Only the birthday row is filled here. A stored birthday is formatted with the hyphenated
     * date format and followed by the age in parentheses, for example "date (34)"; with no
     * birthday, "-" is shown.
     */
    override fun showSettings(settings: NeoHealthOnyxSettings) {
        // Set user's birthday
        var birthdayFormatted: String
        val birthday = settings.birthday
        if (birthday != null) {
            birthdayFormatted = "${dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._1_01_1970_HYPHENATED, birthday)} (${settings.age})"
        } else {
            birthdayFormatted = "-"
        }

        findViewById<TextView>(R.id.device_setting_birthday).setText(birthdayFormatted)
    }

    override fun disableEditDialogAccess() {
        // The row stops reacting to taps while its click listener stays attached. The label and
        // value are greyed with the secondary text color.
        findViewById<RelativeLayout>(R.id.device_setting_gender_container).setClickable(false)
        val genderLabel = findViewById<TextView>(R.id.device_setting_gender_label)
        genderLabel.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        val genderValue = findViewById<TextView>(R.id.device_setting_gender)
        genderValue.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    override fun disableBirthdayPickerAccess() {
        // The birthday row is locked the same way as gender, so the date picker can no longer be
        // opened from it.
        findViewById<RelativeLayout>(R.id.device_setting_birthday_container).setClickable(false)
        val birthdayLabel = findViewById<TextView>(R.id.device_setting_birthday_label)
        birthdayLabel.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        val birthdayValue = findViewById<TextView>(R.id.device_setting_birthday)
        birthdayValue.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    override fun disableHeightPickerAccess() {
        // The height row is locked the same way, so UserHeightDialog can no longer be opened from
        // it.
        findViewById<RelativeLayout>(R.id.device_setting_height_container).setClickable(false)
        val heightLabel = findViewById<TextView>(R.id.device_setting_height_label)
        heightLabel.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
        val heightValue = findViewById<TextView>(R.id.device_setting_height)
        heightValue.setTextColor(ContextCompat.getColor(this, R.color.fg_text_secondary))
    }

    companion object {
    }
}
