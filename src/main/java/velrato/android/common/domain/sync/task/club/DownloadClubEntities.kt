/*
 * Implements Func1 so it can follow a step that emits a Long, whose value it ignores; zip
 * subscribes to the three club tasks and emits 0 only after all three succeed, while the first
 * error fails the whole Single.
 */
package velrato.android.common.domain.sync.task.club

import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/** Downloads what belongs to the user's clubs: banners, app settings and goals. Emits 0. */
class DownloadClubEntities @Inject constructor() : Func1<Long, Single<Number>> {

    @Inject lateinit var clubBannerSyncTask: ClubBannerSyncTask
    @Inject lateinit var clubAppSettingsSyncTask: ClubAppSettingsSyncTask
    @Inject lateinit var clubGoalSyncTask: ClubGoalSyncTask

    override fun call(ignored: Long): Single<Number> =
        Single.zip<Any, Any, Any, Number>(
            Single.create(clubBannerSyncTask),
            Single.create(clubAppSettingsSyncTask),
            Single.create(clubGoalSyncTask)
        ) { _, _, _ -> 0 }
}
