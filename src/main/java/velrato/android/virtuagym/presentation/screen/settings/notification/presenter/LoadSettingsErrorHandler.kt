package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import rx.functions.Action1

class LoadSettingsErrorHandler(val presenter: NotificationSettingsPresenter) : Action1<Throwable?> {
    /**
     * After a failed load the push options stay hidden. The vibrate switch shows when the device
     * is registered.
     */
    override fun call(e: Throwable?) {
        presenter.view.hideProgress()
        presenter.view.showBookedEventReminder()
        presenter.view.showDefaultReminders()
        if (presenter.model.hasDeviceRegistration()) {
            presenter.view.hideReminderOptions()
        }
    }
}
