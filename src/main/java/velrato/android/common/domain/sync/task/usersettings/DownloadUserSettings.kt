/*
 * Fetches the user's settings and saves them to the preferences with the same false flag that
 * SendUserSettings passes after a send; a fetch error skips the save.
 */
package velrato.android.common.domain.sync.task.usersettings

import rx.Single
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import javax.inject.Inject

/** Downloads the user's settings into the preferences. Emits 1. */
class DownloadUserSettings @Inject constructor() {

    @Inject lateinit var userSettingsRequester: UserSettingsRequester
    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    fun download(): Single<Number> = userSettingsRequester.fetchUserSettings().map<Number> {
        userSettingsPrefsDataMapper.save(it, false)
        1
    }
}
