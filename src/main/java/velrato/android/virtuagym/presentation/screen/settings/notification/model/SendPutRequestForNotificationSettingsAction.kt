package velrato.android.virtuagym.presentation.screen.settings.notification.model

import velrato.android.logging.Logger

/**
 * The settings are sent when the screen is left; the answer is only logged.
 */
object SendPutRequestForNotificationSettingsAction : (Any?) -> Unit {
    override fun invoke(response: Any?) {
        Logger.log("Notification settings sent")
    }
}
