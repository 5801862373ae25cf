/*
 * Merges selected activities into one linked group, or splits selected groups back into their
 * members. Both paths rewrite the caller's list in place and save a superset flag on each affected
 * activity. link gathers the selected linkable items, plus the members of any selected group, into
 * one new group placed where the first of them sat. It flags every member but the last and then
 * renumbers all activities through ActivityListItemOrderInteractor. unlink replaces each selected
 * group with its members and clears the flag on those that had it. The database writes run on an
 * IO thread and their results arrive on the main thread.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.zipAll

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.selection.Selectable
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

import javax.inject.Inject

import rx.Single

class ActivityListItemLinkInteractor @Inject constructor() {
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var orderInteractor: ActivityListItemOrderInteractor

    fun link(items: MutableList<ListItem>, createLinkedItem: (List<LinkableActivityListItem>) -> LinkedActivitiesListItem<*>): Single<List<ListItem>> {
        val newItems: MutableList<ListItem> = mutableListOf()
        val linkableItems: MutableList<LinkableActivityListItem> = mutableListOf()

        // Stays -1 until the first selected linkable item or group is seen, then holds that item's
        // index in the original list.
        var linkIndex = -1
        items.forEachIndexed { index, item ->
            if (item is Selectable && item.isSelected()) {
                if (item is LinkableActivityListItem || item is LinkedActivitiesListItem<*>) {
                    if (linkIndex == -1) {
                        linkIndex = index
                    }

                    if (item is LinkableActivityListItem) {
                        if (item.isLinkable) {
                            linkableItems += item
                        } else {
                            // A selected item that cannot be linked keeps its place in the list
                            // and stays outside the new group.
                            newItems += item
                        }
                    } else if (item is LinkedActivitiesListItem<*>) {
                        // Members of an already linked group are folded into the new group in
                        // their existing order.
                        linkableItems += item.activities
                    }
                } else {
                    newItems += item
                }
            } else {
                newItems += item
            }
        }

        val linkedItem = createLinkedItem(linkableItems)
        // linkIndex counts positions in the original list, but selected items have since been
        // removed. For [X, A, B, Y] with A and B selected, linkIndex is 1 and newItems is [X, Y],
        // so the result is [X, group, Y]. If only A and B exist, 0 is not below 0, so the group is
        // appended.
        if (linkIndex < newItems.size) {
            newItems.add(linkIndex, linkedItem)
        } else {
            newItems.add(linkedItem)
        }

        // The caller's list is changed at once, before any database write finishes.
        items.clear()
        items.addAll(newItems)

        val singles: MutableList<Single<*>> = mutableListOf()
        // Every linkable item except the last one gets marked as linked
        for (i in 0..(linkableItems.size - 2)) {
            val item = linkableItems[i]
            // Items already linked to the next one need no write, and a group of fewer than two
            // items loops zero times.
            if (!item.isLinkedToNext) {
                // Loads the stored activity, sets superset on it, marks it changed and saves it,
                // then emits the list item.
                singles += activityRepository.getByLocalId(item.uniqueLocalId)
                        .flatMap { activity ->
                            activity!!.superset = true
                            activity.markAsChanged()
                            activityDataMapper.updateActivity(activity)
                        }
                        .map { item }.subscribeOnIoObserveOnMain()
            }
        }

        // Order numbers are written only after every flag write has finished, and the Single
        // finally emits the rearranged list.
        return singles.zipAll().flatMap {
            orderInteractor.updateOrder(items)
        }.map { items }
    }

    fun unlink(items: MutableList<ListItem>): Single<List<LinkableActivityListItem>> {
        val newItems: MutableList<ListItem> = mutableListOf()
        val linkables: MutableList<LinkableActivityListItem> = mutableListOf()
        items.forEach { item ->
            if (item is Selectable && item.isSelected() && item is LinkedActivitiesListItem<*>) {
                linkables += item.activities
                // Each selected group is replaced by its own members at the group's position,
                // keeping their order.
                newItems += item.activities
            } else {
                newItems += item
            }
        }

        items.clear()
        items.addAll(newItems)

        val singles: MutableList<Single<LinkableActivityListItem>> = mutableListOf()
        linkables.forEach { item ->
            if (item.isLinkedToNext) {
                singles += activityRepository.getByLocalId(item.uniqueLocalId)
                        .flatMap { activity ->
                            activity!!.superset = false
                            activity.markAsChanged()
                            activityDataMapper.updateActivity(activity)
                        }
                        .map { item }.subscribeOnIoObserveOnMain()
            }
        }

        // Emits the list items whose flag was cleared, not the rearranged list.
        return singles.zipAll()
    }
}
