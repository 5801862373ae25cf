/*
 * Runs the editing screen for one workout plan: name, description, spinners, a horizontal image
 * strip, a horizontal day list and a reorderable list of the selected day's activities. Almost
 * every action goes through the injected presenter, whose view, selector and construction
 * parameters are set in onCreate before anything else reads them. onResume starts the load or a
 * refresh and registers bus listeners, and every subscription goes into presenter.subscriptions,
 * which onPause clears. Results from other screens and the image picker come back through
 * onActivityResult, are saved through presenter interactors and end in presenter.refreshData. The
 * overridden finish never calls super.finish itself; the screen only closes through
 * finishWithResult or onWorkoutDeleted.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap
import velrato.android.common.extensions.subscribeAndAdd
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.zipAll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPadding
import com.google.android.material.snackbar.Snackbar
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.selection.Selector
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.recyclerview.moveable.MovableItemTouchHelperCallback
import velrato.android.common.presentation.widget.recyclerview.moveable.OnStartDragAndDropListener
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanSelectLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.WorkoutEditorBus
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.presenter.WorkoutEditorPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_workout_editor.*
import kotlinx.coroutines.launch
import rx.Single
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import javax.inject.Inject

/**
 * Serves as the view and as the listener for item clicks, checkbox changes, drag starts and item
 * moves in the activity list, so the adapters and view holders call back into this activity.
 */
