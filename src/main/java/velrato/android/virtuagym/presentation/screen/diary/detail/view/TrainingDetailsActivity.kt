/*
 * Shows one diary day's training: a header with cover image, title, plan day, calories and
 * duration, above a list of activities the user can mark done, play, edit, select, reorder and
 * delete. The activity is the passive view of TrainingDetailsPresenter. onCreate injects
 * dependencies, builds the adapter and touch helpers, and only then assigns presenter.view. After
 * that, most user events go straight to the presenter, which calls back through the View methods
 * here. Two flags, reorderMode and selectMode, decide which options menu is inflated, whether
 * pull-to-refresh works and how the play button and bottom menu animate. Results from the editor,
 * activity browser and QR scanner arrive in onActivityResult and are handed to the presenter.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.setOnClickDebouncedAction
import velrato.android.common.extensions.addIfNotNull
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.filterDiaryDayItems
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.setSelectableItemBackground
import com.google.android.material.appbar.AppBarLayout
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.branding.PrimaryDarkColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayItemChangeInfo
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.ActivityDiaryDayLinkedActivitiesListeners
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolderBuilder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsAdapter
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemDragTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityDiaryDayItemAnimator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesDiaryDayListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.deletePlanFromAllDays
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.deletePlanFromDayAndFuture
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_training_details.*
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import kotlin.Lazy
import kotlinx.coroutines.launch

class TrainingDetailsActivity : BaseActivity(), TrainingDetailsPresenter.View, MovableItemTouchHelperCallback.Listener,
    ActivityListItemViewHolderBuilder.OnItemClickedListener<ActivityDiaryDayItem>,
    TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener,
    ActivityActionModeViewHolder.OnDragListener,
    TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener,
    ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<ActivityDiaryDayItem>,
    LinkedActivitiesItemViewHolder.OnItemClickedListener<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    ActivityDiaryDayLinkedActivitiesListeners.OnThumbnailClickedListener<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    ActivityDiaryDayLinkedActivitiesListeners.OnLongClickedListener<ActivityDiaryDayItem, LinkedActivitiesDiaryDayListItem>,
    TrainingDetailsButtonDelegateAdapter.OnTrainingDetailsButtonClickedListener {

    /**
     * setActionMode sets these flags and exitActionMode clears them. onCreateOptionsMenu checks
     * reorderMode first, so if both were true the done menu would win over the cancel menu.
     */
    private var reorderMode: Boolean = false
    private var selectMode: Boolean = false
    /**
     * Read only in onPrepareOptionsMenu. Each setter below calls invalidateOptionsMenu so the item
     * visibility is applied again.
     */
    private var selectActivitiesMenuVisible: Boolean = false
    private var deleteTrainingMenuVisible: Boolean = false
    /**
     * showNoContent sets this and showContent clears it. While it is true and no action mode is
     * active, no options menu is inflated at all.
     */
    private var noContentShown = false

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var primaryDarkColor: PrimaryDarkColor

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Not injected: onCreate creates it, so any View method that touches it before onCreate has
     * run throws an uninitialized-property error.
     */
    lateinit var adapter: TrainingDetailsAdapter

    @Inject
    lateinit var presenter: TrainingDetailsPresenter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Created at construction with this activity as its listener, but attached to the list only in
     * onCreate. onDragStarted starts each drag on it by hand.
     */
    private val dragTouchHelper = ItemTouchHelper(TrainingDetailsListItemDragTouchHelperCallback(this))
    /**
     * True while the play button follows the app bar offset. setActionMode clears it, and
     * exitActionMode sets it again only once the scale-back animation ends, so the offset listener
     * does not overwrite a running animation.
     */
    var playFabAtOrigin = true

    /**
     * Read from the launching intent on first access only. A missing extra, or one of another
     * type, gives null because of the safe cast, and the plan getters below turn that into
     * defaults.
     */
    private val diaryWorkoutItemLazy: Lazy<DiaryWorkoutItem?> = lazy {
        intent.getSerializableExtra(EXTRA_DIARY_WORKOUT_ITEM) as? DiaryWorkoutItem
    }

    override fun onLinkedActivityCheckedChanged(item: LinkedActivitiesDiaryDayListItem, checked: Boolean) {
        presenter.setLinkedItemSelected(item, checked)
    }

    override fun uncheckSelectAll() = setSelectAllChecked(false)

    /**
     * Only flips the flag. onPrepareOptionsMenu applies the visibility after
     * invalidateOptionsMenu.
     */
    override fun showDeleteTrainingMenu() {
        deleteTrainingMenuVisible = true
        invalidateOptionsMenu()
    }

    /**
     * The pause button opens the editor with the REST field focused at set position 0, on the
     * item's own editable data.
     */
    override fun onPauseClicked(item: ActivityDiaryDayItem) {
        presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.REST, 0, item.activityEditableData)
    }

    /**
     * A left-to-right gradient from the injected dark branding color to the primary branding color
     * fills the cover in place of an image.
     */
    override fun showCoverGradient() {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                primaryDarkColor.color, primaryColor.color
            )
        )
        cover_image.setImageDrawable(gradientDrawable)
    }

    override fun checkSelectAll() {
        setSelectAllChecked(true)
    }

    override fun scrollToBottom() {
        // Posted so the scroll runs after pending adapter changes are laid out. max(0, …) turns an
        // empty adapter's -1 into position 0.
        list.post {
            list.scrollToPosition(Math.max(0, adapter.itemCount - 1))
        }
    }

    override fun showContent() {
        swipe_refresh.visible()
        play_fab.visible()
        activity_list_header_title.visible()
        no_content.gone()
        noContentShown = false
        invalidateOptionsMenu()
    }

    override fun showNoContent() {
        // The list, play button and header title hide, and the placeholder takes their place.
        swipe_refresh.gone()
        play_fab.gone()
        // Made invisible rather than gone, so the title still takes up its room in the list
        // header, whose height is subtracted below.
        activity_list_header_title.invisible()
        val params = no_content.layoutParams as CoordinatorLayout.LayoutParams
        // The placeholder fills what is left below the app bar and list header: for example 1800 -
        // 600 - 120 gives 1080 px.
        params.height = screen_container.height - appbar.height - list_header.height
        no_content.layoutParams = params
        no_content.visibility = View.VISIBLE
        noContentShown = true
        invalidateOptionsMenu()
    }

    override fun showConfirmation(confirmationText: String) {
        confirmation_view.setTitle(confirmationText)
        confirmation_view.show()
    }

    /**
     * A long press selects the whole linked group and enters SELECT mode through presenter.view,
     * which onCreate set to this activity.
     */
    override fun onLongClicked(item: LinkedActivitiesDiaryDayListItem) {
        presenter.setLinkedItemSelected(item, true)

        presenter.view.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun showDeleteOptions(optionResIds: List<Int>) {
        // The strings keep the order of the ids, because the dialog's click index which is used
        // directly as an index into presenter.deleteOptions. onOptionsItemSelected builds the ids
        // from deleteOptions in that same order.
        val stringOptions = optionResIds.map { resources.getString(it) }.toCollection(ArrayList<String>())

        dialogFactory.createOptionsDialog(stringOptions, DialogInterface.OnClickListener { dialog, which ->
            val option = presenter.deleteOptions[which]
            // The chosen option is stored on the presenter so that the confirmation's onOk can act
            // on it later.
            presenter.selectedDeleteTrainingOption = option
            presenter.view.showDeleteConfirmation(option.confirmationResId)
            dialog.dismiss()
        }, resources.getString(R.string.delete_workout_plan)).show()
    }

    /**
     * Asks for confirmation, then runs whatever presenter.selectedDeleteTrainingOption holds at
     * the moment OK is pressed.
     */
    override fun showDeleteConfirmation(confirmationResId: Int) {
        dialogFactory.createPromptDialogWithButton(
            null, confirmationResId, R.string.dialog_button_ok
        ).apply {
            listener = object : OkCancelDialog.Listener {

                override fun onOk(dialog: Dialog?) {
                    with(presenter) {
                        // The three plan-wide options differ only in their start day: the start of
                        // today, the day this screen shows, or every day. Each one runs as a
                        // coroutine in the presenter's scope.
                        when (selectedDeleteTrainingOption) {
                            DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS -> {
                                val today = Timestamp.now().startOfDay()
                                presenterScope().launch { deletePlanFromDayAndFuture(today) }
                            }

                            DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS -> {
                                val thisDay = view.getTimestamp()
                                presenterScope().launch { deletePlanFromDayAndFuture(thisDay) }
                            }

                            DeleteTrainingOption.DELETE_ALL_DAYS -> {
                                presenterScope().launch { deletePlanFromAllDays() }
                            }

                            else -> {
                                // Any other option, such as DELETE_THIS_DAY, resets the adapter's
                                // action modes, deletes what the presenter has selected and closes
                                // the screen with RESULT_OK at once.
                                clearSelection()
                                deleteSelectedItems()
                                view.closeWithResult()
                            }
                        }
                    }
                    // The dialog closes right away. A launched deletion keeps running in the
                    // presenter's scope after that.
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
            show()
        }
    }

    override fun getDayActivitiesTitle(): String {
        // The day is formatted with the _THURSDAY format and capitalized, then a space and the
        // activities string in lower case are added.
        return dateFormatter.formatTimestamp(DateFormatter.DateFormat._THURSDAY, getTimestamp())
            .capitalize(Locale.getDefault()) + " " + resources.getString(R.string.activities).toLowerCase(Locale.getDefault())
    }

    override fun requestTrainingSummary() {
        // Takes the Activity of every item that filterDiaryDayItems keeps from
        // presenter.visibleItems. The !! means each kept item must carry an activity.
        val activities = filterDiaryDayItems(presenter.visibleItems).map { diaryDayItem ->
            diaryDayItem.activity!!
        }

        val item = presenter.view.getDiaryWorkoutItem()
        // With no diary workout item, or no image id, an empty image id is passed on.
        val imageId = item?.imageId ?: ""

        presenter.view.openTrainingSummary(activities, imageId)
    }

    override fun setTrainingTitle(title: String) {
        training_title.text = title
    }

    override fun showExtendedFab() {
        fab_extended.visible()
    }

    override fun getBottomMenu(): BottomMenu = bottom_menu

    /**
     * Selects the tapped item first, so it is already checked when the adapter enters SELECT mode.
     */
    override fun onLongClicked(item: ActivityDiaryDayItem) {
        presenter.selectItem(item)
        presenter.view.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
    }

    override fun onStartClicked(item: ActivityDiaryDayItem) {
        presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.SPEED, 0, item.activityEditableData)
    }

    /**
     * Turns the one-based dayNumber into a zero-based index: dayNumber 3 gives 2. With no diary
     * item the index is 0.
     */
    override fun getPlanDayIndex(): Int = getDiaryWorkoutItem()?.let { it.dayNumber - 1 } ?: 0

    override fun setTrainingDescription(description: String) {
        training_description.text = description
        training_description.visible()
    }

    override fun exitActionModeDelayed(delayInMillis: Long) {
        // A positive delay posts the exit on the list, so the action mode stays on screen that
        // long. Zero or a negative delay exits at once.
        if (delayInMillis > 0) list.postDelayed({ exitActionMode() }, delayInMillis)
        else exitActionMode()
    }

    override fun setCoverImage(imageId: String) {
        // Loads the workout thumbnail at the 800x380 quality path, with a bundled image on error,
        // cropped to fill the cover. The overlay is shown above it.
        val builder = imageLoader.loadThumb(imageId, ImageQualityPath.WORKOUT_THUMB_800_380)
        builder.error(R.drawable.workout_fallback_image)
        builder.centerCrop()
        builder.into(cover_image)
        picture_overlay.visible()
    }

    override fun onLinkedActivityClicked(item: LinkedActivitiesDiaryDayListItem, position: Int) {
        val linkedItem = item

        // In selection mode a tap toggles the whole linked group. Otherwise position indexes into
        // the group's activities, and the player starts on that one.
        if (presenter.isSelectionMode()) {
            presenter.setLinkedItemSelected(linkedItem, !linkedItem.isSelected())
        } else {
            presenter.startPlayer(linkedItem.activities[position], false)
        }
    }

    override fun setCalories(calories: Int) {
        // For example, 420 gives "420 " followed by the kcal string.
        calories_text.text = calories.toString() + " " + resources.getString(R.string.kcal)
    }

    override fun setupToolbar() {
        val timestamp = getTimestamp()
        // Today, yesterday and tomorrow each get their own string, and any other day is formatted
        // with _1_JAN.
        toolbar.title = if (timestamp.isToday()) {
            resources.getString(R.string.today)
        } else if (timestamp.isYesterday()) {
            resources.getString(R.string.yesterday)
        } else if (timestamp.isTomorrow()) {
            resources.getString(R.string.tomorrow)
        } else {
            dateFormatter.formatTimestamp(DateFormatter.DateFormat._1_JAN, timestamp)
        }
        val params = toolbar.layoutParams as FrameLayout.LayoutParams
        // The toolbar is pushed below the status bar, which onResume makes transparent.
        params.topMargin = getStatusBarHeight()
        toolbar.layoutParams = params
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
    }

    override fun showReadOnlyMessage(readOnlyMessageResId: Int) {
        dialogFactory.createMessageDialogFromResId(readOnlyMessageResId).show()
    }

    /**
     * Called at every step of a drag. It stores the latest target position in presenter.itemCount
     * and the result of presenter.moveItem in presenter.isLoading. onItemDropped reads both when
     * the drag ends.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        presenter.itemCount = toPosition
        presenter.isLoading = presenter.moveItem(fromPosition, toPosition)
    }

    override fun onThumbnailClicked(item: LinkedActivitiesDiaryDayListItem, done: Boolean) {
        presenter.updateLinkedItemsDone(item, done, ANALYTICS_VALUE_ACTIVITY_DONE_THUMB)
    }

    override fun onThumbnailClicked(item: ActivityDiaryDayItem) {
        // Ignored in selection mode and for items that are not editable in the plan.
        if (presenter.isSelectionMode() || !item.isEditableInPlan()) return

        // Works as a toggle: a started item is marked undone, and any other item is tracked under
        // the thumb analytics value and marked done.
        if (item.isStarted) {
            presenter.markItemAsUndone(item)
        } else {
            presenter.trackActivityDone(ANALYTICS_VALUE_ACTIVITY_DONE_THUMB)
            presenter.markItemAsDone(item)
        }
    }

    override fun onResumeClicked(item: ActivityDiaryDayItem) {
        presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.DURATION, 0, item.activityEditableData)
    }

    override fun onItemClicked(item: ActivityDiaryDayItem) {
        // In selection mode a tap flips the item's checked state. Otherwise it starts the player
        // on the item.
        if (presenter.isSelectionMode()) {
            if (item.isChecked) {
                presenter.deselectItem(item)
            } else {
                presenter.selectItem(item)
            }
        } else {
            presenter.startPlayer(item, false)
        }
    }

    override fun hideNavigationFab() {
        fab_collapsed.gone()
    }

    override fun showNavigationFab() {
        fab_collapsed.visible()
    }

    override fun showAlsoAddToFutureDialog(amountOfActivities: Int) {
        // The plural form follows amountOfActivities. Only OK reaches the presenter, while cancel
        // just closes the dialog.
        val message: String = resources.getQuantityString(R.plurals.dialog_also_plan_activity_future_day, amountOfActivities)
        dialogFactory.createPromptDialog(message).apply {
            listener = object : OkCancelDialog.Listener {

                override fun onOk(dialog: Dialog?) {
                    presenter.onAlsoAddToFutureDialogOkClicked()
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }

            negativeText = resources.getString(R.string.no)
            positiveText = resources.getString(R.string.yes)
            show()
        }
    }

    override fun hideSelectActivitiesMenu() {
        selectActivitiesMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun setItems(items: MutableList<ListItem>) {
        // The presenter's own list: moveItem reorders it, so each row binds the item it shows.
        adapter.items = items
        // A full rebind, since the whole list may have been swapped.
        adapter.notifyDataSetChanged()
    }

    override fun notifyItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun showStatistics() {
        calories_text.visible()
        duration_text.visible()
    }

    override fun hideStatistics() {
        calories_text.gone()
        duration_text.gone()
    }

    /**
     * Posted for the same reason as scrollToBottom: it waits for pending layout.
     */
    override fun scrollToTop() {
        list.post { list.scrollToPosition(0) }
    }

    override fun closeWithResult() {
        // Returns the launching intent as the result, then calls super.finish directly. Calling
        // finish here would go through the override below, which routes back through the
        // presenter.
        setResult(RESULT_OK, intent)
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showActivitiesDone(amountOfActivitiesTotal: Int, amountOfActivitiesDone: Int) {
        val stringText: String
        val textColor: Int

        // A done count at or above the total shows the all-done text in the positive color. A
        // total of 0 also lands here, since 0 >= 0.
        if (amountOfActivitiesDone >= amountOfActivitiesTotal) {
            textColor = R.color.positive
            stringText = resources.getString(R.string.all_activities_done)
        } else {
            // For example, 3 of 5 fills the done string with "3/5", shown in the tertiary color.
            stringText = resources.getString(R.string.training_details_activities_done, "$amountOfActivitiesDone/$amountOfActivitiesTotal")
            textColor = R.color.fg_text_tertiary
        }

        activity_list_header_title.setTextColor(ContextCompat.getColor(this, textColor))
        activity_list_header_title.text = stringText
    }

    /**
     * A changed set opens the editor on the REST field of that set index.
     */
    override fun onSetChanged(item: ActivityDiaryDayItem, index: Int) = presenter.onInputFieldClicked(
        ActivityEditorPresenter.InputFieldType.REST, index, item.activityEditableData
    )

    override fun confirmRemoveFutureActivities(removedActivitiesNames: List<String>) {
        // The dialog text depends on the count. Index 0 is read in every case, so the list must
        // hold at least one name.
        val amountOfActivities = removedActivitiesNames.size
        val firstActivityName = removedActivitiesNames[0]
        // The plural string receives the first name and the number of the others: three names give
        // the first name and 2.
        var individualActivityNames = resources.getQuantityString(
            R.plurals.dialog_also_delete_activity_future_day,
            amountOfActivities,
            firstActivityName,
            amountOfActivities - 1
        )

        // With exactly two names, a string that names both replaces the plural text.
        if (amountOfActivities == 2) {
            val secondActivityName = removedActivitiesNames[1]
            individualActivityNames = resources.getString(
                R.string.dialog_also_delete_two_activities_future_day,
                firstActivityName,
                secondActivityName
            )
        }

        dialogFactory.createPromptDialog(individualActivityNames).apply {
            negativeText = resources.getString(R.string.no)
            positiveText = resources.getString(R.string.yes)
            listener = object : OkCancelDialog.Listener {
                override fun onOk(dialog: Dialog?) {
                    // Only OK asks the presenter to remove similar activities from future plan
                    // days.
                    presenter.onRemoveSimilarActivitiesFromFuturePlanDaysDialogOkClicked()
                    dialog?.dismiss()
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
            show()
        }
    }

    override fun showUnableToDeleteDialog() {
        dialogFactory.createMessageDialogWithTitleRes(
            R.string.dialog_unable_to_delete_activities_title,
            R.string.dialog_unable_to_delete_activities_message
        ).show()
    }

    override fun closeNavigationFab() {
        fab_collapsed.collapseItems()
    }

    fun animatePlayFab(scaleTo: Float, onEndAction: (() -> Unit)?) {
        // Scales the play button on both axes over 200 ms with a linear curve and no start delay.
        // onEndAction, if given, runs when the animation ends.
        play_fab.animate().scaleY(scaleTo).scaleX(scaleTo).setDuration(200).setInterpolator(LinearInterpolator()).setStartDelay(0).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEndAction?.invoke()
                }
            }
        ).start()
    }

    override fun hideExtendedFab() {
        fab_extended.gone()
    }

    /**
     * Cast without a safe check, so the launching intent must carry a DisplayState under
     * EXTRA_DISPLAY_STATE.
     */
    override fun getState(): TrainingDetailsPresenter.DisplayState =
        intent.getSerializableExtra(EXTRA_DISPLAY_STATE) as TrainingDetailsPresenter.DisplayState

    /**
     * Back presses and finish calls go through the presenter. An active selection is only
     * cancelled and the screen stays open. Changed data closes with a result. Otherwise
     * finishActivity closes without one.
     */
    override fun finish() {
        with(presenter) {
            when {
                selectionActive -> cancelSelection()
                dataChanged -> view.closeWithResult()
                else -> view.finishActivity()
            }
        }
    }

    fun setSelectAllVisibility(visibility: Int) {
        // Select-all is unchecked every time the container is shown or hidden.
        setSelectAllChecked(false)
        val constraintSet = ConstraintSet()
        // The header's constraints are cloned, changed and applied again inside a 200 ms delayed
        // transition, so the container fades and moves together with the rest of the header.
        constraintSet.clone(list_header)
        constraintSet.setVisibility(R.id.select_all_action_container, visibility)
        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        transition.duration = 200
        TransitionManager.beginDelayedTransition(list_header, transition)
        constraintSet.applyTo(list_header)
    }

    override fun stopRefreshing() {
        swipe_refresh.isRefreshing = false
    }

    override fun openActivityEditor(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetPosition: Int, data: ActivityEditableData
    ) {
        // Started for result under REQUEST_EDITOR. onActivityResult passes what comes back to
        // presenter.onModifyActivity.
        val intent = ActivityEditorActivity.createIntent(this, selectedInputFieldType, selectedSetPosition, data)
        startActivityForResult(intent, REQUEST_EDITOR)
    }

    override fun setPlanDayName(title: String) {
        plan_day_name.text = title
        plan_day_name.visible()
    }

    fun exitActionMode() {
        // Undoes setActionMode: clears both flags, turns pull-to-refresh back on, rebuilds the
        // menu and hides select-all.
        reorderMode = false
        selectMode = false
        swipe_refresh.isEnabled = true
        invalidateOptionsMenu()

        setSelectAllVisibility(View.GONE)

        (play_fab.tag as? Int)?.also {
            animatePlayFab(calculateFabScale(it)) {
                playFabAtOrigin = true
            }
        } ?: run {
            // With no stored offset there is nothing to animate, so the button follows the bar
            // again at once.
            playFabAtOrigin = true
        }

        // The bottom menu slides down by its own height over 200 ms and is hidden only when the
        // slide ends.
        bottom_menu.animate().translationY(bottom_menu.height.toFloat()).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                bottom_menu.gone()
            }
        }).setDuration(200).setInterpolator(
            AccelerateInterpolator()
        ).start()

        val layoutManager = (list.layoutManager as LinearLayoutManager)
        // Only the rows from the first to the last visible position get DEFAULT through
        // applyActionMode.
        adapter.applyActionMode(
            ActivityDiaryDayItem.ActionMode.DEFAULT,
            layoutManager.findFirstVisibleItemPosition(),
            layoutManager.findLastVisibleItemPosition()
        )
    }

    override fun clearSelection() {
        adapter.resetActionModes()
    }

    override fun showDatePickerDialog(onDateSelected: (Timestamp) -> Unit) {
        // The calendar opens on this screen's day and passes the picked Timestamp to the caller's
        // callback.
        val fragment = MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(getTimestamp()) { onDateSelected(it) }
        fragment.showFrom(screen_container)
    }

    override fun onSkipClicked(item: ActivityDiaryDayItem) {
        presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.DISTANCE, 0, item.activityEditableData)
    }

    fun getEditableDataResult(data: Intent?, resultCode: Int): ActivityEditableData? {
        // Null unless the result is RESULT_OK and comes with data. An extra of another type also
        // gives null because of the safe cast.
        return if (data != null && resultCode == RESULT_OK) {
            data.getSerializableExtra(EXTRA_EDITABLE_DATA) as? ActivityEditableData
        } else null
    }

    override fun onItemDropped() {
        // At the drop, isLoading holds what the last onItemMove returned. If the item never moved
        // it holds the true set by onDragStarted. When it is false, moveItem runs once more from
        // itemCount, the last target, to dayCount, the start position. When it is true, the new
        // order is saved.
        if (!presenter.isLoading) {
            presenter.moveItem(presenter.itemCount, presenter.dayCount)
        } else {
            presenter.saveNewOrder()
        }
    }

    /**
     * Falls back to now when the extra is absent.
     */
    override fun getTimestamp() = this.intent.getSerializableExtra(EXTRA_TIMESTAMP) as Timestamp? ?: Timestamp.now()

    override fun openTrainingSummary(activities: List<Activity>, imageId: String) {
        val sourceScreen = AnalyticsScreen.TRAINING_DETAILS
        // The summary is started from the navigator's activity with a push-from-right transition.
        // The activities go as a typed array, which is Serializable, together with the image id
        // and TRAINING_DETAILS as the source screen.
        val intent = Intent(navigator.activity, TrainingSummaryActivity::class.java)
        intent.putExtra("extra_skip_animation", true)
        intent.putExtra("extra_activities", activities.toTypedArray() as Serializable)
        intent.putExtra("extra_image_id", imageId)
        intent.putExtra("extra_source_screen", sourceScreen)
        navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    override fun onFinishClicked(item: ActivityDiaryDayItem) {
        val lastSet = item.activityEditableData.strengthSets.lastOrNull()
        // The new set copies the last existing one. With no sets, it is 12 reps at zero weight in
        // the user's weight unit, type REPS, with 30 as the last argument.
        val newSet = lastSet?.copy() ?: StrengthSet(
            DEFAULT_NUMBER_OF_REPS, Weight(0f, presenter.userDetails.weightUnit), SetType.REPS, 30
        )

        // A new list is built, so item.activityEditableData.strengthSets is not appended to. The
        // extended list goes only into the copy passed to the editor.
        val sets = ArrayList<StrengthSet>()
        sets.addAll(item.activityEditableData.strengthSets)
        sets.add(newSet)
        // The position points at the new set: 4 existing sets give a list of 5 and position 4.
        val position = Math.max(0, sets.size - 1)

        val editableData = item.activityEditableData
        // A fresh editable data object is built from the same flow config, activity and definition
        // info, and only its sets receive the extended list.
        val data = ActivityEditableData.create(editableData.flowConfig, editableData.activity, editableData.definitionInfo)
        data.sets = sets
        presenter.onInputFieldClicked(
            ActivityEditorPresenter.InputFieldType.SET, position, data
        )
    }

    /**
     * Returns the scale of the play FAB for the given scroll offset of the app bar: 1f until the last 10% of
     * its scroll range, then shrinking linearly down to 0f.
     */
    fun calculateFabScale(offset: Int): Float {
        var deltaScale = 1f
        val endOfAppBarThreshold = appbar.getTotalScrollRange() * 0.90f

        if (offset.toFloat() > endOfAppBarThreshold) {

            // Example: a total scroll range of 200 gives a threshold of 180. Offset 190 gives
            // normalize 20, delta 10 and scale 0.5, and offset 200 gives 0. max keeps the result
            // from going below 0.
            val normalize = (appbar.getTotalScrollRange() - endOfAppBarThreshold)
            val delta = offset - endOfAppBarThreshold
            deltaScale = Math.max(0f, 1 - delta / normalize)
        }
        return deltaScale
    }

    override fun setActionMode(actionMode: ActivityDiaryDayItem.ActionMode) {
        // Both modes share these steps: the button stops following the bar, pull-to-refresh and
        // the home arrow are switched off, and both add buttons hide.
        playFabAtOrigin = false
        swipe_refresh.isEnabled = false
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        fab_collapsed.gone()
        fab_extended.gone()

        // REORDER only sets its flag. SELECT also shows select-all and slides the bottom menu up.
        // Any other mode gets only the shared steps.
        when (actionMode) {
            ActivityDiaryDayItem.ActionMode.REORDER -> reorderMode = true
            ActivityDiaryDayItem.ActionMode.SELECT -> {
                setSelectAllVisibility(View.VISIBLE)
                selectMode = true
                var translationY = bottom_menu.height.toFloat()
                // Before the bottom menu has been laid out its height is 0. The start offset then
                // falls back to the navigation bar height plus 72 dp in px.
                if (translationY == 0f) translationY = (getNavigationBarHeight(this) + dimensionConverter.toPx(72f)).toFloat()

                bottom_menu.translationY = translationY
                bottom_menu.visible()
                bottom_menu.animate().translationY(0f).setListener(object : AnimatorListenerAdapter() {}).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).start()
            }
            else -> {}
        }

        invalidateOptionsMenu()
        // The play button shrinks to 0 in every action mode and is not tied to the app bar until
        // exitActionMode restores it.
        animatePlayFab(0f, null)
        (list.layoutManager as LinearLayoutManager).apply {
            // As in exitActionMode, only the visible range of rows receives the new mode.
            adapter.applyActionMode(
                actionMode, findFirstVisibleItemPosition(), findLastVisibleItemPosition()
            )
        }
    }

    override fun setNavigationItems(items: List<NavigationItem>) {
        // Each navigation choice opens its target and then cancels any selection. A tap on the
        // overlay only cancels the selection.
        fab_collapsed.setNavigationItems(items, object : NavigationFabItemHolder.Listener {
            override fun onItemSelected(item: NavigationItem) {
                with(presenter) {
                    when (item) {

                        NavigationItem.ADD_ACTIVITY -> openActivityFlow()

                        NavigationItem.ADD_TRAINING -> presenter.navigator.openWorkoutOverview(Timestamp.now())

                        NavigationItem.MEASURE_HEART_RATE -> {
                            // && binds tighter than ||, so this reads as: the first device is
                            // enabled and connected, or the second one is.
                            val connected = presenter.neoHealthGo.isEnabled && presenter.neoHealthGo.isConnected || presenter.neoHealthPulse.isEnabled && presenter.neoHealthPulse.isConnected
                            if (connected) {
                                presenter.navigator.openHeartRateMeasure(0L)
                            } else {
                                presenter.navigator.openConnectionOverview()
                            }
                        }

                        else -> {}
                    }

                    cancelSelection()
                }
            }

            override fun onOverlayClicked() {
                presenter.cancelSelection()
            }
        })
    }

    override fun showSelectActivitiesMenu() {
        selectActivitiesMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun hideDeleteTrainingMenu() {
        deleteTrainingMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun getPlanInstanceIds(): Pair<Long, Long> {
        var localId = 0L
        var remoteId = 0L
        // Both ids stay 0 when there is no diary workout item.
        getDiaryWorkoutItem()?.also {
            localId = it.planInstanceLocalId
            remoteId = it.planInstanceRemoteId
        }
        return Pair(localId, remoteId)
    }

    override fun setDurationText(durationInMinutes: Int) {
        duration_text.text = resources.getQuantityString(R.plurals.duration_minutes, durationInMinutes, durationInMinutes)
    }

    override fun refreshSelection() {
        // Posted to the list, then every adapter item gets a SELECTION_CHANGED payload, so each
        // row can update its selection state without a full rebind.
        list.post {
            adapter.apply {
                items.forEach {
                    notifyItemChanged(
                        adapter.items.indexOf(it), ActivityDiaryDayItemChangeInfo.ChangeAction.SELECTION_CHANGED
                    )
                }
            }
        }
    }

    override fun removeItems(items: List<ListItem>) {
        items.forEach {
            // Each item's position is looked up in the current list just before it is removed, so
            // earlier removals are already reflected in later lookups.
            adapter.items.indexOf(it).also { position ->
                adapter.items.removeAt(position)
                adapter.notifyItemRemoved(position)
            }
        }
    }

    fun setSelectAllChecked(checked: Boolean) {
        // After 100 ms the listener is detached, the box is checked or unchecked, and the listener
        // is attached again. This change therefore never reaches
        // presenter.onSelectAllCheckedChanged. Only user taps do.
        select_all_checkbox.postDelayed({
            select_all_checkbox.setOnCheckedChangeListener(null)
            select_all_checkbox.isChecked = checked
            select_all_checkbox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                presenter.onSelectAllCheckedChanged(isChecked)
            })
        }, 100)
    }

    override fun onDragStarted(viewHolder: RecyclerView.ViewHolder?) {
        // A null holder is ignored. Otherwise the start position goes into dayCount and itemCount,
        // and isLoading is set to true for onItemDropped.
        if (viewHolder != null) {
            dragTouchHelper.startDrag(viewHolder)
            presenter.dayCount = viewHolder.adapterPosition
            presenter.itemCount = presenter.dayCount
            presenter.isLoading = true
        }
    }

    override fun notifyItemMoved(fromPosition: Int, toPosition: Int) = adapter.notifyItemMoved(fromPosition, toPosition)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_details)

        // Injection must come before setupToolbar and the listeners below, since they read
        // injected fields.
        Injector.getActivityComponent(this).injectTrainingDetailsActivity(this)

        setupToolbar()
        // The SINGLE display state uses a 4:3 header, and every other state 1:1.
        appbar.ratio = if (getState() == TrainingDetailsPresenter.DisplayState.SINGLE) DimensionRatio.FOUR_BY_THREE else DimensionRatio.ONE_BY_ONE
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val offset = Math.abs(verticalOffset)
            play_fab.tag = offset
            if (playFabAtOrigin) {
                val scale = calculateFabScale(offset)
                play_fab.scaleX = scale
                play_fab.scaleY = scale
            }
        })

        collapsing_toolbar.setStatusBarScrimColor(Color.TRANSPARENT)
        collapsing_toolbar.setContentScrimColor(Color.TRANSPARENT)

        // The same listener that setSelectAllChecked detaches and reattaches around programmatic
        // changes.
        select_all_checkbox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            presenter.onSelectAllCheckedChanged(isChecked)
        })
        play_fab.setSelectableItemBackground()
        // Taps go through the debounced click helper with 2500 as its interval.
        play_fab.setOnClickDebouncedAction({ PlayButtonClickAction(this)(play_fab) }, 2500)

        swipe_refresh.setOnRefreshListener(SwipeRefreshListener(this))

        // The builder gets this activity as each of its four listeners, plus the item-click and
        // checkbox listeners set below.
        val builder = TrainingDetailsActivityItemViewHolderBuilder(this, this, this, this).apply {
            setItemClickedListener(this@TrainingDetailsActivity)
            setCheckBoxChangedListener(this@TrainingDetailsActivity)
        }

        adapter = TrainingDetailsAdapter(
            builder, ActivityDiaryDayLinkedActivitiesListeners(this, this, this, this, this), this
        )

        list.layoutManager = LinearLayoutManager(this)
        list.itemAnimator = ActivityDiaryDayItemAnimator()
        list.addItemDecoration(VerticalSpaceItemDecoration(dimensionConverter.toPx(12f).toInt(), false))
        // The drag helper is attached here. A separate swipe helper, using 72 dp in px, is
        // attached after the adapter is set.
        dragTouchHelper.attachToRecyclerView(list)
        list.adapter = adapter

        val swipeTouchCallback = TrainingDetailsListItemSwipeTouchHelperCallback(this, dimensionConverter.toPx(72f).toInt(), ActivityListSwipeListener(this))
        val swipeTouchHelper = ItemTouchHelper(swipeTouchCallback)
        swipeTouchHelper.attachToRecyclerView(list)

        no_content.setContentRes(R.drawable.ic_activity_library_coaching_app, R.string.activitylist_no_activities)

        if (!userDetails.isCoachingLocalMember) {
            // Only when the user is not a coaching local member are the add buttons lifted above
            // the navigation bar. Both buttons then share one layout params object.
            val params = fab_extended.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = getNavigationBarHeight(this) + params.bottomMargin
            fab_extended.layoutParams = params
            fab_collapsed.layoutParams = params
        }
        fab_extended.setOnClickListener { presenter.openActivityFlow() }
        fab_collapsed.setOnClickListener(AddFabMenuClickListener(this))

        // Coaching local members instead pass the selected client bar height to the collapsed
        // button's setup. Everyone else passes 0.
        val diffCollapsed = if (userDetails.isCoachingLocalMember) resources.getDimension(R.dimen.selected_client_bar_height)
            .toInt() else 0
        fab_collapsed.setup(screen_container, diffCollapsed)

        // Assigned last, so presenter calls into View methods start only after the adapter and
        // list exist.
        presenter.view = this
        presenter.updateBottomBar()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates one menu resource or none: done in reorder mode, cancel in select mode, the
        // training menu while content shows, and nothing in the no-content state outside action
        // modes.
        if (reorderMode) {
            menuInflater.inflate(R.menu.menu_done, menu)
        } else if (selectMode) {
            menuInflater.inflate(R.menu.menu_cancel, menu)
        } else if (!noContentShown) {
            menuInflater.inflate(R.menu.menu_training_details, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs after each invalidateOptionsMenu. findItem gives null when the inflated menu lacks
        // the item, as in the done and cancel menus, and the safe calls then skip it.
        menu?.findItem(R.id.menu_select_activities)?.isVisible = selectActivitiesMenuVisible
        menu?.findItem(R.id.menu_delete_training)?.isVisible = deleteTrainingMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_select_activities -> {
                // Starts from an empty selection, enters SELECT mode, then checks select-all.
                presenter.clearSelection()
                presenter.view.setActionMode(ActivityDiaryDayItem.ActionMode.SELECT)
                presenter.view.checkSelectAll()
            }

            R.id.menu_delete_training -> {
                // Show choose day delete menu
                if (presenter.hasPlanInstanceSelection()) {
                    val planDays = presenter.view.getDiaryWorkoutItem()?.dayCount
                    // planDays!! requires a diary item whenever the presenter reports a plan
                    // instance selection.
                    if (planDays!! > 1) {

                        val listOfOptionNameIds = ArrayList<Int>()
                        // The options are built once and kept in the presenter, so later opens
                        // reuse them. The order is this day, then from today or from this day on,
                        // then all days.
                        if (presenter.deleteOptions.isEmpty()) {
                            presenter.deleteOptions.add(DeleteTrainingOption.DELETE_THIS_DAY)

                            if (presenter.view.getDiaryWorkoutItem()?.timestamp != null) {
                                // The from-today variant is chosen only when the item's timestamp
                                // is today. A null timestamp gets the this-day-and-future variant.
                                if (presenter.view.getDiaryWorkoutItem()?.timestamp!!.isToday()) {
                                    presenter.deleteOptions.add(DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS)
                                } else {
                                    presenter.deleteOptions.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                                }
                            } else {
                                presenter.deleteOptions.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)
                            }


                            presenter.deleteOptions.add(DeleteTrainingOption.DELETE_ALL_DAYS)
                        }

                        for (option in presenter.deleteOptions) {
                            listOfOptionNameIds.add(option.nameResId)
                        }

                        presenter.view.showDeleteOptions(listOfOptionNameIds)
                        return false
                    }
                }
                // Single-day plans, and screens with no plan selection, go straight to a this-day
                // confirmation.
                presenter.selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
                presenter.view.showDeleteConfirmation(presenter.selectedDeleteTrainingOption.confirmationResId)
            }

            // Done and cancel both leave selection mode with no delay.
            R.id.menu_done -> presenter.exitSelectionMode(0L)
            R.id.menu_cancel -> presenter.exitSelectionMode(0L)
            R.id.menu_reorder_activities -> presenter.view.setActionMode(ActivityDiaryDayItem.ActionMode.REORDER)
            R.id.menu_training_settings -> presenter.navigator.openTrainingSettings()
        }
        // false is returned for every item, including the handled ones.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each request code passes its result to a different presenter call. Editor results modify
        // an existing activity, while editor results started from the browser are saved as
        // editable data.
        when (requestCode) {
            REQUEST_EDITOR -> {
                getEditableDataResult(data, resultCode)?.also {
                    presenter.onModifyActivity(it)
                }
            }

            REQUEST_EDITOR_FROM_BROWSER -> {
                getEditableDataResult(data, resultCode)?.also {
                    presenter.saveEditableData(it)
                }
            }

            REQUEST_BROWSER -> {
                if (data != null && resultCode == RESULT_OK) {
                    (data.getSerializableExtra(EXTRA_ACTIVITY_BROWSER_RESULT) as ActivityBrowserResult).apply {
                        addActionEvent?.also {
                            analyticsInteractor.logEvent(it.event, it.parameters)
                        }

                        when (resolveType()) {
                            ActivityBrowserResult.Type.SINGLE_ACTIVITY -> {
                                // A single activity result must carry editableData, as the !!
                                // requires.
                                presenter.saveEditableData(editableData!!)
                            }

                            ActivityBrowserResult.Type.MULTI_SELECT -> {
                                val selectedActivities = this.selectedActivities!!

                                // A multi-select result goes into the plan instance when one is
                                // selected, and otherwise into single activities. The !! above
                                // requires selectedActivities to be present.
                                if (presenter.hasPlanInstanceSelection()) {
                                    presenter.addActivitiesToPlanInstance(selectedActivities)
                                } else {
                                    presenter.addActivitiesToSingleActivities(selectedActivities)
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

            REQUEST_QR_SCANNER -> {
                // The QR handler may return a subscription. It is kept in presenter.subscriptions
                // only when it is non-null.
                presenter.subscriptions.addIfNotNull(
                    presenter.qrScannerResultHandler.handleResult(requestCode, resultCode, data)
                )
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    public override fun onPause() {
        super.onPause()
        // Dropping the presenter's subscriptions, queuing the activity dirty sync and leaving
        // selection mode at once mean the screen comes back with no action mode. onResume then
        // reloads.
        presenter.subscriptions.clear()
        presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        presenter.exitSelectionMode(0L)
        confirmation_view.resetView()
    }

    public override fun onResume() {
        // Runs on every return: sets transparent system bars, reloads the items with true,
        // subscribes again to scroll-to-bottom requests after onPause cleared the presenter's
        // subscriptions, and logs a screen view.
        super.onResume()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        presenter.loadItems(true)
        presenter.subscribeToScrollToBottomRequest()

        val parameterBuilder = AnalyticsParameterBuilder()
        // The screen view records the technical names of the display state and the current display
        // density.
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, presenter.view.getState().technicalName)
        parameterBuilder.add(AnalyticsParameterEvent.VIEW_MODE, presenter.displayDensityInteractor.currentDensity().technicalName)
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.TRAINING_DETAILS, parameterBuilder)
    }

    override fun onCheckBoxChanged(item: ActivityDiaryDayItem, checked: Boolean) {
        // Unlike a row tap, the checkbox reports its new state, so the presenter gets a direct
        // select or deselect.
        if (checked) {
            presenter.selectItem(item)
        } else {
            presenter.deselectItem(item)
        }
    }

    override fun onSetFinished(item: ActivityDiaryDayItem, index: Int) {
        // Finishing a set opens the editor on the SET field at that set's index.
        presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.SET, index, item.activityEditableData)
    }

    override fun showNavigationFabItems() {
        fab_collapsed.expandItems()
    }

    override fun getPlanDayTitle(): String {
        val item = getDiaryWorkoutItem()
        // Only the display state whose ordinal is 1 gets a title, so reordering
        // TrainingDetailsPresenter.DisplayState changes which state gets one. The day number is
        // one-based: dayNumber 3 with name "Legs" gives the day string, then "3: Legs". Other
        // states, or no diary item, give "".
        if (item != null && getState().ordinal == 1) {
            var title = resources.getString(R.string.day).capitalize(Locale.getDefault()) + " " + item.dayNumber
            if (!item.dayName.isNullOrEmpty()) {
                title = title + ": " + item.dayName
            }
            return title
        }
        return ""
    }

    override fun finishActivity() {
        // Closes without a result, using the same push-out animation as closeWithResult.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Backed by the lazy field, so the intent extra is read only once.
     */
    override fun getDiaryWorkoutItem(): DiaryWorkoutItem? = diaryWorkoutItemLazy.value

    companion object {
        /**
         * Request codes tell results apart in onActivityResult. Any other code falls through to
         * the superclass.
         */
        private const val REQUEST_QR_SCANNER = 5
        private const val REQUEST_BROWSER = 31
        private const val REQUEST_EDITOR = 29
        private const val REQUEST_EDITOR_FROM_BROWSER = 32

        private const val EXTRA_DIARY_WORKOUT_ITEM = "extra_diary_workout_item"
        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_DISPLAY_STATE = "extra_display_state"
        private const val EXTRA_EDITABLE_DATA = "extra_editable_data"
        private const val EXTRA_ACTIVITY_BROWSER_RESULT = "extra_activity_browser_result"

        /**
         * Reps for the default set that onFinishClicked creates when an item has no sets yet.
         */
        private const val DEFAULT_NUMBER_OF_REPS = 12

        private const val ANALYTICS_VALUE_ACTIVITY_DONE_THUMB = "thumb"
    }
}
