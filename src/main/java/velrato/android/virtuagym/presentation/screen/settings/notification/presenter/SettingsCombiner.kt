package velrato.android.virtuagym.presentation.screen.settings.notification.presenter

import velrato.android.common.domain.model.usersettings.UserSettings
import rx.functions.Func2

/**
 * Combine the schedule availability with the user's settings options.
 */
object SettingsCombiner : Func2<Boolean, UserSettings, Pair<Boolean, UserSettings>> {
    /**
     * A null settings value throws here and fails the combined stream.
     */
    override fun call(t1: Boolean, t2: UserSettings?): Pair<Boolean, UserSettings> {
        return Pair(t1, t2!!)
    }
}
