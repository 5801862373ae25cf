/*
 * Acts on a change of the notifications switch, ignoring the emitted value and choosing its view
 * calls from the enabled flag fixed at construction.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

class NotificationsCheckedHandler(val presenter: NotificationSettingsPresenter, val enabled: Boolean) : (Any?) -> Unit {
    override fun invoke(checked: Any?) {
        if (enabled) {
            presenter.view.showReminderOptions()
            presenter.view.hideReminderOptions()
        } else {
            presenter.view.showBookedEventReminder()
            presenter.view.showDefaultReminders()
        }
    }
}
