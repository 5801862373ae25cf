/*
 * Sends the stored settings only while the preferences mark them as modified, and saves them back
 * with false once the PUT has succeeded.
 */
package velrato.android.common.domain.sync.task.usersettings

import rx.Single
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import javax.inject.Inject

/** Sends the settings changed on the device; emits how many were sent (0 when nothing changed). */
class SendUserSettings @Inject constructor() {

    @Inject lateinit var userSettingsRequester: UserSettingsRequester
    @Inject lateinit var userSettingsMapper: UserSettingsMapper
    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    fun send(): Single<Number> {
        // When nothing is modified, the call emits 0 and sends no request.
        if (!userSettingsPrefsDataMapper.isModified) return Single.just(0)
        val settings = userSettingsPrefsDataMapper.load()
        return userSettingsRequester.putUserSettings(settings).map<Number> {
            userSettingsPrefsDataMapper.save(settings, false)
            // Emits the number of options in the loaded settings; for example, 4 options give 4.
            settings.options.size
        }
    }
}
