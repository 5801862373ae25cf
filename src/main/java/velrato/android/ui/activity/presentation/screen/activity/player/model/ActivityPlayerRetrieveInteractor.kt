package velrato.android.ui.activity.presentation.screen.activity.player.model

import rx.Single
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import javax.inject.Inject

/** Loads the activities of the player; queryStartTime times the load for the log. */
class ActivityPlayerRetrieveInteractor @Inject constructor() {

    @Inject lateinit var activityInfoRepository: ActivityInfoRepository

    var queryStartTime: Long = 0L

    /** The activities with these local ids, in the same order. */
    fun retrieveActivityInfos(activityLocalIds: List<Long?>): Single<MutableList<ActivityInfo>> {
        queryStartTime = System.currentTimeMillis()
        val queries = activityLocalIds.filterNotNull().map { activityInfoRepository.getByLocalId(it) }
        if (queries.isEmpty()) return Single.just(mutableListOf())
        return Single.zip(queries) { infos -> infos.map { it as ActivityInfo }.toMutableList() }
    }
}
