/*
 * Acts as the presenter's passive view for the NeoHealth Go settings. onCreate wires the presenter
 * and the two notification switches, and each onResume asks the presenter to push every value
 * again through the View callbacks. The switches forward changes as enable or disable calls; the
 * presenter answers through the Enabled and Denied callbacks, which set the switch state. The
 * content is hidden for no device or the empty state and shown once a device is connected, while
 * the loader follows syncing.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.data.Gender
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.View
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_device_settings_neo_health_go.*
import java.util.Calendar
import javax.inject.Inject

/**
 * The NeoHealth Go settings: the profile values the tracker uses and its daily step target.
 */
class NeoHealthGoSettingsActivity : BaseActivity(), View {

    @Inject lateinit var presenter: NeoHealthGoSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings_neo_health_go)
        Injector.getActivityComponent(this).injectNeoHealthGoSettingsActivity(this)
        toolbar.setTitle(R.string.device_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // The view is set before any presenter call, because the presenter reports all values
        // through it.
        presenter.view = this
        setImage(R.drawable.neo_health_go_detail)
        // The header text takes the presenter's accent colour once, at creation.
        showAccentColor(presenter.accentColor.color)
        // Setting isChecked in showCallNotificationEnabled or showCallNotificationDenied also
        // fires this listener when the state changes, so a value shown by the presenter comes back
        // to it as an enable or disable call.
        call_notification_switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) presenter.enableCallNotification() else presenter.disableCallNotification()
        }
        // Works like the call switch: a programmatic isChecked change in the WhatsApp callbacks
        // also reaches the presenter.
        whatsapp_notification_switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) presenter.enableWhatsAppNotification() else presenter.disableWhatsAppNotification()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reads all values again, so edits made while the screen was away show on
        // return.
        presenter.updateSetupState()
        presenter.showGender()
        presenter.showHeight()
        presenter.showBirthDayText()
        presenter.showMaxHeartRate()
        presenter.showDailyTarget()
        presenter.showCallNotification()
        presenter.showWhatsAppNotification()
    }

    override fun finish() {
        super.finish()
        // The exit slides this screen out to the right while the previous one comes in from the
        // background.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Hides the content, the same as showNoDevice.
     */
    override fun showEmptyState() {
        settings_content.gone()
    }

    override fun showAccentColor(color: Int) {
        device_setting_header.setTextColor(color)
    }

    override fun showDeviceConnected() {
        settings_content.visible()
    }

    override fun setImage(drawableResId: Int) {
        image.setImageResource(drawableResId)
    }

    override fun showProfileComplete() {
        profile_incomplete.gone()
    }

    override fun showProfileIncomplete() {
        profile_incomplete.visible()
    }

    override fun showNoDevice() {
        settings_content.gone()
    }

    override fun showGenderText(genderText: String) {
        device_setting_gender.text = genderText
    }

    override fun showHeightValue(height: String) {
        device_setting_height.text = height
    }

    /**
     * The birthday is shown only as text, through showBirthDayTextValue.
     */
    override fun showCurrentBirthday(currentBirthday: Calendar) {}

    override fun showBirthDayTextValue(birthDayText: String) {
        device_setting_birthday.text = birthDayText
    }

    override fun showMaxHeartRateValue(maxHeartRate: Int) {
        device_setting_max_heart_rate.text = maxHeartRate.toString()
    }

    override fun showDailyTargetText(dailyTargetText: String) {
        device_setting_daily_target.text = dailyTargetText
    }

    /**
     * Shows the current target only as the dialog's message; the dialog has no buttons or input.
     */
    override fun showDailyTargetDialog(title: String, currentDailyTarget: Int) {
        AlertDialog.Builder(this).setTitle(title).setMessage(currentDailyTarget.toString()).show()
    }

    /**
     * The loader stays visible until showSyncingFinished hides it.
     */
    override fun showSyncingStarted() {
        loader.visible()
    }

    override fun showSyncingFinished() {
        loader.gone()
    }

    /**
     * The gender is shown only as text, through showGenderText.
     */
    override fun showGender(currentGender: Gender) {}

    override fun showCallNotificationEnabled() {
        call_notification_switch.isChecked = true
    }

    override fun showCallNotificationDenied() {
        call_notification_switch.isChecked = false
    }

    override fun showWhatsAppNotificationEnabled() {
        whatsapp_notification_switch.isChecked = true
    }

    override fun showWhatsAppNotificationDenied() {
        whatsapp_notification_switch.isChecked = false
    }

    /**
     * Lets the presenter show any dialog it builds without holding this activity.
     */
    override fun showDialog(dialog: Dialog) {
        dialog.show()
    }
}
