/*
 * Shows one planned or recorded training activity in a day's diary list, with its thumbnail,
 * title, subtitle, optional notes, data section and a done checkmark, and switches the row into
 * selection or reorder mode. bind copies an ActivityDiaryDayItem into the views and sets the click
 * listeners. It ends in bindDataSection for the per-set or cardio data and, for recently changed
 * items, in the done or undone animations of the companion object. enterActionMode and
 * exitActionMode animate the row's constraints between the normal and action-mode layouts, and
 * they clear item.shouldAnimate so later binds refresh the content. Every method reads the
 * lateinit item, so bind must run before any of them or any touch.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.invisible

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem.ActionMode
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The builder supplies the feature flags and optional listeners, each read once at construction. A
 * null listener disables the matching gesture or action-mode control.
 */
class TrainingDetailsActivityItemViewHolder(itemView: View, builderTrainingDetails: TrainingDetailsActivityItemViewHolderBuilder) :
    CanMoveActivityItemViewHolder(itemView),
    ActivityActionModeViewHolder,
    ActivityListItemViewHolderBuilder.IActivityListItemViewHolder,
    SwipeableViewHolder,
    SelectableViewHolder {

    /**
     * Set by the injection call in init, so it is ready before the first bind loads a thumbnail.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Also injected in init; bind uses it to format the duration shown in type 0 subtitles.
     */
    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * When false, the checkbox is never shown in SELECT mode and bindCheckBoxListener hides it.
     */
    private val selectionEnabled = builderTrainingDetails.checkBoxEnabled

    private val longClickListener = builderTrainingDetails.onLongClickedListener

    private val itemClickListener = builderTrainingDetails.itemClickedListener

    private val thumbnailClickListener = builderTrainingDetails.onThumbnailClickedListener

    private val checkBoxChangedListener = builderTrainingDetails.checkBoxChangedListener

    private val dragListener = builderTrainingDetails.onDragListener

    /**
     * Receives set and cardio taps from the data collection views in bindDataSection; each call is
     * skipped while it is null.
     */
    private var advanceStateClickListener = builderTrainingDetails.onAdvanceStateClickedListener

    /**
     * Replaced on every bind. Click lambdas read this property rather than the bind argument, so
     * they act on the item bound most recently.
     */
    lateinit var item: ActivityDiaryDayItem

    init {
        // Injection runs first so that imageLoader and durationFormatter exist before any bind.
        InjectorActivityUI.viewComponent(itemView).injectTrainingDetailsActivityItemViewHolder(this)
        // Swallows clicks on the overlay.
        itemView.findViewById<View>(R.id.drag_overlay).setOnClickListener { }
        // The drag handle area consumes every touch. Only an ACTION_DOWN while the item is in
        // REORDER mode starts a drag, and only when a drag listener was provided.
        itemView.findViewById<FrameLayout>(R.id.action_container).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && item.actionMode == ActionMode.REORDER) {
                dragListener?.onDragStarted(this)
            }
            // Returning true keeps all gestures on the action container from reaching the row's
            // click and long-click listeners.
            true
        }
    }

    /**
     * Joins the workout note and the personal note, treating null as empty. "Warm up" and "Go
     * slow" give "Warm up", two line breaks, then "Go slow". A single non-empty note is returned
     * alone, and two nulls give an empty string.
     */
    private fun buildNoteText(activityEditableData: ActivityEditableData): String {
        val sb = StringBuilder()
        val notes = activityEditableData.personalNote ?: ""
        val description = activityEditableData.workoutNote ?: ""
        sb.append(description)
        // The blank-line separator is added only when both parts are present, so a lone note has
        // no leading or trailing breaks.
        if (notes.isNotEmpty()) {
            if (description.isNotEmpty()) {
                sb.appendLine().appendLine()
            }
            sb.append(notes)
        }
        return sb.toString()
    }

    /**
     * Decides whether the action container is shown. SELECT needs selection enabled and an
     * unrecorded item; REORDER needs a drag listener. DEFAULT and any other mode give false.
     */
    private fun shouldShowActionButtons() = when (item.actionMode) {
        ActionMode.SELECT -> {
            // Recorded items never get a checkbox, even with selection enabled.
            if (!selectionEnabled) {
                false
            } else {
                !item.isRecorded
            }
        }
        // Reordering is offered only when the builder supplied a drag listener.
        ActionMode.REORDER -> {
            dragListener != null
        }
        else -> false
    }

    /**
     * Makes the controls for the current mode visible: the checkbox with its listener for SELECT,
     * the drag handle and overlay for REORDER. Callers check shouldShowActionButtons first.
     */
    private fun showActionModeViews() {
        when (item.actionMode) {
            ActionMode.SELECT -> {
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).visible()
                bindCheckBoxListener()
            }
            ActionMode.REORDER -> {
                itemView.findViewById<ImageView>(R.id.drag_handler).visible()
                itemView.findViewById<View>(R.id.drag_overlay).visible()
            }
            else -> Unit
        }
    }

    /**
     * Rebinding reloads the checkbox state from item.isChecked, and the listener is detached
     * meanwhile so the reload does not report a change.
     */
    override fun onSelectionChanged() {
        bindCheckBoxListener()
    }

    /**
     * Swiping is limited to unrecorded items outside action mode.
     */
    override fun canBeSwiped(): Boolean {
        return item.actionMode == ActionMode.DEFAULT &&
            !item.isRecorded
    }

    /**
     * Only non-recorded DEFAULT items whose planned day has begun are checkable. Today counts
     * because its start of day is already before now. The !! operators throw if activity or
     * plannedFor is null.
     */
    // Not a member of core's SelectableViewHolder (yet); override again if it gains one.
    fun isCheckable(): Boolean {
        return item.actionMode == ActionMode.DEFAULT &&
            !item.isRecorded &&
            item.activity!!.plannedFor!!.startOfDay().isBefore(Timestamp.now())
    }

    /**
     * Clearing shouldAnimate lets later binds refresh the row's content instead of keeping what is
     * on screen.
     */
    override fun enterActionMode() {
        item.shouldAnimate = false
        // Without a drag listener a DEFAULT density row has nothing to change, so no transition
        // runs.
        if (dragListener == null && item.displayDensity == DisplayDensity.DEFAULT) {
            return
        }
        val showActionButtons = shouldShowActionButtons()
        if (showActionButtons) {
            showActionModeViews()
        }
        // Changes go into a ConstraintSet cloned from the current layout, so the visibility and
        // anchor edits can be applied as one animated step.
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.container)
        val thisConstraintLayout = ConstraintSet()
        thisConstraintLayout.clone(constraintLayout)
        if (showActionButtons) {
            thisConstraintLayout.setVisibility(R.id.action_container, View.VISIBLE)
        }
        // In ADVANCED density the data and note sections collapse and the bottom spacer moves up
        // under the thumbnail, giving the same height as a compact row.
        if (item.displayDensity == DisplayDensity.ADVANCED) {
            thisConstraintLayout.connect(R.id.bottom_spacing, ConstraintSet.TOP, R.id.thumbnail, ConstraintSet.BOTTOM)
            thisConstraintLayout.setVisibility(R.id.data_container, View.GONE)
            thisConstraintLayout.setVisibility(R.id.note_text, View.GONE)
        }
        // A 200 ms AutoTransition with all parts running together; exitActionMode uses the same
        // settings so entering and leaving look the same.
        val transition = AutoTransition()
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transition.setDuration(200)
        // beginDelayedTransition has to come before applyTo, or the constraint change would snap
        // into place without animating.
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        thisConstraintLayout.applyTo(constraintLayout)
    }

    /**
     * Always sets or clears the click listeners, and refreshes content only when
     * item.shouldAnimate is false. Clearing listeners matters because recycled holders would
     * otherwise keep the handlers of a previous item.
     */
    override fun bind(item: ActivityListItem) {
        // The cast throws ClassCastException for any other ActivityListItem type.
        item as ActivityDiaryDayItem
        this.item = item
        // Thumbnail taps work only for unrecorded items and only when a thumbnail listener exists.
        if (thumbnailClickListener != null && !item.isRecorded) {
            itemView.findViewById<ImageView>(R.id.thumbnail).setOnClickListener { thumbnailClickListener.onThumbnailClicked(this.item) }
        } else {
            itemView.findViewById<ImageView>(R.id.thumbnail).setOnClickListener(null)
        }
        // Row clicks reach the listener for unrecorded items in any mode, and for recorded items
        // only in DEFAULT mode.
        if (itemClickListener != null &&
            (!item.isRecorded || (item.isRecorded && item.actionMode == ActionMode.DEFAULT))
        ) {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener { itemClickListener.onItemClicked(this.item) }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(null)
        }
        // Long click is limited to unrecorded DEFAULT items. Returning true marks the event
        // consumed, so no normal click follows it.
        if (longClickListener != null &&
            !item.isRecorded &&
            item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnLongClickListener {
                longClickListener.onLongClicked(this.item)
                true
            }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnLongClickListener(null)
        }

        // While shouldAnimate is true the views keep their current content and only the listeners
        // above are rebound.
        if (!item.shouldAnimate) {
            // Outside reorder support or in DEFAULT mode every action-mode control is hidden,
            // which also resets recycled rows.
            if (dragListener == null || item.actionMode == ActionMode.DEFAULT) {
                itemView.findViewById<FrameLayout>(R.id.action_container).gone()
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).gone()
                itemView.findViewById<ImageView>(R.id.drag_handler).gone()
                itemView.findViewById<View>(R.id.drag_overlay).gone()
            } else if (shouldShowActionButtons()) {
                showActionModeViews()
                itemView.findViewById<FrameLayout>(R.id.action_container).visible()
            }

            // Called in every mode; for disabled selection or recorded items it hides the
            // checkbox.
            bindCheckBoxListener()

            // Loads the 180×180 thumbnail resized to the list thumb dimension, and the item's
            // fallback drawable is shown if the load fails.
            val thumbnailFallbackResId = item.thumbnailFallbackResId
            imageLoader.loadThumb(item.thumbnailImageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
                .error(thumbnailFallbackResId)
                .into(itemView.findViewById<ImageView>(R.id.thumbnail))
            itemView.findViewById<TextView>(R.id.title).text = item.title

            // The note icon is shown only in DEFAULT density, as a hint that notes exist. ADVANCED
            // density shows the note text itself in bindDataSection.
            if (item.displayDensity == DisplayDensity.DEFAULT && buildNoteText(item.activityEditableData).isNotEmpty()) {
                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).visible()
            } else {
                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).gone()
            }

            val externalSourceImageResId = item.orderIndex
            // Null and non-positive values hide the image. A shown image sets the note icon to
            // INVISIBLE rather than GONE, so the subtitle padding chosen below still counts it as
            // present.
            if (externalSourceImageResId != null && externalSourceImageResId > 0) {
                itemView.findViewById<ImageView>(R.id.external_source_image).setImageResource(externalSourceImageResId)
                itemView.findViewById<ImageView>(R.id.external_source_image).visible()
                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).invisible()
            } else {
                itemView.findViewById<ImageView>(R.id.external_source_image).gone()
            }

            // Built in steps. For DEFAULT density, type 1 with 3 sets and not started, the result
            // is the "sets" plural for 3, the bullet separator, then the equipment text or the
            // no-equipment string. ADVANCED density starts straight with kcal or equipment.
            var subtitle = ""

            // Only types 0 and 1 add a prefix; any other type gets just the separator.
            if (item.displayDensity == DisplayDensity.DEFAULT) {
                when (item.type) {
                    0 -> {
                        subtitle = subtitle.plus(
                            durationFormatter.formatDuration(
                                item.activity!!.duration,
                                DurationFormatter.DurationFormat.VERY_SHORT
                            )
                        )
                    }
                    1 -> {
                        val amountOfSets = item.activity!!.sets.size
                        subtitle = subtitle.plus(
                            itemView.resources.getQuantityString(
                                R.plurals.sets,
                                amountOfSets,
                                amountOfSets
                            )
                        )
                    }
                }

                // The bullet is appended even when no prefix was added, for types other than 0 and
                // 1.
                subtitle = subtitle.plus("   •   ")
            }

            // Started items show kcal in place of equipment; null or empty equipment falls back to
            // the no-equipment string.
            val equipmentOrEnergy = if (item.isStarted) {
                subtitle.plus(itemView.resources.getString(R.string.amount_kcal, item.activity!!.kcal))
            } else {
                subtitle.plus(
                    if (item.equipment.isNullOrEmpty()) {
                        itemView.resources.getString(R.string.workouts_no_equipment)
                    } else item.equipment
                )
            }
            subtitle = equipmentOrEnergy
            itemView.findViewById<TextView>(R.id.subtitle).text = subtitle

            // The subtitle is indented less when a note icon or source image occupies the leading
            // space, and uses keyline1 when the icon is GONE.
            val leftMargin = if (itemView.findViewById<BrandAwareImageView>(R.id.note_icon).visibility != View.GONE) {
                R.dimen.content_spacing
            } else R.dimen.keyline1
            itemView.findViewById<TextView>(R.id.subtitle).setPadding(itemView.resources.getDimensionPixelSize(leftMargin), 0, 0, 0)

            // Runs after the note icon logic because it sets the note text and data section
            // visibility for ADVANCED density.
            bindDataSection()

            // Animates only items changed within the last 200 ms. With now at 10,000 ms, a change
            // at 9,850 ms passes (9,850 ≥ 9,800) and one at 9,700 ms does not.
            val shouldAnimate = item.isEditableInPlan() &&
                item.showAnimations &&
                item.activity!!.modified.getMillis() >= Timestamp.now().getMillis() - 200

            // The animation waits for the next global layout so green_background has a width and
            // itemView a height, the sizes the circular reveal uses.
            if (shouldAnimate) {
                itemView.findViewById<View>(R.id.green_background).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener at once makes the animation run on the first
                        // layout only, not on every later relayout of the row.
                        itemView.findViewById<View>(R.id.green_background).viewTreeObserver.removeOnGlobalLayoutListener(this)

                        try {
                            if (this@TrainingDetailsActivityItemViewHolder.item.isStarted) {
                                startDoneAnimation(this@TrainingDetailsActivityItemViewHolder)
                            } else {
                                startUndoneAnimation(this@TrainingDetailsActivityItemViewHolder)
                            }
                        } catch (e: IllegalStateException) {
                        }
                    }
                })
            } else {
                // Without an animation the checkmark goes straight to its final state for
                // item.isStarted.
                updateDoneCheckmark()
            }
        }
    }

    /**
     * Action-mode controls are hidden without animation, before the early return, so they
     * disappear in every density.
     */
    override fun exitActionMode() {
        item.shouldAnimate = false
        itemView.findViewById<ImageView>(R.id.drag_handler).gone()
        itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).gone()
        itemView.findViewById<View>(R.id.drag_overlay).gone()
        // DEFAULT density rows without a drag listener skip the transition, since enterActionMode
        // changed nothing for them.
        if (dragListener == null && item.displayDensity != DisplayDensity.ADVANCED) {
            return
        }
        val transition = AutoTransition()
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER)
        transition.setDuration(200)
        val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.container)
        val thisConstraintLayout = ConstraintSet()
        thisConstraintLayout.clone(constraintLayout)
        // Collapses the action container that enterActionMode revealed.
        thisConstraintLayout.setVisibility(R.id.action_container, View.GONE)
        // Undoes the ADVANCED collapse: the data section returns, the note returns only if there
        // is note text, and the spacer is anchored back below the note.
        if (item.displayDensity == DisplayDensity.ADVANCED) {
            thisConstraintLayout.setVisibility(R.id.data_container, View.VISIBLE)
            if (buildNoteText(item.activityEditableData).isNotEmpty()) {
                thisConstraintLayout.setVisibility(R.id.note_text, View.VISIBLE)
            }
            thisConstraintLayout.connect(R.id.bottom_spacing, ConstraintSet.TOP, R.id.note_text, ConstraintSet.BOTTOM)
            // Only onTransitionEnd does work. bindDataSection runs after the layout has been
            // restored and now that actionMode is no longer set, so the data views get their
            // content.
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    bindDataSection()
                }

                override fun onTransitionResume(transition: Transition) {
                }

                override fun onTransitionPause(transition: Transition) {
                }

                override fun onTransitionCancel(transition: Transition) {
                }

                override fun onTransitionStart(transition: Transition) {
                }
            })
        }
        // Same ordering as enterActionMode: begin the delayed transition, then apply the new
        // constraints.
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        thisConstraintLayout.applyTo(constraintLayout)
    }

    /**
     * Fills the expanded data area only for ADVANCED density outside action mode; every other case
     * collapses it and anchors the bottom spacer to the thumbnail.
     */
    private fun bindDataSection() {
        // A row in any action mode collapses its data section even in ADVANCED density, matching
        // the layout that enterActionMode produces.
        if (item.displayDensity != DisplayDensity.ADVANCED || item.actionMode != ActionMode.DEFAULT) {
            itemView.findViewById<FrameLayout>(R.id.data_container).gone()
            itemView.findViewById<TextView>(R.id.note_text).gone()
            // The layout params are edited in place, so the new anchor takes effect on the next
            // layout of the row.
            val layoutParams = itemView.findViewById<Space>(R.id.bottom_spacing).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = R.id.thumbnail
        } else {
            val editableData = item.activityEditableData

            itemView.findViewById<FrameLayout>(R.id.data_container).visible()

            // The spacer is anchored to note_text in this branch even when the note is GONE;
            // ConstraintLayout then positions against the gone view's collapsed location.
            val noteText = buildNoteText(editableData)
            if (noteText.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.note_text).text = noteText
                itemView.findViewById<TextView>(R.id.note_text).visible()
            } else {
                itemView.findViewById<TextView>(R.id.note_text).gone()
            }

            val layoutParams = itemView.findViewById<Space>(R.id.bottom_spacing).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = R.id.note_text

            // Strength activities show the set list, and all others show the cardio view; the
            // unused view is hidden so recycled rows do not show both.
            if (editableData.activityType.isStrength()) {
                val strengthSetCollection = itemView.findViewById<StrengthSetCollectionView>(R.id.strength_data_collection)
                val cardioDataCollection = itemView.findViewById<CardioDataCollectionView>(R.id.cardio_data_collection)

                cardioDataCollection.gone()
                strengthSetCollection.visible()

                // Binding is posted to the main thread queue, so it runs after the visibility
                // changes above have been applied.
                strengthSetCollection.post {
                    strengthSetCollection.bind(editableData, object : StrengthSetCollectionView.Listener {
                        override fun onSetClicked(position: Int) {
                            advanceStateClickListener?.onSetFinished(item, position)
                        }

                        override fun onSetRestClicked(position: Int) {
                            advanceStateClickListener?.onSetChanged(item, position)
                        }

                        override fun onAddSetClicked() {
                            advanceStateClickListener?.onFinishClicked(item)
                        }
                    })
                }
            } else {
                // The cardio view's four taps are each passed to a different callback on
                // advanceStateClickListener, together with the current item.
                val cardioDataCollection = itemView.findViewById<CardioDataCollectionView>(R.id.cardio_data_collection)
                val strengthSetCollection = itemView.findViewById<StrengthSetCollectionView>(R.id.strength_data_collection)

                strengthSetCollection.gone()
                cardioDataCollection.visible()

                // Posted for the same reason as the strength branch: the view is made visible
                // first and bound on a later message.
                cardioDataCollection.post {
                    cardioDataCollection.bind(editableData, object : CardioDataCollectionView.Listener {
                        override fun onDurationClicked() {
                            advanceStateClickListener?.onResumeClicked(item)
                        }

                        override fun onDistanceClicked() {
                            advanceStateClickListener?.onSkipClicked(item)
                        }

                        override fun onSpeedClicked() {
                            advanceStateClickListener?.onStartClicked(item)
                        }

                        override fun onRestClicked() {
                            advanceStateClickListener?.onPauseClicked(item)
                        }
                    })
                }
            }
        }
    }

    /**
     * Selection is possible only with selection enabled and for unrecorded items; otherwise the
     * checkbox is hidden.
     */
    private fun bindCheckBoxListener() {
        if (selectionEnabled && !item.isRecorded) {
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).expandTouchArea()

            // The state is set in a posted runnable, so it runs after the pending checkbox
            // visibility change.
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).post {
                // Detaching the listener before setting isChecked stops the programmatic state
                // change from being reported to checkBoxChangedListener as a user toggle.
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked = item.isChecked
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked ->
                    checkBoxChangedListener?.onCheckBoxChanged(item, isChecked)
                }
            }
        } else {
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).gone()
        }
    }

    /**
     * Puts the checkmark into its final state and resets alpha and scale, which the animations
     * leave at values such as 0 and 0.5.
     */
    private fun updateDoneCheckmark() {
        // INVISIBLE rather than GONE keeps the checkmark's space reserved, so the row layout does
        // not shift when it appears.
        if (item.isStarted) {
            itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).visible()
        } else {
            itemView.findViewById<ImageView>(R.id.done_checkmark).invisible()
        }
    }

    companion object {

        /**
         * Runs when a recent change left the item not started: the checkmark is reset to full
         * size, then shrunk and faded out.
         */
        private fun startUndoneAnimation(holder: TrainingDetailsActivityItemViewHolder) {
            holder.apply {
                // Make the checkmark fully visible before fading it out.
                itemView.findViewById<ImageView>(R.id.done_checkmark).visible()
                itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 1f
                itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 1f
                itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 1f

                // Over 200 ms the checkmark fades to 0 and shrinks to half size, speeding up
                // toward the end.
                itemView.findViewById<ImageView>(R.id.done_checkmark).animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).apply {
                    setDuration(200)
                    setInterpolator(AccelerateInterpolator())
                    setStartDelay(0)

                    // At the end the checkmark is reset and hidden by updateDoneCheckmark, since
                    // the item is not started.
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            updateDoneCheckmark()
                        }
                    })
                }.start()
            }
        }

        /**
         * Timeline from start: reveal and background fade over 0–400 ms, checkmark from 250 to 650
         * ms, sparkles from 300 to 1100 ms. The sparkles' end triggers updateDoneCheckmark, which
         * fixes the checkmark at full opacity and scale.
         */
        private fun startDoneAnimation(holder: TrainingDetailsActivityItemViewHolder) {
            holder.apply {
                // Use two-step animation (first the background is painted green, then the checkmark appears).
                // Initialise the views.
                itemView.findViewById<View>(R.id.green_background).visible()
                itemView.findViewById<View>(R.id.green_background).alpha = 1f

                itemView.findViewById<ImageView>(R.id.done_checkmark).visible()
                itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 0f
                itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 0.5f
                itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 0.5f

                itemView.findViewById<ImageView>(R.id.sparkles).visible()
                itemView.findViewById<ImageView>(R.id.sparkles).scaleX = 0f
                itemView.findViewById<ImageView>(R.id.sparkles).scaleY = 0f
                itemView.findViewById<ImageView>(R.id.sparkles).alpha = 1f

                // Expand the background circle from the left-hand side at half the item's height.
                ViewAnimationUtils.createCircularReveal(
                    itemView.findViewById<View>(R.id.green_background),
                    0,
                    itemView.height / 2,
                    0f,
                    itemView.findViewById<View>(R.id.green_background).width.toFloat()
                ).apply {
                    // The reveal radius grows from 0 to the background width, starting fast and
                    // slowing down.
                    interpolator = DecelerateInterpolator()
                    setDuration(400)
                }.start()

                // Then fade it out again.
                itemView.findViewById<View>(R.id.green_background).animate()?.alpha(0f)?.apply {
                    setDuration(400)
                    setInterpolator(DecelerateInterpolator())
                    setStartDelay(0)
                }?.start()

                // At the same time, we show the green checkmark and scale it up.
                itemView.findViewById<ImageView>(R.id.done_checkmark).animate().alpha(1f).scaleX(1f).scaleY(1f).apply {
                    // The checkmark's 400 ms grow starts at 250 ms, after most of the reveal, so
                    // it appears over the green.
                    setDuration(400)
                    setInterpolator(OvershootInterpolator(3f))
                    // The overshoot tension of 3 makes the checkmark go past full size briefly
                    // before settling at 1.
                    setStartDelay(250)
                }.start()

                // Show the sparkles
                itemView.findViewById<ImageView>(R.id.sparkles).animate().alpha(0f).scaleX(1.8f).scaleY(1.8f).apply {
                    // Sparkles scale to 1.8 while fading out over 800 ms, the longest step, so
                    // their end marks the end of the whole sequence.
                    setDuration(800)
                    setInterpolator(DecelerateInterpolator())
                    // During the 300 ms delay the sparkles stay at scale 0 from the setup above,
                    // so they are not seen before their step starts.
                    setStartDelay(300)
                    setListener(object : AnimatorListenerAdapter() {
                        // When the step starts, the scale jumps from 0 to 0.3, so the sparkles
                        // grow from a small visible size rather than from nothing.
                        override fun onAnimationStart(animation: Animator) {
                            itemView.findViewById<ImageView>(R.id.sparkles).scaleX = 0.3f
                            itemView.findViewById<ImageView>(R.id.sparkles).scaleY = 0.3f
                        }

                        // The final updateDoneCheckmark applies the checkmark state for
                        // item.isStarted, which also covers an item that changed during the
                        // animation.
                        override fun onAnimationEnd(animation: Animator) {
                            updateDoneCheckmark()
                        }
                    })
                }.start()
            }
        }
    }
}
