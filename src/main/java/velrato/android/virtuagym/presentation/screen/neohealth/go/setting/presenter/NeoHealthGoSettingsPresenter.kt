/*
 * Presenter for the device settings screen. It reads profile values from model and userDetails,
 * formats them through resourceRetriever and dateFormatter, and pushes the resulting text to view.
 * The call and WhatsApp switches go through the reminder interactor, and the call switch first
 * waits for a runtime-permission callback. The three sync actions near the end drive
 * syncingDialog. view and syncingDialog are not injected, so both must be assigned before any
 * method that touches them runs.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Toast
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class NeoHealthGoSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var neoHealthGoServiceBus: NeoHealthGoServiceBus

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var neoHealthGoReminderInteractor: NeoHealthGoReminderInteractor

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var packageManager: PackageManager

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set by the owner of this presenter. Every show and enable method calls it, so using one
     * before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Must hold a dialog, for example one from createSyncingDialog, before dismissSyncingDialog or
     * any of the sync actions runs.
     */
    lateinit var syncingDialog: JStyleSyncingDialog

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var model: NeoHealthGoSettingsModel

    private val compositeSubscription = CompositeSubscription()

    /**
     * Builds a dialog labelled with the connecting string. Cancelling it dismisses the dialog
     * through the helper, cancels the model's sync process and stops the Bluetooth scan. It then
     * sends the controller's service intent through the controller's own context.
     */
    private fun createSyncingDialog(): JStyleSyncingDialog {
        val syncingDialog = JStyleSyncingDialog(activity, activity.getString(R.string.connecting))
        syncingDialog.setOnCancelListener {
            dismissSyncingDialog()
            // Stop the running sync when the user cancels the dialog
            model.syncProcess.cancel()
            model.bluetoothController.stopScan()
            val neoHealthGoController = model.neoHealthGoController
            val intent = neoHealthGoController.commandFactory.createServiceIntent()
            neoHealthGoController.context.startService(intent)
        }
        return syncingDialog
    }

    /**
     * Sets the view to the profile-complete state before dismissing. Both the cancel path and the
     * device-not-found path therefore leave that state shown, whatever updateSetupState last
     * decided.
     */
    private fun dismissSyncingDialog() {
        view.showProfileComplete()
        syncingDialog.dismiss()
    }

    fun updateSetupState() {
        // Reads the preference directly with a default of 10000, so a missing key counts as set.
        // Only a stored value of 0 or below makes the target unset.
        val targetSet = VelratoAppBase.prefs.getInt("device.neo_health_go.daily_target", 10000) > 0
        val ageSet = model.getAge() > 0
        // A birthday whose millis are 0 or negative counts as not set. For example, a birthday of
        // 31 Dec 1969 gives negative millis and marks the profile incomplete.
        val birthDaySet = model.userDetails.birthday.getMillis() > 0

        // All three checks must pass. A single failing value shows the incomplete state.
        if (targetSet && ageSet && birthDaySet) {
            view.showProfileComplete()
        } else {
            view.showProfileIncomplete()
        }
    }

    fun showBirthDayText() {
        val dateText = dateFormatter.formatTimestampLocalized(
            DateFormatter.DateFormat._1_01_1970_HYPHENATED, model.userDetails.birthday
        )
        // Produces the date followed by the age in parentheses, for example "<date> (34)", using
        // the default locale's formatting.
        view.showBirthDayTextValue(java.lang.String.format("%s (%s)", dateText, model.getAge()))
    }

    fun showDailyTarget() {
        val dailyTarget = model.getDailyTarget()
        // A target of 0 or below shows a dash instead of a step count.
        val dailyTargetText = if (dailyTarget > 0) {
            resourceRetriever.getFormattedInt(R.string.steps, dailyTarget)
        } else {
            "-"
        }
        view.showDailyTargetText(dailyTargetText)
    }

    fun showGender() {
        view.showGenderText(
            resourceRetriever.getString(model.getGender().nameResId)
        )
    }

    fun showHeight() {
        view.showHeightValue(
            userDetails.formattedHeight
        )
    }

    fun showMaxHeartRate() {
        view.showMaxHeartRateValue(userDetails.maxHeartRate)
    }

    /**
     * Callback for the permission request. On a grant, the interactor is enabled before the view
     * updates. On a refusal, only the view changes, and the interactor's stored state is left as
     * it was.
     */
    private val enableCallNotificationAction = Action1<PermissionResult> { permissionResult: PermissionResult ->
        if (permissionResult.isGranted()) {
            neoHealthGoReminderInteractor.enableCallNotification()
            view.showCallNotificationEnabled()
        } else {
            view.showCallNotificationDenied()
        }
    }

    /** The switch asks for the phone-state and contacts permissions; granted, calls are forwarded. */
    fun enableCallNotification() {
        // Both permissions are requested in one call, and the single result decides the outcome
        // through enableCallNotificationAction.
        permissionRequester.requestPermissions(
            arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS),
            enableCallNotificationAction
        )
    }

    fun disableCallNotification() {
        // Disabling reuses the denied view state, so a refusal and a switch-off look the same.
        neoHealthGoReminderInteractor.disableCallNotification()
        view.showCallNotificationDenied()
    }

    fun showCallNotification() {
        if (neoHealthGoReminderInteractor.isCallNotificationEnabled()) {
            view.showCallNotificationEnabled()
        } else {
            view.showCallNotificationDenied()
        }
    }

    /** The WhatsApp switch needs the listener's notification access; without it the system's access screen opens. */
    fun enableWhatsAppNotification() {
        // A false return shows the switch as off and opens the system notification-listener
        // settings. Nothing here retries the enable call after the user returns.
        if (neoHealthGoReminderInteractor.enableWhatsAppNotification()) {
            view.showWhatsAppNotificationEnabled()
        } else {
            view.showWhatsAppNotificationDenied()
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    fun disableWhatsAppNotification() {
        neoHealthGoReminderInteractor.disableWhatsAppNotification()
        view.showWhatsAppNotificationDenied()
    }

    fun showWhatsAppNotification() {
        if (neoHealthGoReminderInteractor.isWhatsAppNotificationEnabled()) {
            view.showWhatsAppNotificationEnabled()
        } else {
            view.showWhatsAppNotificationDenied()
        }
    }

    /**
     * Dismisses the dialog directly rather than through dismissSyncingDialog, so the profile
     * indicator is untouched. It then stores the current time as the last sync and opens the steps
     * metric detail.
     */
    private val syncFinishedAction = Action1<Any> {
        syncingDialog.dismiss()
        neoHealthGo.setLastSyncTimestamp(Timestamp.now())
        navigator.navigateToMetricDetail("steps")
    }

    /**
     * The progress value is passed unchanged to the dialog.
     */
    private val packetReceivedAction = Action1<Int> { newSyncProgress: Int ->
        syncingDialog.showSyncProgress(newSyncProgress)
    }

    /**
     * Goes through the helper, which also sets the profile-complete state, then shows a long toast
     * saying the device is not in range.
     */
    private val deviceNotFoundAction = Action1<Any?> {
        dismissSyncingDialog()
        val message = resourceRetriever.getString(R.string.bluetooth_device_not_in_range)
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

}
