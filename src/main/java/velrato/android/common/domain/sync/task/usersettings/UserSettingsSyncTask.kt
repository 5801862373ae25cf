package velrato.android.common.domain.sync.task.usersettings

import rx.Single
import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject

/** Sends the settings changed on the device, then downloads the user's settings. */
class UserSettingsSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var downloadUserSettings: DownloadUserSettings
    @Inject lateinit var sendUserSettings: SendUserSettings

    override fun sync(): Single<Number> = Single.defer { sendUserSettings.send() }.flatMap { downloadUserSettings.download() }
}
