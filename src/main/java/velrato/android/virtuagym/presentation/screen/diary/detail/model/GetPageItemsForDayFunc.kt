/*
 * Builds the page list for one diary day from its ActivityDiaryDayItems. Items are grouped in the
 * interactor's shared planGrouper: plan activities by matching plan instance, every other activity
 * alone. The LinkedHashMap keeps the order in which groups first appear. Each plan group is
 * followed by a PlanFooterItem, and the flat result goes to the linked-activities grouper.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter.PlanFooterItem
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import rx.functions.Func1

internal class GetPageItemsForDayFunc(
    private val interactor: ActivityDiaryDayInteractor
) : Func1<Any?, List<Any>> {

    override fun call(diaryDayItems: Any?): List<Any> {
        val planGrouper = interactor.planGrouper
        val groupedWithPlanItems = ArrayList<ListItem>()
        // The reset is needed because counters and ids left over from a previous call would
        // otherwise leak into the new keys and matches.
        planGrouper.planInstanceIds.clear()
        planGrouper.planInstanceCount = 0
        planGrouper.activityCount = 0
        planGrouper.groupedItems = LinkedHashMap()

        // Group plan activities per plan instance, every other activity gets its own group
        for (item in diaryDayItems as List<ActivityDiaryDayItem>) {
            if (item.isPartOfPlan) {
                // Reuses the key of the first recorded plan instance this item matches, so one
                // plan's activities stay together even when apart. For example, plan A, a single
                // activity, then plan A again gives plan_instance_1 with two items, then
                // activity_1.
                var key = planGrouper.planInstanceIds.entries.firstOrNull {
                    item.matchesPlanInstance(it.value)
                }?.key
                if (key == null) {
                    planGrouper.planInstanceCount++
                    key = "plan_instance_" + planGrouper.planInstanceCount
                    planGrouper.planInstanceIds[key] = item.planInstanceIds
                }
                val planItems = planGrouper.groupedItems[key] ?: ArrayList()
                planItems.add(item)
                planGrouper.groupedItems[key] = planItems
                continue
            }
            planGrouper.activityCount++
            val key = "activity_" + planGrouper.activityCount
            planGrouper.groupedItems[key] = Collections.singletonList(item)
        }

        // Each plan instance group is closed by a footer item
        for ((key, value) in planGrouper.groupedItems) {
            if (key.contains("plan_instance")) {
                // The footer takes the ids of the group's first item, and every group holds at
                // least one item because it is created by adding one.
                val planInstanceIds = (value[0] as ActivityDiaryDayItem).planInstanceIds
                val planItems = ArrayList<ListItem>(value)
                planItems.add(PlanFooterItem(planInstanceIds))
                groupedWithPlanItems.addAll(planItems)
                continue
            }
            if (key.contains("activity")) {
                groupedWithPlanItems.addAll(value)
            }
        }

        return interactor.linkedActivitiesListItemGrouper.groupLinkedActivities(groupedWithPlanItems) { CreateLinkedActivitiesItemFunction(it) as ListItem }
    }
}
