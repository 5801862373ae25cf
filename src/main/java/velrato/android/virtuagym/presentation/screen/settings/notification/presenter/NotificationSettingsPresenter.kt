/*
 * Holds the shared state that the notification settings handlers reach through: the model, the
 * view, injected services, a subscription container and time formatting. Each handler class takes
 * this presenter and reads its view and model, so view must be assigned before any handler runs.
 * compositeSubscription collects the subscriptions in one place.
 */
package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.presentation.screen.settings.notification.model.NotificationSettingsModel
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsView
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

class NotificationSettingsPresenter
@Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var model: NotificationSettingsModel

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    internal lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    internal lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: NotificationSettingsView

    val compositeSubscription = CompositeSubscription()

    // Formats a time of day: 13:05 gives 13:05 on a 24-hour clock and 1:05pm otherwise, while 0:00
    // gives 12:00am.
    fun formatTime(hourOfDay: Int, minute: Int, is24HClock: Boolean): String {
        if (is24HClock) {
            return String.format(Locale.ENGLISH, "%d:%02d", hourOfDay, minute)
        } else {
            // midnight and noon are shown as 12
            val hourToShow = if (hourOfDay % 12 == 0) 12 else hourOfDay % 12
            // Hours 0 to 11 are am and hours 12 to 23 are pm, so 12:30 gives 12:30pm.
            val period = if (hourOfDay < 12) "am" else "pm"
            return String.format(Locale.ENGLISH, "%d:%02d%s", hourToShow, minute, period)
        }
    }
}
