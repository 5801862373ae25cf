package velrato.android.virtuagym.presentation.screen.diary.detail.model

import androidx.core.util.Pair
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper

import java.util.LinkedHashMap

import javax.inject.Inject

/**
 * Turns the activities of a day into the rows of the training details list: plan activities
 * grouped per plan instance and closed by a footer, linked activities in one row.
 */
class ActivityDiaryDayInteractor @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject internal lateinit var repository: ActivityDiaryDayItemRepository
    @Inject lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper

    /**
     * The working state of one grouping, reset at its start.
     */
    class PlanGrouper {
        val planInstanceIds = LinkedHashMap<String, Pair<Long, Long>>()
        var planInstanceCount = 0
        var activityCount = 0
        var groupedItems: LinkedHashMap<String, MutableList<ListItem>> = LinkedHashMap()
    }

    val planGrouper = PlanGrouper()

    @Suppress("UNCHECKED_CAST")
    fun createPageItems(diaryDayItems: Any?): List<ListItem> = GetPageItemsForDayFunc(this).call(diaryDayItems) as List<ListItem>
}
