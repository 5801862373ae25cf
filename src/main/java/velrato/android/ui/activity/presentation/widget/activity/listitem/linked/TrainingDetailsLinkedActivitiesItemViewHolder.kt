/*
 * Binds one diary row that groups several linked activities, with a header and a nested
 * RecyclerView (R.id.list) of child rows, and moves that row between DEFAULT, SELECT and REORDER
 * action modes. Entering or leaving a mode turns on a CHANGING-only LayoutTransition on the
 * container, passes the change to the child view holders that are laid out when density is
 * ADVANCED, and then animates the visibility of the header's action_container. When that animation
 * ends, CHANGING is turned off again. Taps, drags and long presses on the header, overlay and drag
 * handle are checked against item.actionMode before going to listeners, so item must be assigned
 * before any of these paths run.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

import android.animation.LayoutTransition
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

class TrainingDetailsLinkedActivitiesItemViewHolder(
    itemView: View,
    val viewHolderBuilder: TrainingDetailsActivityItemViewHolderBuilder,
    val listeners: ActivityDiaryDayLinkedActivitiesListeners<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    selector: CanSelectLinkedActivitiesItemViewHolder<ActivityDiaryDayItem,
            in LinkedActivitiesDiaryDayListItem>
) : CanMoveActivityItemViewHolder(itemView),
    ActivityActionModeViewHolder,
    SwipeableViewHolder,
    SelectableViewHolder {
    /**
     * Holds the constructor's selector under the invariant type; it is set by the cast in init.
     */
    val selector: CanSelectLinkedActivitiesItemViewHolder<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>
    /**
     * Read by every mode, swipe and click path; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: LinkedActivitiesDiaryDayListItem
    lateinit var adapter: TrainingDetailsAdapter

    private class OnItemClickListener(holder: TrainingDetailsLinkedActivitiesItemViewHolder) :
        ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem> {
        /**
         * Item fields are read through this holder when a click happens, so the group reported is
         * the one bound at that moment.
         */
        private val holder: TrainingDetailsLinkedActivitiesItemViewHolder

        override fun onItemClicked(item: ActivityDiaryDayItem) {
            // Reports the group and the child's position in it; List.indexOf uses equals and gives
            // -1 when the child is not in activities.
            holder.listeners.innerOnItemClickedListener
                .onLinkedActivityClicked(holder.item, holder.item.activities.indexOf(item))
        }

        init {
            this.holder = holder
        }
    }

    private class OnItemThumbnailClickListener(holder: TrainingDetailsLinkedActivitiesItemViewHolder) :
        TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener {
        private val holder: TrainingDetailsLinkedActivitiesItemViewHolder
        override fun onThumbnailClicked(diaryItem: ActivityDiaryDayItem) {
            // Passes the whole group plus the tapped child's isStarted flag, not the child itself.
            holder.listeners.innerItemOnThumbnailClickedListener.onThumbnailClicked(holder.item, diaryItem.isStarted)
        }

        init {
            this.holder = holder
        }
    }

    private class OnItemLongClickListener(holder: TrainingDetailsLinkedActivitiesItemViewHolder) :
        TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener {
        private val holder: TrainingDetailsLinkedActivitiesItemViewHolder
        override fun onLongClicked(diaryItem: ActivityDiaryDayItem) {
            // A long press on any child is reported as a long press on the whole group.
            holder.listeners.innerOnItemLongClickedListener.onLongClicked(holder.item)
        }

        init {
            this.holder = holder
        }
    }

    override fun isInDefaultMode(): Boolean {
        return item.actionMode == ActionMode.DEFAULT
    }

    override fun canBeSwiped(): Boolean {
        // Because && short-circuits, in SELECT or REORDER mode the first-activity lookup is
        // skipped and false is returned; in DEFAULT mode an empty activities list, or a null
        // activity or timestamp on the first entry, throws.
        return item.actionMode == ActionMode.DEFAULT && item.activities[0].activity!!.timestamp!!.startOfDay()
            .isBefore(Timestamp.now())
    }

    override fun onDragStart() {
        // Hides the nested list while dragging so only the header moves, and passes 0.95f to
        // scaleTo.
        itemView.findViewById<View>(R.id.list).gone()
        scaleTo(0.95f)
    }

    override fun onDragEnd() {
        // Restores the nested list and passes 1f to scaleTo once the drag ends.
        itemView.findViewById<View>(R.id.list).visible()
        scaleTo(1f)
    }

    override fun enterActionMode() {
        // Must run before any visibility change so the container's height change is animated.
        setupLayoutTransition()
        // Each entry into a mode starts the group unselected.
        item.selected = false
        // Only ADVANCED density passes the mode to the child rows.
        if (item.activities[0].displayDensity
            === DisplayDensity.ADVANCED
        ) {
            var i = 0
            val size = item.activities.size
            // findViewHolderForAdapterPosition returns null for positions that are not laid out,
            // and ?. skips those rows.
            while (i < size) {
                ((itemView.findViewById<View>(R.id.list) as RecyclerView).findViewHolderForAdapterPosition(i) as TrainingDetailsActivityItemViewHolder?)
                    ?.enterActionMode()
                i++
            }
        }
        // Shows the overlay and the controls for the mode before the header constraints change.
        updateActionModeViews()
        val autoTransition = AutoTransition()
        autoTransition.ordering = TransitionSet.ORDERING_TOGETHER
        // 200 ms matches the CHANGING duration set in setupLayoutTransition, so the header and the
        // container animate together.
        autoTransition.duration = 200
        autoTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                // Turns off CHANGING once the header has finished, so later layout changes in the
                // container are not animated.
                finishLayoutTransition()
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        val layout = itemView.findViewById<ConstraintLayout>(R.id.header)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.setVisibility(R.id.action_container, View.VISIBLE)
        // beginDelayedTransition must come before applyTo so the framework captures the state
        // before and after the constraint change.
        TransitionManager.beginDelayedTransition(layout, autoTransition)
        constraintSet.applyTo(layout)
    }

    override fun exitActionMode() {
        setupLayoutTransition()
        item.selected = false
        // The overlay, drag handle and checkbox are hidden at once; only action_container is
        // animated away.
        itemView.findViewById<View>(R.id.linked_activities_action_mode_overlay)
            .gone()
        itemView.findViewById<View>(R.id.linked_activities_drag_handler).gone()
        itemView.findViewById<View>(R.id.linked_activities_checkbox).gone()
        if (item.activities[0].displayDensity
            === DisplayDensity.ADVANCED
        ) {
            var i = 0
            val size = item.activities.size
            while (i < size) {
                val activityItemViewHolder =
                    (itemView.findViewById<View>(R.id.list) as RecyclerView).findViewHolderForAdapterPosition(i) as TrainingDetailsActivityItemViewHolder?
                activityItemViewHolder?.exitActionMode()
                i++
            }
        }
        val layout = itemView.findViewById<ConstraintLayout>(R.id.header)
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        // The order here differs from enterActionMode, but only the position of
        // beginDelayedTransition before applyTo matters.
        constraintSet.setVisibility(R.id.action_container, View.GONE)
        val autoTransition = AutoTransition()
        autoTransition.ordering = TransitionSet.ORDERING_TOGETHER
        autoTransition.duration = 200
        autoTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                finishLayoutTransition()
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        TransitionManager.beginDelayedTransition(layout, autoTransition)
        constraintSet.applyTo(layout)
    }

    fun finishLayoutTransition() {
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            ?.disableTransitionType(LayoutTransition.CHANGING)
    }

    fun setupLayoutTransition() {
        // Creates the LayoutTransition once and reuses it after that; CHANGING is enabled again on
        // each call because finishLayoutTransition turns it off.
        if ((itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition == null) {
            (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition =
                LayoutTransition()
        }
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .setDuration(LayoutTransition.CHANGING, 200)
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .enableTransitionType(LayoutTransition.CHANGING)
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .disableTransitionType(LayoutTransition.CHANGE_APPEARING)
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .disableTransitionType(LayoutTransition.DISAPPEARING)
        (itemView.findViewById<View>(R.id.container) as ViewGroup).layoutTransition
            .disableTransitionType(LayoutTransition.APPEARING)
    }

    fun updateActionModeViews() {
        // The overlay becomes visible in every mode, DEFAULT included, and DEFAULT changes nothing
        // else.
        itemView.findViewById<View>(R.id.linked_activities_action_mode_overlay)
            .visible()
        when (item.actionMode) {
            ActionMode.SELECT -> {
                // SELECT shows the checkbox but leaves the drag handle as it is.
                itemView.findViewById<View>(R.id.linked_activities_checkbox).visible()
                // Passes the bound group to selector.bindSelection.
                selector.bindSelection(item)
            }
            ActionMode.REORDER -> {
                // REORDER swaps the checkbox for the drag handle.
                itemView.findViewById<View>(R.id.linked_activities_checkbox).gone()
                itemView.findViewById<View>(R.id.linked_activities_drag_handler).visible()
            }
            ActionMode.DEFAULT -> {
            }
        }
    }

    // Not a member of core's SelectableViewHolder (yet); override again if it gains one.
    fun clearSelection() {
        selector.clearSelection()
    }

    companion object {
        const val initialPosition = 0
    }

    init {
        // Casts the in-projected constructor parameter to the field's invariant type.
        this.selector = selector as CanSelectLinkedActivitiesItemViewHolder<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>
        itemView.findViewById<View>(R.id.linked_activities_action_mode_overlay)
            .setOnClickListener(View.OnClickListener {
                // Overlay taps toggle the checkbox only in SELECT mode and do nothing in the other
                // modes.
                if (item.actionMode != ActionMode.SELECT) {
                    return@OnClickListener
                }
                val checkbox = itemView.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox)
                checkbox.isChecked = !checkbox.isChecked
            })
        itemView.findViewById<ImageView>(R.id.linked_activities_drag_handler).setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                this@TrainingDetailsLinkedActivitiesItemViewHolder.listeners.dragListener?.onDragStarted(
                    this@TrainingDetailsLinkedActivitiesItemViewHolder
                )
            }
            // Returning true consumes every touch on the handle, including the ones after
            // ACTION_DOWN.
            true
        })
        // Header taps behave like overlay taps: they flip the checkbox only in SELECT mode.
        itemView.findViewById<View>(R.id.header).setOnClickListener {
            if (item.actionMode != ActionMode.SELECT) {
                return@setOnClickListener
            }
            val checkbox = itemView.findViewById<BrandAwareCheckBox>(R.id.linked_activities_checkbox)
            checkbox.isChecked = !checkbox.isChecked
        }
        itemView.findViewById<View>(R.id.header)
            .setOnLongClickListener(View.OnLongClickListener {
                // Outside DEFAULT the long press returns false, so it is not consumed; in DEFAULT
                // the whole group is forwarded and true consumes it.
                if (item.actionMode != ActionMode.DEFAULT) {
                    return@OnLongClickListener false
                }
                this@TrainingDetailsLinkedActivitiesItemViewHolder.listeners.innerOnItemLongClickedListener
                    .onLongClicked(item)
                true
            })
    }
}
