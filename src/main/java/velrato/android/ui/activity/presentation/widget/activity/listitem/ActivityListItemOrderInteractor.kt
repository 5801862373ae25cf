/*
 * Saves the on-screen order of activities. The list is flattened so that each linked group
 * contributes its members in sequence, and list items of any other type are skipped. Each
 * remaining activity is loaded by its local id and saved with a 1-based order number. All the
 * writes are combined into one Single, and no thread switching is applied here.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.common.extensions.zipAll

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

import javax.inject.Inject

import rx.Single

class ActivityListItemOrderInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    fun updateOrder(items: List<ListItem>): Single<*> {
        val copy: MutableList<LinkableActivityListItem> = mutableListOf()
        // Flattening [A, group(B, C), D] gives [A, B, C, D].
        items.forEach { item ->
            when (item) {
                is LinkableActivityListItem ->
                    copy += item
                is LinkedActivitiesListItem<*> ->
                    copy += item.activities
            }
        }

        val singles: MutableList<Single<*>> = mutableListOf()
        // The order is index + 1, so in that example A gets 1, B 2, C 3 and D 4, and any stored
        // activity that is not in the list keeps its old order.
        copy.forEachIndexed { index, item ->
            singles += activityRepository.getByLocalId(item.uniqueLocalId)
                    .flatMap { activity ->
                        activity!!.order = index + 1
                        activity.markAsChanged()
                        activityDataMapper.updateActivity(activity)
                    }
        }

        return singles.zipAll()
    }
}
