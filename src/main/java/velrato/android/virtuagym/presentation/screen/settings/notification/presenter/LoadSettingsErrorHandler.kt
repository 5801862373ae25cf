package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import rx.functions.Action1

class LoadSettingsErrorHandler(val presenter: NotificationSettingsPresenter) : Action1<Throwable?> {
    /**
     * After a failed load the settings list stays hidden. Only the default reminders are shown,
     * plus the booking reminders when the device is registered.
     */
    override fun call(e: Throwable?) {
        presenter.view.hideProgress()
        presenter.view.hideReminderOptions()
        presenter.view.showDefaultReminders()
        if (presenter.model.hasDeviceRegistration()) {
            presenter.view.showBookingReminders()
        }
    }
}