class WorkoutEditorActivity : BaseActivity(), WorkoutEditorView, ActivityListItemViewHolderBuilder.OnItemClickedListener<WorkoutEditorActivityItem>,
    OnStartDragAndDropListener, ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener<WorkoutEditorActivityItem>, MovableItemTouchHelperCallback.Listener,
    LinkedActivitiesItemViewHolder.OnItemClickedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>,
    CanSelectLinkedActivitiesItemViewHolder.OnCheckBoxChangedListener<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem> {

    /**
     * Read lazily from the launching intent; a missing extra gives 0, which onCreate treats as no
     * message.
     */
    override val openingMessageResId: Int by lazy {
        intent.getIntExtra("extra_opening_message", 0)
    }

    /**
     * A missing extra gives false.
     */
    override val isNewWorkout: Boolean by lazy {
        intent.getBooleanExtra("extra_is_new_workout", false)
    }

    /**
     * Tint for the saving dialog built in showDialog.
     */
    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var presenter: WorkoutEditorPresenter

    /**
     * Assigned in setupDayList during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dayAdapter: WorkoutEditorDayItemAdapter

    /**
     * Assigned in setupActivityList during onCreate.
     */
    lateinit var activityAdapter: WorkoutEditorActivityAdapter

    /**
     * Assigned in initWorkoutImagesList during onCreate, before any image callback can fire.
     */
    lateinit var imageAdapater: WorkoutEditorImagesAdapter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Only showDialog assigns this, so closeScreen checks isInitialized before dismissing.
     */
    lateinit var loadingDialog: LoadingDialog

    /**
     * Null text gives an empty string, and finish then replaces an empty name with the new_workout
     * string.
     */
    override val name: String
        get() {
            val changedText = workout_editor_name.text
            return if (changedText != null) {
                changedText.toString()
            } else {
                ""
            }
        }

    /**
     * Null text gives an empty string.
     */
    override val description: String
        get() {
            val changedText = workout_editor_description.text
            return if (changedText != null) {
                changedText.toString()
            } else {
                ""
            }
        }

    /**
     * Zero-based spinner position: setupSpinners fills the spinner with the counts 1 to 7, so one
     * day reads as 0 and seven days as 6.
     */
    override val dayCount: Int
        get() = day_spinner.selectedItemPosition

    override val imageCount: Int
        get() = goal_spinner.selectedItemPosition

    override val maxImages: Int
        get() = level_spinner.selectedItemPosition

    override val selectedDay: Int
        get() = privacy_spinner.selectedItemPosition

    /**
     * Order matters: the layout must exist before any synthetic view is touched, injection must
     * run before presenter or dialogFactory is read, and the adapters are created before the
     * presenter is wired to this view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_editor)

        // Fills the @Inject fields; presenter, dialogFactory and accentColor cannot be used before
        // this call.
        setupInjection()

        setSupportActionBar(toolbar)
        // Clears the title until setTitle supplies one.
        supportActionBar?.title = null
        displayBackArrow(toolbar)

        toolbar.addSystemTopPadding()
        scroll_view.elevateToolbarOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        initWorkoutImagesList()

        setupSpinners()

        setupNoContentView()

        setupDayList()

        setupActivityList()

        initDayOverflowMenu()

        initAddActivityButton()

        initDeleteWorkoutButton()

        // Local copy of the injected field, so the calls below all use one reference.
        val presenter = presenter
        presenter.view = this
        presenter.selector = Selector()
        // Taken from the intent extra; startLoad reads planDefinitionLocalId from these
        // parameters, so they must be set before the first onResume.
        presenter.constructionParameters = presenter.view.getConstructionParameters()
        // The opening message is posted from the presenter's coroutine scope, and an id of 0 shows
        // nothing.
        presenter.coroutineScope.launch {
            val messageResId = presenter.view.openingMessageResId
            if (messageResId != 0) {
                presenter.view.showMessage(messageResId)
            }
        }
    }

    /**
     * Loads the plan definition and its days together and passes both to presenter.onDataLoaded.
     * The subscription sits in presenter.subscriptions, so onPause cancels an unfinished load, and
     * onResume calls this again for as long as isDataLoaded stays false.
     */
    private fun startLoad() {
        val presenter = presenter
        presenter.view.showLoading()
        val planDefinitionLocalId = presenter.constructionParameters.planDefinitionLocalId
        val planDefinitionSingle = presenter.model.loadPlanDefinition(planDefinitionLocalId)
        // Zip waits for both sources; if either fails, onDataLoaded is not called and the error
        // only reaches subscribeLoggingErrors.
        val loadSingle = Single.zip(
            planDefinitionSingle,
            presenter.retrieveInteractor.retrieve(planDefinitionLocalId)
        ) { planDefinition, days ->
            presenter.onDataLoaded(planDefinition, days)
        }
        presenter.subscriptions.add(loadSingle.subscribeOnIoObserveOnMain().subscribeLoggingErrors())
    }

    private fun setupInjection() {
        Injector.getActivityComponent(this).injectWorkoutEditorActivity(this)
    }

    private fun initWorkoutImagesList() {
        // Horizontal, not reversed, so images run left to right in list order.
        workout_images_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imageAdapater = WorkoutEditorImagesAdapter(object : WorkoutEditorImagesAdapter.ClickListener {
            override fun onImageClicked(item: WorkoutEditorImageItem) {
                val presenter = presenter
                // The whole list is submitted again after the selection changes, so every image is
                // redrawn with its new selection state; finish later saves the first image whose
                // isSelected is true.
                presenter.workoutImagesInteractor.selectImage(item)
                presenter.view.showWorkoutImages(presenter.workoutImagesInteractor.images)
            }

            override fun onAddClicked() {
                // The add tile opens the option dialog, and the chosen image returns through
                // onActivityResult.
                presenter.view.showImagePickOptions()
            }
        })
        workout_images_list.adapter = imageAdapater
    }

    /**
     * Level entries follow Difficulty.values(), so a level position equals the enum ordinal. The
     * day spinner holds seven entries, where position n means n + 1 days. Privacy entries follow
     * Privacy.WORKOUT. The goal spinner gets no adapter here; showGoalOptions gives it one later.
     */
    private fun setupSpinners() {
        // Level
        level_spinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            Difficulty.values().map { resources.getString(it.titleResId) }
        )

        // Days
        day_spinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            (1..7).map { resources.getQuantityString(R.plurals.day_plural, it, it) }
        )

        // Privacy
        privacy_spinner.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            Privacy.WORKOUT.map { resources.getString(it.nameResId) }
        )
    }

    private fun setupNoContentView() {
        // Sets only the message text with no image; hideEmptyState and showErrorMessage switch the
        // view's visibility.
        no_content.setContentRes(null, R.string.workout_editor_no_activities_on_day)
    }

    private fun setupDayList() {
        dayAdapter = WorkoutEditorDayItemAdapter()
        workout_editor_list_days.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        workout_editor_list_days.adapter = dayAdapter
        workout_editor_list_days.addNavigationBarPadding()
    }

    private fun setupActivityList() {
        // One builder makes the activity view holders and sends their clicks and checkbox changes
        // back to this activity.
        val viewHolderBuilder = ActivityListItemViewHolderBuilder<WorkoutEditorActivityItem>().apply {
            itemClickedListener = this@WorkoutEditorActivity
            checkBoxChangedListener = this@WorkoutEditorActivity
        }

        activityAdapter = WorkoutEditorActivityAdapter(viewHolderBuilder, this, this)
        // Drag starts from the list reach onStartDrag, which hands them to the list's
        // ItemTouchHelper.
        workout_editor_list_activities.setDragAndDropListener(this)
        workout_editor_list_activities.adapter = activityAdapter
    }

    private fun initDayOverflowMenu() {
        overflow_menu.setOnClickListener {
            val presenter = presenter
            val options = ArrayList<WorkoutEditorDayMenuOption>()
            options.add(WorkoutEditorDayMenuOption.DUPLICATE_DAY)
            // Duplicating is always offered, but deleting only when lastIndex() is above 1; with a
            // value of exactly 1 the menu shows only the duplicate option.
            if (presenter.daysInteractor.lastIndex() > 1) {
                options.add(WorkoutEditorDayMenuOption.DELETE_DAY)
            }
            presenter.view.showDayMenuOptions(options)
        }
    }

    private fun initAddActivityButton() {
        button_add.setOnClickListener {
            val presenter = presenter
            // The browser returns an ActivityBrowserResult, which the request code 31 branch of
            // onActivityResult reads.
            presenter.navigator.openActivityBrowser(presenter.activityBrowserSettings)
        }
    }

    private fun initDeleteWorkoutButton() {
        button_delete.setOnClickListener {
            // Opens the confirmation prompt built in showEmptyState; the workout is deleted only
            // if the user presses OK.
            presenter.view.showEmptyState()
        }
    }

    override fun onResume() {
        super.onResume()
        val presenter = presenter
        // A refresh runs only once data exists; until then each resume starts the load, which
        // onPause clears with the other subscriptions.
        if (presenter.isDataLoaded) {
            presenter.refreshData()
        } else {
            startLoad()
        }
        // The bus listeners are added again on every resume, because onPause clears them together
        // with all other subscriptions.
        presenter.subscriptions.add(
            presenter.workoutEditorBus.subscribe(WorkoutEditorBus.dayItemClickedObservable) { dayItem ->
                presenter.selectDay(dayItem)
            }
        )
        presenter.subscriptions.add(
            presenter.workoutEditorBus.subscribe(WorkoutEditorBus.addDayItemClickedObservable) {
                presenter.addDay()
            }
        )
        // Logged on every resume, not just when the screen is first created.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.WORKOUT_EDITOR)
    }

    /**
     * Copies the plan definition id and selected day from saved state into the intent before the
     * superclass restore runs, so later reads of the intent see them; getLong yields 0 for a
     * missing key.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val planDefinitionId = savedInstanceState.getLong("extra_plan_definition_local_id")
        val dayIndex = savedInstanceState.getLong("extra_selected_plan_day")
        intent.putExtra("extra_plan_definition_local_id", planDefinitionId)
        intent.putExtra("extra_selected_plan_day", dayIndex)
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The non-null cast throws if the launching intent lacks the construction parameters, the same
     * extra that getConstructionParameters depends on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(
            "extra_construction_parameters",
            intent.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
        )
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        val presenter = presenter
        // Leaves the mode in which taps toggle selection, before the subscriptions below are
        // dropped.
        presenter.modifyModePresenter.exitModifyMode()
        // Everything added to presenter.subscriptions is cleared here. That includes pending saves
        // and the initial load, not just the bus listeners; an unfinished load starts again in
        // onResume.
        presenter.subscriptions.clear()
    }

    /**
     * Not cancelable, so it stays until closeScreen dismisses it; finish shows it while a local
     * image is uploading.
     */
    override fun showDialog() {
        loadingDialog = LoadingDialog(this, R.string.save_loading).apply {
            tintColor = accentColor.color
            setCancelable(false)
            show()
        }
    }

    /**
     * showDialog may never have run, which is why the isInitialized check is needed.
     */
    override fun closeScreen() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun showDaysAdapterItems(items: List<ListItem>) {
        dayAdapter.items = items
    }

    override fun showActivities(items: List<ListItem>) {
        activityAdapter.items = items
    }

    /**
     * Rebinds every row; onItemClicked calls it after a tap toggles an item's selection.
     */
    override fun notifyDataChanged() {
        activityAdapter.notifyDataSetChanged()
    }

    /**
     * Only animates the row move; onItemMoved has already reordered the data before calling this.
     */
    override fun moveItem(fromPosition: Int, toPosition: Int) {
        activityAdapter.notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Scrolls the horizontal day list, not the activity list, so position is a day index.
     */
    override fun scrollToPosition(position: Int) {
        workout_editor_list_days.smoothScrollToPosition(position)
    }

    override fun selectItem(position: Int) {
        day_spinner.setSelection(position)
    }

    override fun notifyItemRemoved(position: Int) {
        privacy_spinner.setSelection(position)
    }

    override fun selectGoal(position: Int) {
        goal_spinner.setSelection(position)
    }

    override fun selectLevel(position: Int) {
        level_spinner.setSelection(position)
    }

    /**
     * The cast throws when the extra is missing, and onCreate calls this, so the screen must
     * always be started with WorkoutEditorConstructionParameters under this key.
     */
    override fun getConstructionParameters(): WorkoutEditorConstructionParameters {
        return intent.getSerializableExtra("extra_construction_parameters") as WorkoutEditorConstructionParameters
    }

    override fun showDayMenuOptions(options: List<WorkoutEditorDayMenuOption>) {
        // Labels line up one-to-one with options, so the clicked index id picks options[id].
        val optionsText = options.map { getString(it.nameResId) }
        dialogFactory.createOptionsDialog(optionsText, DialogInterface.OnClickListener { dialog, id ->
            dialog?.dismiss()
            val presenter = presenter
            when (options[id]) {
                // The activities are captured before addDay runs, and the copy goes to whatever
                // selectedDayId() returns after addDay.
                WorkoutEditorDayMenuOption.DUPLICATE_DAY -> {
                    val activities = presenter.daysInteractor.selectedDayActivities()
                    presenter.addDay()
                    val subscription = presenter.copyActivitiesToDay(activities, presenter.daysInteractor.selectedDayId())
                        .subscribeLoggingErrors { presenter.refreshData() }
                    presenter.subscriptions.add(subscription)
                }
                WorkoutEditorDayMenuOption.DELETE_DAY -> {
                    val deleteInteractor = presenter.deleteInteractor
                    val activities = presenter.daysInteractor.selectedDayActivities()
                    // An empty day skips the zip and emits 0 at once; otherwise each activity is
                    // marked deleted and the zip emits the count, so a day with three activities
                    // emits 3.
                    val deleteSingle: Single<Int> = if (activities.isEmpty()) {
                        Single.just(0)
                    } else {
                        val singles = activities.map { deleteInteractor.activityDataMapper.markAsDeleted(it) }
                        Single.zip(singles) { singles.size }
                    }
                    // Runs on IO, delivers on main, and is cancelled along with the others in
                    // onPause.
                    val subscription = deleteSingle.subscribeOnIoObserveOnMain().subscribeLoggingErrors { presenter.refreshData() }
                    presenter.subscriptions.add(subscription)
                }
            }
        }, null).show()
    }

    /**
     * Shows the delete-workout prompt: OK calls presenter.deleteWorkout and then dismisses, while
     * cancel only cancels the dialog.
     */
    override fun showEmptyState() {
        val dialog = dialogFactory.createPromptDialogFromResIds(
            R.string.dialog_workout_confirm_delete_title,
            R.string.dialog_workout_confirm_delete_message
        )
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOk(dialog: Dialog?) {
                presenter.deleteWorkout()
                dialog?.dismiss()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun hideEmptyState() {
        no_content.visibility = View.GONE
    }

    override fun refreshMenu() {
        // INVISIBLE hides the list but keeps its layout space, and showActivityList makes it
        // VISIBLE again.
        workout_editor_list_activities.visibility = View.INVISIBLE
    }

    override fun showActivityList() {
        workout_editor_list_activities.visibility = View.VISIBLE
    }

    override fun showWorkoutImages(workoutImages: List<WorkoutEditorImageItem>) {
        // Submits the list and then forces a full notify, so all image rows are rebound, including
        // selection changes on items already shown.
        imageAdapater.submitList(workoutImages)
        imageAdapater.notifyDataSetChanged()
    }

    override fun scrollToLastDay() {
        // itemCount - 1 is the last adapter position, so with 4 items it scrolls to position 3.
        scrollToPosition(dayAdapter.itemCount - 1)
    }

    /**
     * Copies the selected activity items to a chosen day without removing them. The picker lists
     * amountOfDays labels and returns a zero-based index; with 3 days, tapping the second label
     * gives id 1 and uses dayItems[1], which must be a WorkoutEditorDayListItem or the cast
     * throws.
     */
    override fun showDayCount(amountOfDays: Int) {
        showDayOptionsDialog(amountOfDays) { id ->
            val presenter = presenter
            // Read before selectDay runs, so the selection and activities come from the day shown
            // when the picker opened.
            val selectedActivityListItems = presenter.getSelectedActivityListItems()
            val activities = presenter.daysInteractor.activitiesForItems(selectedActivityListItems)
            val targetDay = presenter.daysInteractor.dayItems[id] as WorkoutEditorDayListItem
            presenter.selectDay(targetDay)
            presenter.view.scrollToPosition(id)
            val subscription = presenter.copyActivitiesToDay(activities, targetDay.dayId).subscribeLoggingErrors {
                presenter.refreshData()
            }
            presenter.subscriptions.add(subscription)
        }
    }

    override fun setDayCount(amountOfDays: Int) {
        showDayOptionsDialog(amountOfDays) { id ->
            val presenter = presenter
            // Choosing the day that is already selected copies and deletes nothing, and only
            // leaves modify mode.
            if (id != presenter.daysInteractor.selectedPosition) {
                val selectedActivityListItems = presenter.getSelectedActivityListItems()
                val activities = presenter.daysInteractor.activitiesForItems(selectedActivityListItems)
                val targetDay = presenter.daysInteractor.dayItems[id] as WorkoutEditorDayListItem
                presenter.selectDay(targetDay)
                presenter.view.scrollToPosition(id)
                // Moving is a copy to the target day followed by a delete from the original day
                val moveSingle = presenter.copyActivitiesToDay(activities, targetDay.dayId)
                    .flatMap {
                        // The delete is chained through flatMap, so it runs only after the copy
                        // succeeds; if the copy fails, nothing is removed from the original day.
                        presenter.deleteInteractor.deleteActivities(selectedActivityListItems)
                    }
                val subscription = moveSingle.subscribeLoggingErrors { presenter.refreshData() }
                presenter.subscriptions.add(subscription)
            } else {
                presenter.modifyModePresenter.exitModifyMode()
            }
        }
    }

    override fun setName(name: String) {
        workout_editor_name.setText(name)
    }

    override fun setDescription(description: String) {
        workout_editor_description.setText(description)
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showErrorMessage() {
        no_content.visibility = View.VISIBLE
    }

    /**
     * Labels come from each Goal's name property, so spinner positions follow the order of
     * goalOptions, and the spinner only becomes visible once options arrive.
     */
    override fun showGoalOptions(goalOptions: List<Goal>) {
        val spinnerItems = goalOptions.map { it.name }
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerItems)
        goal_spinner.adapter = spinnerAdapter
        goal_spinner.visibility = View.VISIBLE
    }

    override fun showLoading() {
        privacy_holder.gone()
    }

    override fun hideLoading() {
        loader.visibility = View.GONE
    }

    override fun showLabel(label: String) {
        workouts_days_label.text = label
    }

    override fun showMessage(stringResId: Int) {
        // Anchored to screen_container and shown for Snackbar.LENGTH_LONG.
        Snackbar.make(screen_container, stringResId, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Index 0 of the image_pick_options array calls takePhoto and every other index calls
     * pickImage, both with the presenter as target. The resulting bitmap comes back later through
     * onActivityResult.
     */
    override fun showImagePickOptions() {
        val stringArray = resources.getStringArray(R.array.image_pick_options)
        val options = ArrayList<String>(Arrays.asList(*stringArray))
        dialogFactory.createOptionsDialog(options, DialogInterface.OnClickListener { dialog, which ->
            val presenter = presenter
            if (which == 0) {
                presenter.imagePickerController.takePhoto(presenter)
            } else {
                presenter.imagePickerController.pickImage(presenter)
            }
            dialog.dismiss()
        }, null).show()
    }

    /**
     * Maps the checkbox state straight onto presenter selection; unlike onItemClicked, no adapter
     * notify follows.
     */
    override fun onCheckBoxChanged(item: WorkoutEditorActivityItem, checked: Boolean) {
        val activityItem = item
        if (checked) {
            presenter.selectItem(activityItem)
        } else {
            presenter.deselectItem(activityItem)
        }
    }

    /**
     * In modify mode a tap toggles the item's selection and rebinds the whole list; otherwise the
     * tap opens the activity.
     */
    override fun onItemClicked(item: WorkoutEditorActivityItem) {
        val activityItem = item
        val presenter = presenter
        if (presenter.modifyModePresenter.isInModifyMode()) {
            if (activityItem.isSelected()) {
                presenter.deselectItem(activityItem)
            } else {
                presenter.selectItem(activityItem)
            }
            presenter.view.notifyDataChanged()
        } else {
            presenter.openActivity(activityItem)
        }
    }

    /**
     * Does nothing when the list has no ItemTouchHelper; when a helper exists, the !! throws on a
     * null view holder.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        val itemTouchHelper = workout_editor_list_activities.itemTouchHelper
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder!!)
        }
    }

    /**
     * Called for each step of a drag. It swaps two entries of the selected day's items, flattens
     * them into activity local ids with each linked group adding all its activities in order,
     * sorts the day's activities to that order and renumbers them. Example: [A, Linked(B, C), D]
     * with a swap of 0 and 1 becomes ids B, C, A, D, giving orders 1 to 4 in that sequence.
     * Nothing is saved until onItemDropped.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        val presenter = presenter
        val daysInteractor = presenter.daysInteractor
        // The swap is done in place on the list that selectedDayItems() returns.
        Collections.swap(daysInteractor.selectedDayItems(), fromPosition, toPosition)

        val orderedLocalIds = ArrayList<Long>()
        for (item in daysInteractor.selectedDayItems()) {
            if (item is WorkoutEditorActivityItem) {
                orderedLocalIds.add(item.activityLocalId)
            } else if (item is LinkedActivitiesWorkoutEditorListItem) {
                for (activityItem in item.activities) {
                    orderedLocalIds.add(activityItem.activityLocalId)
                }
            }
        }
        // Maps each local id to its flattened index; an activity whose id is absent gets a null
        // key, and sortBy puts nulls first.
        val positionByLocalId = orderedLocalIds.withIndex().associate { it.value to it.index }

        // Reorder the day's activities to match the new list order
        val activities = daysInteractor.selectedDayActivities()
        // Lists with 0 or 1 activity need no sorting.
        if (activities.size > 1) {
            activities.sortBy { positionByLocalId[it.localId] }
        }
        // Orders start at 1, and each activity is marked changed so onItemDropped has updated
        // values to write.
        daysInteractor.selectedDayActivities().forEachIndexed { index, activity ->
            activity.order = index + 1
            activity.markAsChanged()
        }
        presenter.view.moveItem(fromPosition, toPosition)
    }

    override fun onItemDropped() {
        val presenter = presenter
        // Writes every activity of the selected day, not just the moved ones, with one update per
        // activity combined by zipAll; errors go to presenter.errorHandler.
        val updates = presenter.daysInteractor.selectedDayActivities().map { presenter.activityDataMapper.updateActivity(it) }
        val subscription = updates.zipAll().subscribe({ }, presenter.errorHandler)
        presenter.subscriptions.add(subscription)
    }

    /**
     * Replaces the normal close. If any day has activities, the plan is saved with a fallback
     * name, pruned day names and the selected image; if no day has any, the workout is deleted
     * instead.
     */
    override fun finish() {
        val presenter = presenter
        val hasActivities = presenter.daysInteractor.dayActivities.entries.any { it.value.isNotEmpty() }
        if (hasActivities) {
            var workoutName = presenter.view.name
            if (workoutName.isEmpty()) {
                workoutName = presenter.resourceRetriever.getString(R.string.new_workout)
            }

            // Keep only the names of days that still have activities
            val allDays = presenter.daysInteractor.itemsByDay
            val dayNames = presenter.planDefinition.dayNames.orEmpty().toMutableList()
            val remainingDayNames = ArrayList<String>()
            // Day names are matched to itemsByDay entries by position, and a missing name becomes
            // an empty string. Example: names [Push, Pull, Legs] with the second day empty leave
            // [Push, Legs].
            allDays.values.forEachIndexed { index, day ->
                if (day.isNotEmpty()) {
                    remainingDayNames.add(dayNames.getOrElse(index) { "" })
                }
            }
            presenter.planDefinition.dayNames = remainingDayNames

            // Kept as a lambda so each image branch can call it after setting thumbId, including
            // after an upload that finishes later.
            val updatePlanDefinition = { presenter.updatePlanDefinition(workoutName) }

            val selectedImage = presenter.workoutImagesInteractor.images.firstOrNull { it.isSelected }
            if (selectedImage != null) {
                // An image that already has a remote thumbnail is used directly; otherwise its
                // local bitmap, which the !! requires to be non-null, is uploaded first while the
                // saving dialog shows.
                if (selectedImage.hasThumbnailUrl) {
                    val planDefinition = presenter.planDefinition
                    planDefinition.thumbId = selectedImage.thumbnail
                    planDefinition.markDirty()
                    updatePlanDefinition()
                } else {
                    presenter.view.showDialog()
                    presenter.imageUploaderInteractor.uploadBitmap(selectedImage.localThumbnail!!).subscribeOnIoObserveOnMain()
                        .subscribe({ uploadedImageId ->
                            presenter.planDefinition.thumbId = uploadedImageId
                            presenter.planDefinition.markDirty()
                            updatePlanDefinition()
                        }, {
                            // If the upload fails, the plan is still updated and keeps its
                            // previous thumbId.
                            updatePlanDefinition()
                        })
                }
            } else {
                updatePlanDefinition()
            }
        } else {
            presenter.deleteWorkout()
        }
    }

    override fun finishWithResult() {
        // Returns the launching intent with all its extras as the result data.
        setResult(RESULT_OK, intent)
        super.finish()
    }

    override fun onWorkoutDeleted() {
        // The returned intent carries extra_workout_deleted set to true, which separates this case
        // from the plain RESULT_OK of finishWithResult.
        intent.putExtra("extra_workout_deleted", true)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    @Suppress("CascadeIf")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val presenter = presenter
        val imagePickerController = presenter.imagePickerController

        if (imagePickerController.isImageRequest(requestCode)) {
            // A ready bitmap is added to the image list and the strip is redrawn; picker errors
            // are ignored.
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onBitmapReady(bitmap: Bitmap) {
                    presenter.workoutImagesInteractor.addImage(bitmap)
                    presenter.view.showWorkoutImages(presenter.workoutImagesInteractor.images)
                }

                override fun onError() {}
            })
        } else if (requestCode == 31) {
            // Starts as a null result, so a cancelled browser or missing data still ends in
            // refreshData.
            var single: Single<out List<Activity>?> = Single.just<List<Activity>?>(null)
            if (data != null && resultCode == RESULT_OK) {
                val result = data.getSerializableExtra("extra_activity_browser_result") as ActivityBrowserResult
                // Ordinal 0 reads editableData for a single activity, ordinal 1 reads
                // selectedActivities for several definition ids, and any other ordinal adds
                // nothing.
                when (result.resolveType().ordinal) {
                    0 -> {
                        val editableData = result.editableData!!
                        val saveInteractor = presenter.editableDataSaveInteractor
                        val planDefinitionLocalId = presenter.constructionParameters.planDefinitionLocalId
                        val dayId = presenter.daysInteractor.selectedDayId()
                        val activityDefinitionRemoteId = editableData.activityDefinition.id
                        val activityFactory = saveInteractor.activityFactory
                        val userId = activityFactory.userDetails.userId
                        val definitionSingle = activityFactory.definitionRepository.findByRemoteId(activityDefinitionRemoteId)
                        val lastActivitySingle = activityFactory.activityRepository.findLatestByActivityDefinition(userId.toLong(), activityDefinitionRemoteId)
                        // Combines the definition, the user's latest activity for that definition
                        // and the next order on the day into one activity info; its activity then
                        // gets the editable data and is inserted.
                        val activityInfoSingle = Single.zip(
                            definitionSingle,
                            lastActivitySingle,
                            activityFactory.activityRepository.findNextOrderForPlanDay(planDefinitionLocalId, dayId),
                            activityFactory.ZipIntoActivityInfoForWorkout(planDefinitionLocalId, dayId)
                        )
                        val savedActivity = activityInfoSingle
                            .map { activityInfo -> saveInteractor.updateActivityWithEditableData(activityInfo.activity, editableData)!! }
                            .flatMap { saveInteractor.insertActivity(it) }
                        // Wrapped in a one-item list so both branches produce
                        // Single<List<Activity>?>.
                        single = savedActivity.map { listOf(it) }.subscribeOnIoObserveOnMain()
                    }
                    1 -> {
                        val selection = result.selectedActivities!!
                        val multipleSaveInteractor = presenter.activityMultipleSaveInteractor
                        val activityDefinitionRemoteIds = selection.activityDefinitionRemoteIds
                        val planDefinitionLocalId = presenter.constructionParameters.planDefinitionLocalId
                        val dayId = presenter.daysInteractor.selectedDayId()
                        val activityFactory = multipleSaveInteractor.activityFactory
                        // The day's next order is fetched first and passed to
                        // createActivitiesForWorkout, so the new activities start from that order.
                        val newActivities = activityFactory.activityRepository.findNextOrderForPlanDay(planDefinitionLocalId, dayId)
                            .flatMap { nextOrder ->
                                activityFactory.createActivitiesForWorkout(
                                    activityDefinitionRemoteIds, planDefinitionLocalId, dayId, nextOrder
                                )
                            }
                        // After the insert completes, map re-emits the same activities.
                        val savedActivities = newActivities
                            .map { activityInfos -> activityInfos.map { it.activity!! } }
                            .flatMap { activities -> multipleSaveInteractor.activityDataMapper.insertActivities(activities).map { activities } }
                        single = savedActivities.subscribeOnIoObserveOnMain().subscribeOnIoObserveOnMain()
                    }
                    else -> {
                        single = Single.just<List<Activity>?>(null)
                    }
                }
            }
            // Every successful outcome, including the null case, ends in a refresh.
            val subscription = single.subscribeLoggingErrors { presenter.refreshData() }
            presenter.subscriptions.add(subscription)
        } else if (requestCode == 30) {
            val editableData = if (data != null && resultCode == RESULT_OK) {
                // A missing or wrongly typed extra becomes null through as?, and then nothing is
                // saved.
                data.getSerializableExtra("extra_editable_data") as? ActivityEditableData
            } else {
                null
            }
            if (editableData != null) {
                presenter.subscriptions.subscribeAndAdd(presenter.editableDataSaveInteractor.updateExistingActivity(editableData)) {
                    presenter.refreshData()
                }
            }
        }
    }

    /**
     * Same selection mapping as onCheckBoxChanged, but for a whole linked group.
     */
    override fun onLinkedActivityCheckedChanged(item: LinkedActivitiesWorkoutEditorListItem, checked: Boolean) {
        val linkedItem = item
        if (checked) {
            presenter.selectItem(linkedItem)
        } else {
            presenter.deselectItem(linkedItem)
        }
    }

    /**
     * In modify mode a tap toggles the whole group's selection; otherwise position picks the
     * activity inside the group to open.
     */
    override fun onLinkedActivityClicked(item: LinkedActivitiesWorkoutEditorListItem, position: Int) {
        val linkedItem = item
        val presenter = presenter
        if (presenter.modifyModePresenter.isInModifyMode()) {
            if (!linkedItem.isSelected()) {
                presenter.selectItem(linkedItem)
            } else {
                presenter.deselectItem(linkedItem)
            }
        } else {
            presenter.openActivity(linkedItem.activities[position])
        }
    }

    /**
     * Labels are built with i from 1 to amountOfDays, but the callback receives the zero-based
     * index, so the label made with i = 3 passes 2.
     */
    fun showDayOptionsDialog(amountOfDays: Int, onOptionsSelected: (Int) -> Unit) {
        val items = ArrayList<String>()
        for (i in 1..amountOfDays) {
            items.add(getString(R.string.workoutdetails_day, i))
        }
        val dialog = dialogFactory.createOptionsDialog(items, DialogInterface.OnClickListener { _, which ->
            onOptionsSelected(which)
        }, null)
        dialog.show()
    }

    companion object
}
