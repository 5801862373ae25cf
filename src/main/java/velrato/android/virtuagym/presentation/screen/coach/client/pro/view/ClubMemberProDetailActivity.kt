/*
 * Shows a club member's pro status with an optional start and end date, and lets the user change
 * and save them. The activity only renders and forwards input; the presenter decides what to show
 * and calls back through the View methods. onCreate injects dependencies, wires the date fields
 * and clear button to the presenter, then starts loading with loadProData(this). Before changing
 * the switch in code, checkProSwitch and uncheckProSwitch detach its listener and re-attach it
 * through setupProSwitch afterwards. Saving starts from the toolbar menu, and the presenter's
 * subscriptions are cleared in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import velrato.android.common.extensions.showFrom
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_coach_client_pro.*
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

@SuppressLint("RestrictedApi")
class ClubMemberProDetailActivity : FitnessBaseActivity(), ClubMemberProDetailPresenter.View {

    /**
     * All four injected fields are lateinit and are filled only by the Injector call in onCreate,
     * so reading any of them before that line throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: ClubMemberProDetailPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Holds the most recently shown loading dialog so hideLoadingDialog can dismiss it; while it
     * is still null, hideLoadingDialog does nothing.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_client_pro)
        // Injection must come before loadProData below, which reads presenter; the listeners set
        // in between only read presenter when they fire.
        Injector.getActivityComponent(this).injectClubMemberProDetailActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.pro_account)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        ViewCompat.setBackgroundTintList(start_date, ColorStateList.valueOf(getDisabledTextColor()))
        // Both a click and gaining focus open the picker, so a tap that only moves focus into the
        // field still opens the picker.
        start_date.setOnClickListener {
            presenter.onStartDateClicked()
        }
        start_date.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                presenter.onStartDateClicked()
            }
        }

        ViewCompat.setBackgroundTintList(end_date, ColorStateList.valueOf(getDisabledTextColor()))
        end_date.setOnClickListener {
            presenter.onEndDateClicked()
        }
        end_date.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                presenter.onEndDateClicked()
            }
        }

        clear_button.setColorFilter(getDisabledTextColor(), PorterDuff.Mode.SRC_ATOP)
        clear_button.setOnClickListener {
            // Passing null tells the presenter to drop the end date, the same path a picked date
            // takes with a value.
            presenter.onEndDateChanged(null)
        }

        // Called last so every view and listener is ready before the presenter starts calling back
        // into this activity.
        presenter.loadProData(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save menu is inflated straight into the toolbar rather than into the menu argument.
        toolbar.inflateMenu(R.menu.menu_save)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both branches return false, so a save tap starts saving but is not reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                presenter.saveUpdatedProStatus()

                return false
            }
            else -> return false
        }
    }

    override fun onDestroy() {
        // The presenter's subscriptions are dropped when the screen is destroyed, so
        // pending work stops reaching this view.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.CLIENT_PRO_DETAIL)
    }

    override fun getLocalMemberId(): Long {
        // A missing extra yields 0, which is then passed on as the member id.
        return intent.getLongExtra("extra_local_member_id", 0)
    }

    override fun loadImage(imageId: String) {
        imageLoader.loadThumb(imageId, ImageQualityPath.CLUB_MEMBER_THUMB_220_220).into(image)
    }

    /**
     * maxDate may be null, leaving the start picker with no upper bound; the end picker below
     * never gets a maximum.
     */
    override fun showStartDateDialog(selectedDate: Calendar, minDate: Timestamp, maxDate: Timestamp?) {
        val focusDate = Timestamp.fromMillis(selectedDate.timeInMillis)

        val monthCalendarSetup = MonthCalendarSetup(
            selectedDate = focusDate,
            minDate = minDate,
            maxDate = maxDate
        )

        // The picker hands back a Timestamp, which is turned back into a Calendar before the
        // presenter gets it.
        MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(monthCalendarSetup) { date ->
            presenter.onStartDateChanged(date.toCalendar())
        }.showFrom(screen_container)
    }

    override fun showEndDateDialog(selectedDate: Calendar, minDate: Timestamp) {
        val focusDate = Timestamp.fromMillis(selectedDate.timeInMillis)

        val monthCalendarSetup = MonthCalendarSetup(
            selectedDate = focusDate,
            minDate = minDate,
        )

        MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(monthCalendarSetup) { date ->
            presenter.onEndDateChanged(date.toCalendar())
        }.showFrom(screen_container)
    }

    override fun checkProSwitch() {
        // Removing the listener first keeps this programmatic change from setting presenter.isPro
        // or running the badge animations; setupProSwitch then attaches it again.
        pro_switch.setOnCheckedChangeListener(null)
        pro_switch.isChecked = true
        setupProSwitch()
    }

    override fun uncheckProSwitch() {
        pro_switch.setOnCheckedChangeListener(null)
        pro_switch.isChecked = false
        setupProSwitch()
    }

    /**
     * Sets the final badge state with no animation, unlike animateProBadgeIn and
     * animateProBadgeOut.
     */
    override fun showProBadge() {
        pro_wreath.alpha = 1f
        pro_label.alpha = 1f
        stars.alpha = 1f
    }

    override fun hideProBadgeImmediately() {
        pro_wreath.alpha = 0f
        pro_label.alpha = 0f
        stars.alpha = 0f
    }

    /**
     * Timing: the wreath scales from 0.8 to 1 and fades in over 0 to 200 ms, and the stars fade in
     * over the same span; the label waits 200 ms and then pops from scale 0 with a strong
     * overshoot (tension 3) until 400 ms.
     */
    override fun animateProBadgeIn() {
        pro_label.apply {
            alpha = 0f
            scaleX = 0f
            scaleY = 0f

            this
                .animate()
                .alpha(1f)
                .scaleY(1f)
                .scaleX(1f)
                .setStartDelay(200)
                .setInterpolator(OvershootInterpolator(3f))
                .setDuration(200)
                .start()
        }

        pro_wreath.apply {
            alpha = 0f
            scaleX = 0.8f
            scaleY = 0.8f

            this
                .animate()
                .alpha(1f)
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(200)
                .start()
        }

        stars.apply {
            alpha = 0f

            this
                .animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * The label's animator keeps the delay and overshoot set by animateProBadgeIn, so they are
     * reset to 0 and linear here; the wreath only fades and keeps scale 1.
     */
    override fun animateProBadgeOut() {
        pro_wreath.apply {
            this
                .animate()
                .alpha(0f)
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(200)
                .start()
        }

        stars.apply {
            this
                .animate()
                .alpha(0f)
                .setDuration(200)
                .start()
        }

        pro_label.apply {
            this
                .animate()
                .alpha(0f)
                .scaleY(0f)
                .scaleX(0f)
                .setStartDelay(0)
                .setInterpolator(LinearInterpolator())
                .setDuration(200)
                .start()
        }
    }

    /**
     * The fields become clickable at once, while both containers fade from 0 to 1 over 200 ms.
     */
    override fun showDateFields() {
        start_date.isClickable = true
        end_date.isClickable = true

        start_date_container.apply {
            alpha = 0f

            this
                .animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }
        end_date_container.apply {
            alpha = 0f

            this
                .animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * Same end state as showDateFields with no fade, for setting up the screen.
     */
    override fun showDateFieldsImmediately() {
        start_date.isClickable = true
        end_date.isClickable = true

        start_date_container.alpha = 1f
        end_date_container.alpha = 1f
    }

    /**
     * Clicks are turned off right away; the containers start from full opacity and fade out over
     * 200 ms.
     */
    override fun hideDateFields() {
        start_date.isClickable = false
        end_date.isClickable = false

        start_date_container.apply {
            alpha = 1f

            this
                .animate()
                .alpha(0f)
                .setDuration(200)
                .start()
        }
        end_date_container.apply {
            alpha = 1f

            this
                .animate()
                .alpha(0f)
                .setDuration(200)
                .start()
        }
    }

    override fun hideDateFieldsImmediately() {
        start_date.isClickable = false
        end_date.isClickable = false

        start_date_container.alpha = 0f
        end_date_container.alpha = 0f
    }

    /**
     * GONE removes the button from layout rather than only hiding it.
     */
    override fun showClearButton() {
        clear_button.visibility = View.VISIBLE
    }

    override fun hideClearButton() {
        clear_button.visibility = View.GONE
    }

    /**
     * The hint animation is off while the text changes, so the floating hint moves without
     * animating; the date is shown in the short date style of Language.defaultLocale, and null
     * empties the field.
     */
    override fun setStartDate(date: Date?) {
        start_date_container.isHintAnimationEnabled = false
        if (date != null) {
            val localizedDate = DateFormat.getDateInstance(DateFormat.SHORT, Language.defaultLocale).format(date)
            start_date.setText(localizedDate)
        } else {
            start_date.text = null
        }
        start_date_container.isHintAnimationEnabled = true
    }

    /**
     * Same as setStartDate, but the hint is toggled on end_date_layout rather than a container
     * named like start_date_container.
     */
    override fun setEndDate(date: Date?) {
        end_date_layout.isHintAnimationEnabled = false
        if (date != null) {
            val localizedDate = DateFormat.getDateInstance(DateFormat.SHORT, Language.defaultLocale).format(date)
            end_date.setText(localizedDate)
        } else {
            end_date.text = null
        }
        end_date_layout.isHintAnimationEnabled = true
    }

    override fun showLoadingDialog() {
        // Not cancelable, so the back button does not close it; only hideLoadingDialog does. The
        // previous reference is replaced without being dismissed.
        loadingDialog = LoadingDialog(this, R.string.club_member_pro_loading)
            .apply {
                tintColor = accentColor.color
                setCancelable(false)
                show()
            }
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showSaveError() {
        dialogFactory
            .createMessageDialogFromResId(R.string.general_save_error)
            .show()
    }

    override fun close() {
        finish()
    }

    /**
     * Tapping anywhere on the container flips the switch, which fires the change listener below
     * just as a direct tap would.
     */
    fun setupProSwitch() {
        pro_switch_container.setOnClickListener {
            pro_switch.isChecked = !pro_switch.isChecked
        }

        // Each user toggle stores the new state in presenter.isPro and drives the view through
        // presenter.view: on checks the switch shows the badge and date fields with animation, off
        // hides both.
        pro_switch.setOnCheckedChangeListener { _, isChecked ->
            presenter.apply {
                this.isPro = isChecked
                if (isChecked) {
                    view.animateProBadgeIn()
                    view.showDateFields()
                } else {
                    view.animateProBadgeOut()
                    view.hideDateFields()
                }
            }
        }
    }

    /**
     * Resolves the disabled text colour on each call; it tints both date fields and the clear
     * button icon.
     */
    fun getDisabledTextColor(): Int {
        return ContextCompat.getColor(this, R.color.fg_text_disabled)
    }
}
