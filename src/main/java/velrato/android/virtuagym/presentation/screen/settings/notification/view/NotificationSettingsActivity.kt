/*
 * Shows and edits the notification settings: push options kept in the presenter's model, local
 * reminder and vibration values in shared preferences, and the device's push token. onCreate
 * injects the presenter, binds each checkbox and switch to either a model option or a preference
 * key, and registers this activity as the presenter's view. onResume sets visibility from
 * connectivity, the system notification permission and club features, then loads the current
 * settings by zipping the joined-events flag with the fetched user settings. onPause sends the
 * model's user settings to the server and clears the presenter's subscriptions. The remaining view
 * callbacks toggle widgets or open a time picker or radio dialog whose choice is stored in
 * preferences and used to reschedule reminders.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.view

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPaddingNoClip

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.usersettings.UserSettings.UserSettingsOption
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.dialog.view.RadioGroupDialogImpl
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.settings.notification.model.PushSettingsMapper
import velrato.android.virtuagym.presentation.screen.settings.notification.model.ReminderInAdvance
import velrato.android.virtuagym.presentation.screen.settings.notification.model.SendPutRequestForNotificationSettingsAction
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.LoadSettingsErrorHandler
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.LoadedSettingsHandler
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.SettingsCombiner
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationSettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.notification.presenter.NotificationsCheckedHandler
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_notification_settings.*

import rx.Single

class NotificationSettingsActivity : BaseActivity(), NotificationSettingsView {

    /**
     * Filled by the injection call in onCreate; most listeners and view callbacks here reach the
     * model, the reminder controller and the subscriptions through it, so nothing may touch it
     * before that call.
     */
    @Inject lateinit var presenter: NotificationSettingsPresenter
    /**
     * Only its activity is used, as the host of the reminder-in-advance radio dialog.
     */
    @Inject lateinit var dialogFactory: DialogFactory

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_settings)
        // Must run before any code that reads the injected fields; the listeners bound below only
        // touch them when fired, after this call.
        Injector.getActivityComponent(this).injectNotificationSettingsActivity(this)
        (supportFragmentManager.findFragmentByTag("timePicker") as? TimePickerFragment)?.listener =
                workoutReminderTimeSetListener()
        toolbar.setTitle(R.string.notifications)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()
        scroll_view.elevateToolbarOnScroll(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        scroll_view.addNavigationBarPaddingNoClip()
        // Writes the same key that onResume reads back through setChallengeUpdatesEnabled, with
        // true as the default when nothing is stored.
        vibrate_switch.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.sharedPreferences.edit().putBoolean("profile.vibrate_on_push", isChecked).apply()
        }
        settings_checkbox_reminder_workout.expandTouchArea()
        // Workout reminder state goes to the model rather than straight to preferences, unlike the
        // vibrate switch and the booked-events checkbox.
        settings_checkbox_reminder_workout.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setWorkoutReminderEnabled(isChecked)
        }
        settings_checkbox_reminder_booked_events.expandTouchArea()
        // Writes the key that the end of onCreate reads to set this same checkbox, so a change
        // survives recreating the screen.
        settings_checkbox_reminder_booked_events.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.sharedPreferences.edit()
                    .putBoolean("usersettings.reminder.joined_events.enabled", isChecked).apply()
        }
        // Each of these checkboxes maps one-to-one to a UserSettingsOption in the model; the model
        // is sent to the server in onPause, not on each change.
        checkbox_schedule_event.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SCHEDULE_EVENT_BOOKING, isChecked)
        }
        checkbox_like.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_LIKES, isChecked)
        }
        checkbox_social_comments_group_messages.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG, isChecked)
        }
        checkbox_social_comments_blog.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG, isChecked)
        }
        checkbox_social_comments_group_messages_comment.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(
                    UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT,
                    isChecked
            )
        }
        checkbox_social_comments_blog_comment.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(
                    UserSettingsOption.PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT,
                    isChecked
            )
        }
        checkbox_social_private_message.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_PRIVATE_MESSAGE, isChecked)
        }
        checkbox_social_new_group_message.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_NEW_GROUP_MSG, isChecked)
        }
        checkbox_social_follower.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_NEW_FOLLOWER, isChecked)
        }
        checkbox_social_new_profile_message.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_PROFILE_REACTION, isChecked)
        }
        checkbox_social_achievement.setOnCheckedChangeListener { _, isChecked ->
            presenter.model.setSettingOption(UserSettingsOption.PUSH_SOCIAL_ACHIEVEMENT, isChecked)
        }
        // Opens the time picker preset to the stored reminder time; the picked value comes back
        // through workoutReminderTimeSetListener.
        workout_reminder_container.setOnClickListener {
            val workoutReminderTime = presenter.model.reminderNotificationController.reminderTime
            presenter.view.setReminderTime(workoutReminderTime.hourOfDay, workoutReminderTime.minute)
        }
        // Opens the radio dialog with the current in-advance choice preselected.
        joined_event_reminder_container.setOnClickListener {
            val reminderInAdvance = presenter.model.reminderNotificationController.getReminderInAdvance()
            presenter.view.setReminderInAdvance(reminderInAdvance)
        }
        notifications_disabled_text.setOnClickDebouncedListener {
            // Opens the system notification settings of this app, or the general settings on older devices
            val externalActionHandler = presenter.externalActionHandler
            val intent = Intent()
            // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist only from API 26, hence
            // the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, externalActionHandler.context.packageName)
            } else {
                intent.action = Settings.ACTION_SETTINGS
            }
            // Starting an activity from a context that is not an Activity requires this flag, so
            // the start also works for such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            externalActionHandler.context.startActivity(intent)
        }
        // The calls below go through presenter.view, so this assignment has to come before them.
        presenter.view = this

        // Without the schedule feature, showTimePicker hides the schedule header and the
        // schedule-event checkbox.
        if (!presenter.clubFeatures.hasSchedule()) {
            presenter.view.showTimePicker()
        }

        // Setting the checkbox fires the listener bound above when the state changes, so the model
        // receives the same value.
        presenter.view.setWorkoutReminderEnabledState(presenter.reminderNotificationController.isWorkoutReminderEnabled())
        presenter.view.setWeeklyReportEnabled(VelratoAppBase.prefs.getBoolean(
                "usersettings.reminder.joined_events.enabled", true))
    }

    public override fun onPause() {
        super.onPause()
        val model = presenter.model
        val userSettings = model.userSettings
        // Nothing is sent while the model has no settings yet, for example when the load from
        // onResume has not finished.
        if (userSettings != null) {
            // This request is not added to the composite, so the clear below does not cancel it.
            model.userSettingsRequester.putUserSettings(userSettings)
                    .subscribeOnIoObserveOnMain()
                    .subscribeLoggingErrors(SendPutRequestForNotificationSettingsAction)
        }
        // clear() unsubscribes the pending load and token requests but leaves the composite
        // usable, so onResume can add to it again.
        presenter.compositeSubscription.clear()
    }

    public override fun onResume() {
        super.onResume()
        // When connected, the scroll view is shown and the no-connection view hidden; offline, the
        // scroll view is hidden and the no-connection view shown.
        if (presenter.networkDetector.isConnected) {
            presenter.view.showSaveSuccess()
            presenter.view.showBookingReminders()
        } else {
            presenter.view.hideNotificationSettings()
            presenter.view.showNotificationSettings()
        }

        // Checked on every resume, so returning from the system settings opened by the
        // disabled-notifications text updates that text's visibility.
        if (NotificationManagerCompat.from(VelratoAppBase.instance.applicationContext).areNotificationsEnabled()) {
            presenter.view.showProgress()
        } else {
            presenter.view.showNotificationsDisabled()
        }

        // With the reminders feature the workout container and reminder header are shown,
        // otherwise both are hidden.
        if (presenter.clubFeatures.hasReminders()) {
            presenter.view.showNotificationError()
        } else {
            presenter.view.hideBookedEventReminder()
        }
        // Rebinds the notifications switch to whether the model has a device registration, without
        // triggering a token refresh or delete.
        presenter.view.setNewsletterEnabled(presenter.model.hasDeviceRegistration())
        presenter.view.setChallengeUpdatesEnabled(VelratoAppBase.prefs.getBoolean(
                "profile.vibrate_on_push", true))
        // hideNotificationError makes the loader visible while the settings load.
        if (presenter.model.hasDeviceRegistration()) {
            presenter.view.hideNotificationError()
        }
        // zipWith emits once both Singles succeed, combining the joined-events flag with the
        // fetched settings mapped by PushSettingsMapper; if either fails, only
        // LoadSettingsErrorHandler runs.
        val currentSettings = presenter.reminderNotificationController.isJoinedEventsRemindersEnabled()
                .zipWith(
                        presenter.model.userSettingsRequester.fetchUserSettings()
                                .map(PushSettingsMapper(presenter.model)),
                        SettingsCombiner
                )
        // Kept in the composite so that onPause cancels it and no result reaches a paused screen.
        presenter.compositeSubscription.add(
                currentSettings.subscribeOnIoObserveOnMain().subscribe(
                        LoadedSettingsHandler(presenter),
                        LoadSettingsErrorHandler(presenter)
                )
        )

        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.SETTINGS_NOTFICATIONS)
    }

    /**
     * Setting isChecked from code fires the listener bound in onCreate when the state changes, so
     * this also writes PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT into the model; the setters below
     * behave the same way for their checkboxes.
     */
    override fun setReminderSoundEnabled(isEnabled: Boolean) {
        checkbox_social_comments_blog_comment.isChecked = isEnabled
    }

    override fun setWorkoutReminderEnabled(isEnabled: Boolean) {
        checkbox_social_comments_group_messages.isChecked = isEnabled
    }

    override fun setPushNotificationsEnabled(isEnabled: Boolean) {
        checkbox_social_comments_group_messages_comment.isChecked = isEnabled
    }

    override fun setSocialNotificationsEnabled(isEnabled: Boolean) {
        checkbox_social_comments_blog.isChecked = isEnabled
    }

    override fun setMessageNotificationsEnabled(isEnabled: Boolean) {
        checkbox_social_private_message.isChecked = isEnabled
    }

    override fun setClubNewsEnabled(isEnabled: Boolean) {
        checkbox_social_achievement.isChecked = isEnabled
    }

    override fun setBookedEventReminderEnabled(isEnabled: Boolean) {
        checkbox_like.isChecked = isEnabled
    }

    override fun setPromotionsEnabled(isEnabled: Boolean) {
        checkbox_schedule_event.isChecked = isEnabled
    }

    override fun setFollowerNotificationsEnabled(isEnabled: Boolean) {
        checkbox_social_follower.isChecked = isEnabled
    }

    /**
     * Through the vibrate switch's listener this also writes "profile.vibrate_on_push" to
     * preferences.
     */
    override fun setChallengeUpdatesEnabled(isEnabled: Boolean) {
        vibrate_switch.isChecked = isEnabled
    }

    override fun setEmailNotificationsEnabled(isEnabled: Boolean) {
        checkbox_social_new_profile_message.isChecked = isEnabled
    }

    override fun setVibrationEnabled(isEnabled: Boolean) {
        checkbox_social_new_group_message.isChecked = isEnabled
    }

    override fun showSaveSuccess() {
        scroll_view.visible()
    }

    /**
     * A new fragment is built on each call; the "timePicker" tag is what onCreate searches for to
     * reattach the listener after recreation.
     */
    override fun setReminderTime(hour: Int, minute: Int) {
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.hour = hour
        timePickerFragment.minute = minute
        timePickerFragment.listener = workoutReminderTimeSetListener()
        timePickerFragment.show(supportFragmentManager, "timePicker")
    }

    private fun workoutReminderTimeSetListener(): TimePickerDialog.OnTimeSetListener =
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                    // Hour and minute go into two separate edits, and both are applied before the
                    // reminder is rescheduled below.
                    VelratoAppBase.prefs.sharedPreferences.edit()
                            .putInt("usersettings.reminder.workout.hourofday", hourOfDay).apply()
                    VelratoAppBase.prefs.sharedPreferences.edit()
                            .putInt("usersettings.reminder.workout.minute", minute).apply()
                    // The 24-hour flag follows the device setting, so the same time can be shown
                    // as, for example, 19:05 or in a 12-hour form.
                    val is24HourFormat = DateFormat.is24HourFormat(VelratoAppBase.instance.applicationContext)
                    val formattedTime = presenter.formatTime(hourOfDay, minute, is24HourFormat)
                    presenter.view.showMessage(formattedTime)
                    presenter.reminderNotificationController.scheduleWorkoutReminder()
                }
            }

    override fun setReminderInAdvance(selectedReminder: ReminderInAdvance) {
        val title = getString(R.string.joined_event_reminder)
        // Options follow the enum's declaration order, and positions from the dialog are mapped
        // back with values() in the same order; for example, preselecting the third constant gives
        // index 2.
        val options = ReminderInAdvance.values().map { it.toDisplayableString(this) }
        val selectedItem = ReminderInAdvance.values().indexOf(selectedReminder)
        RadioGroupDialogImpl(
                dialogFactory.activity,
                title,
                options,
                object : RadioGroupDialog.Listener {
                    override fun onItemSelected(selectedPosition: Int) {
                        val selected = ReminderInAdvance.values()[selectedPosition]
                        // The choice is stored as its length in seconds, not as the enum constant.
                        VelratoAppBase.prefs.sharedPreferences.edit()
                                .putLong("usersettings.reminder.joined_events.seconds_in_advance", selected.timeInSeconds)
                                .apply()

                        val controller = presenter.reminderNotificationController
                        // Cancels the pending alarms of the booked-event reminders before rescheduling them
                        controller.cancelAlarm(AlarmReceiver::class.java, 192673)
                        Logger.log("Notification: all reminders for booked events cancelled")
                        // Rescheduling is not added to the composite, so leaving the screen does
                        // not cancel it.
                        controller
                                .scheduleJoinedEventsReminders(null)
                                .subscribeOnIoObserveOnMain()
                                .subscribe()
                        // Updates the label so it shows the new choice without reloading the
                        // settings.
                        presenter.view.setBookedEventReminderInAdvance(selected)
                    }

                },
                selectedItem
        ).show()
    }

    /**
     * The label text comes from the same toDisplayableString used for the dialog options.
     */
    override fun setBookedEventReminderInAdvance(bookedEventReminder: ReminderInAdvance) {
        settings_reminder_booked_events.text = bookedEventReminder.toDisplayableString(this)
    }

    override fun setWorkoutReminderEnabledState(enabledWorkoutReminder: Boolean) {
        settings_checkbox_reminder_workout.isChecked = enabledWorkoutReminder
    }

    /**
     * Through the listener bound in onCreate, a change also writes
     * "usersettings.reminder.joined_events.enabled".
     */
    override fun setWeeklyReportEnabled(isEnabled: Boolean) {
        settings_checkbox_reminder_booked_events.isChecked = isEnabled
    }

    override fun showReminderOptions() {
        push_checkboxes.visible()
    }

    override fun showNotificationsDisabled() {
        notifications_disabled_text.visible()
    }

    override fun showNotificationSettings() {
        no_connection.visible()
    }

    override fun showBookingReminders() {
        no_connection.gone()
    }

    override fun showTimePicker() {
        notification_header_schedule.gone()
        checkbox_schedule_event.gone()
    }

    override fun showNotificationError() {
        workout_reminder_container.visible()
        settings_header_reminders.visible()
    }

    override fun hideBookedEventReminder() {
        workout_reminder_container.gone()
        settings_header_reminders.gone()
    }

    override fun hideNotificationError() {
        loader.visible()
    }

    override fun hideNotificationSettings() {
        scroll_view.gone()
    }

    override fun showDefaultReminders() {
        push_checkboxes.gone()
    }

    override fun showProgress() {
        notifications_disabled_text.gone()
    }

    override fun hideReminderOptions() {
        vibrate_switch.visible()
    }

    override fun showBookedEventReminder() {
        vibrate_switch.gone()
    }

    override fun showWorkoutReminders() {
        // The workout container is made visible just before the check, so the divider is shown
        // whenever this runs.
        workout_reminder_container.visible()
        joined_event_reminder_container.visible()
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.visible()
        }
    }

    override fun hideDefaultReminders() {
        // Only touched while the workout container is visible, which mirrors
        // showWorkoutReminders.
        if (workout_reminder_container.visibility == View.VISIBLE) {
            workout_reminder_divider.gone()
        }
        joined_event_reminder_container.gone()
    }

    override fun hideProgress() {
        loader.gone()
    }

    override fun setNewsletterEnabled(isEnabled: Boolean) {
        // Removing the listener first keeps the assignment below from refreshing or deleting the
        // push token; it is bound again right after.
        notifications_switch.setOnCheckedChangeListener(null)
        notifications_switch.isChecked = isEnabled
        notifications_switch.setOnCheckedChangeListener { _, isChecked ->
            val model = presenter.model

            // Stores the flag and updates the model's workout reminder state before the token
            // request starts.
            VelratoAppBase.prefs.sharedPreferences.edit().putBoolean("notifications_enabled", isChecked).apply()
            model.setWorkoutReminderEnabled(isChecked)

            // Refresh when switched on; when switched off, the token is deleted and Single.just(0)
            // gives NotificationsCheckedHandler a value to receive, so it runs in both cases.
            val deviceRegistration = if (isChecked) {
                model.deviceRegistrationDataMapper.refreshToken()
            } else {
                model.deviceRegistrationDataMapper.deleteToken()
                Single.just(0)
            }

            // Added to the composite, so pausing the screen cancels a token request that is still
            // running.
            presenter.compositeSubscription.add(
                    deviceRegistration.subscribeLoggingErrors(NotificationsCheckedHandler(presenter, isChecked))
            )
        }
    }

    override fun showMessage(text: String) {
        settings_reminder_workout_value.text = text
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the closing transition uses these animations.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Wraps a TimePickerDialog so the picker outlives configuration changes; the host must set
     * hour, minute and listener before showing it.
     */
    class TimePickerFragment : DialogFragment() {

        /**
         * Both default to 0, so a picker shown without setting them opens at midnight.
         */
        var hour = 0
        var minute = 0
        lateinit var listener: TimePickerDialog.OnTimeSetListener

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            if (savedInstanceState != null) {
                // After recreation the saved values win; the current fields serve only as
                // fallbacks when a key is missing.
                hour = savedInstanceState.getInt("hour", hour)
                minute = savedInstanceState.getInt("minute", minute)
            }
            return TimePickerDialog(
                    context, listener, hour, minute,
                    DateFormat.is24HourFormat(activity)
            )
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // Saves the values the picker was opened with, which onCreateDialog reads back after
            // recreation.
            outState.putInt("hour", hour)
            outState.putInt("minute", minute)
        }
    }
}
