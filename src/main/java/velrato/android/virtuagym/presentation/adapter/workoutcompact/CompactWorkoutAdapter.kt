/*
 * Sets up a multi-type list adapter by registering one delegate per view-type constant in a
 * SparseArray, which the base adapter reads through getDelegateAdapters. Only the workout-preview
 * delegate gets the click listener; the other three delegates take no arguments.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem

class CompactWorkoutAdapter(listener: Listener? = null) : MultiViewTypeAdapter() {

    interface Listener {
        fun onItemClicked(item: WorkoutPreviewListItem)
    }

    companion object {
        const val WORKOUT_ITEM: Int = 0
        const val CREATE_WORKOUT_ITEM: Int = 1

        const val HISTORY_COMPACT_ITEM: Int = 3

        const val HISTORY_FULL_SIZE_ITEM: Int = 4
    }

    /**
     * Filled once in init and keyed by the companion constants, so a view type outside these four
     * keys has no delegate here.
     */
    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters

    init {
        delegateAdapters.put(WORKOUT_ITEM, CompactWorkoutItemDelegateAdapter(listener))
        delegateAdapters.put(HISTORY_COMPACT_ITEM, CompactWorkoutHistoryItemDelegateAdapter())
        delegateAdapters.put(HISTORY_FULL_SIZE_ITEM, FullSizeWorkoutHistoryItemDelegateAdapter())
        delegateAdapters.put(CREATE_WORKOUT_ITEM, CreateWorkoutDelegateAdapter())

        // With stable ids on, RecyclerView expects getItemId to return the same unique id for an
        // item across updates.
        setHasStableIds(true)
    }

}
