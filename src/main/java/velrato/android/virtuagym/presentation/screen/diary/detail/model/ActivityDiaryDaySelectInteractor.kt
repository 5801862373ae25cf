/*
 * Works on the rows of the training details list through its own selector. markAsDone and
 * markAsUndone load the activity by local id, set its done flag, mark it changed and save it.
 * delete marks the activity deleted through the mapper. updateSelectedActivities applies one such
 * action to each filtered selected activity and zips the results. The selector's items and this
 * class's items are separate lists, and both must be set for selection and the footer lookup to
 * work.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.extensions.zipAll

import rx.Single

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter.PlanFooterItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planheader.PlanHeaderItem

import javax.inject.Inject

/**
 * Acts on the rows of the training details list: marks activities done or undone and deletes
 * them.
 */
class ActivityDiaryDaySelectInteractor @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    val selector = ActivityDiaryDaySelector()

    var items: List<Any> = emptyList()

    /**
     * Judged through the selector's items, so selected rows that are no longer in that list don't
     * count.
     */
    fun isSelectionEmpty() = selector.getSelectedItems().isEmpty()

    fun getSelectionMenuState(): ActivityDiaryDaySelector = selector

    /**
     * The footer closing the plan of a header: the first footer after it.
     */
    fun getPlanFooterItem(planHeaderItem: PlanHeaderItem): PlanFooterItem? =
        items.drop(items.indexOf(planHeaderItem) + 1).filterIsInstance<PlanFooterItem>().firstOrNull()

    fun markAsDone(item: ActivityDiaryDayItem): Single<Int> = setDone(item, true)

    fun markAsUndone(item: ActivityDiaryDayItem): Single<Int> = setDone(item, false)

    /**
     * Marks the activity as deleted instead of removing it; the Single carries the mapper's Int
     * result.
     */
    fun delete(item: ActivityDiaryDayItem): Single<Int> =
        activityRepository.getByLocalId(item.activityInstanceId).flatMap { activityDataMapper.markAsDeleted(it) }

    /**
     * Runs [action] on every selected activity that passes [filter].
     */
    fun updateSelectedActivities(
        filter: (ActivityDiaryDayItem) -> Boolean,
        action: (ActivityDiaryDayItem) -> Single<*>
    ): Single<List<Any?>> = zipAll(selector.getSelectedActivityItems().filter(filter).map(action))

    private fun setDone(item: ActivityDiaryDayItem, isDone: Boolean): Single<Int> =
        activityRepository.getByLocalId(item.activityInstanceId).flatMap { activity ->
            activity.done = isDone
            activity.markAsChanged()
            activityDataMapper.updateActivity(activity)
        }
}
