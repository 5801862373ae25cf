/*
 * Shows one exercise's detail screen (video preview, muscle groups, difficulty, equipment grid,
 * cardio or strength set data, notes and history), with every section filled in by an injected
 * presenter through the View callbacks this class implements. onCreate injects dependencies, wires
 * the click listeners, registers itself as the presenter's view and only then launches the
 * presenter's onViewCreated in its coroutine scope. Field edits go to ActivityEditorActivity under
 * SHOW_INPUT_FIELD and come back through onActivityResult, which stores the returned
 * ActivityEditableData on the presenter and launches onActivityDataModified. Leaving the screen
 * runs through the overridden finish, which decides whether the edited data goes back to the
 * caller as a RESULT_OK intent carrying "extra_editable_data".
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.GridLayoutManager

import velrato.android.common.extensions.prepareToPlay
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailPresenter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.onActivityDataModified
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.onViewCreated
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_activity_detail.*
import kotlinx.coroutines.launch

import javax.inject.Inject

class ActivityDetailActivity : BaseActivity(), ActivityDetailPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailPresenter
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var becomeProController: BecomeProController
    @Inject
    lateinit var equipmentAdapter: ActivityDetailEquipmentAdapter

    /**
     * Read by onPrepareOptionsMenu to show or hide the instructions item. showCustomActivity and
     * hideCustomActivity set it and then invalidate the menu so the new value takes effect.
     */
    private var instructionsMenuVisible = false

    /**
     * Lazy, so the intent is read on first access. The cast throws if the extra is missing, which
     * means the intent has to be built with createIntent.
     */
    private val flowConfig: ActivityFlowConfig by lazy {
        intent.getSerializableExtra(EXTRA_ACTIVITY_FLOW_CONFIG) as ActivityFlowConfig
    }

    override val activityFlowConfig
        get() = flowConfig

    /**
     * Falls back to -1 when the extra is absent. showLoadError compares this id with 0 to choose
     * the exit animation.
     */
    private val activityLocalId by lazy { intent.getLongExtra(EXTRA_ACTIVITY_LOCAL_ID, -1) }

    override val activityId: Long
        get() = activityLocalId

    private val activityDefinitionRemoteId by lazy { intent.getLongExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, -1) }

    /**
     * Returns the activity definition remote id taken from the intent, or -1 if that extra is
     * absent.
     */
    override val userId: Long
        get() = activityDefinitionRemoteId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_detail)

        // Injection must come before any use of the lateinit fields below; touching presenter or
        // userDetails earlier would throw UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).injectActivityDetailActivity(this)

        setSupportActionBar(toolbar)
        toolbar.addSystemTopPadding()

        scroll_view.elevateToolbarOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Equipment items are laid out in a two-column grid.
        equipment_list.layoutManager = GridLayoutManager(this, 2)
        equipment_list.adapter = equipmentAdapter

        // Does nothing until the presenter holds editable data. With mass assign on,
        // showLoadingIndicator opens the coach list for users with coaching features. Otherwise
        // showActivityEditor puts the data into the result and closes the screen.
        action_button.setOnClickListener {
           presenter.activityEditableData?.let {
                if (presenter.view.activityFlowConfig.isMassAssignEnabled) {
                    presenter.view.showLoadingIndicator()
                } else {
                    presenter.view.showActivityEditor(presenter.activityEditableData!!)
                }
            }
        }

        // Only users who are not coaching local members get the extra navigation-bar margin on the
        // button.
        if (!userDetails.isCoachingLocalMember) {
            action_button.addNavigationBarMargin()
        }

        // Opens the planned-date picker through showSaveButton, but only after data has loaded,
        // because that picker dereferences the editable data with !!.
        fab_button.setOnClickListener {
            presenter.activityEditableData?.let { presenter.view.showSaveButton() }
        }

        add_note_container.setOnClickListener {
            presenter.showInputField(InputFieldType.PERSONAL_NOTE)
        }

        // Must run before the presenter.view calls below and before onViewCreated is launched,
        // since the presenter reaches the screen only through this reference.
        presenter.view = this

        // New activities get a cancel icon in the toolbar via showEmptyState; existing ones get a
        // back arrow via hideLoadingIndicator.
        if (presenter.isNewActivity()) {
            presenter.view.showEmptyState()
        } else {
            presenter.view.hideLoadingIndicator()
        }
        // Loading runs asynchronously, and results come back through the View callbacks
        // implemented below.
        presenter.coroutineScope.launch { presenter.onViewCreated() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_activity_detail)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.menu_item_instructions)
        item.isVisible = instructionsMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_instructions -> {
                // Pro-only definitions shown to non-pro users open the join prompt instead of the
                // instructions. Returning true marks the tap as handled.
                if (presenter.activityDefinition.isProOnly && !presenter.userDetails.isProUser) {
                    presenter.view.showJoinPrompt()
                } else {
                    presenter.view.showActivityDefinitionDetails(presenter.activityDefinition)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so set actions are refreshed after returning from the editor.
        presenter.updateSetActions()
        // A new listener object is subscribed on each resume. Its become-pro requests are shown as
        // translated messages through the presenter's pro navigator.
        video.subscribe(object : IActivityVideoView.Listener {
            override fun onBecomeProRequested(messageType: BecomeProController.BecomeProMessageType) {
                presenter.proNavigator.showMessage(messageType.translation)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Pausing here stops playback while the screen is not in the foreground.
        video.pauseVideo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SHOW_INPUT_FIELD -> {
                // Cancelled or empty results are ignored. The cast throws if an OK result lacks
                // "extra_editable_data".
                if (data != null && resultCode == RESULT_OK) {
                    val editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
                    presenter.activityEditableData = editableData
                    // The returned data replaces the presenter's copy before
                    // onActivityDataModified runs, so the presenter redraws from the edited
                    // values.
                    presenter.coroutineScope.launch { presenter.onActivityDataModified() }
                }
            }
            SHOW_SELECTED_USERS -> {
                if (data != null && resultCode == RESULT_OK) {
                    @Suppress("UNCHECKED_CAST")
                    val selectedUsers = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
                    // Stores the chosen user weights on the flow config, then hands the editable
                    // data back to the caller and closes. The !! assumes data was loaded before
                    // the user picker was opened.
                    presenter.view.activityFlowConfig.userWeights = selectedUsers
                    presenter.view.showActivityEditor(presenter.activityEditableData!!)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        // Loads the video for the activity info with the flag set to true.
        this.video.prepareToPlay(activityInfo, true)
    }

    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        muscles_widget.showActivityDefinition(activityDefinition)
        primary_muscle_groups.text = activityDefinition.primaryMuscleGroups

        // With no secondary groups, both secondary views are hidden and the primary title is
        // replaced by the generic muscle-groups heading.
        if (activityDefinition.secondaryMuscleGroups.isNullOrEmpty()) {
            secondary_muscle_title.gone()
            secondary_muscle_groups.gone()
            primary_muscle_title.text = resources.getString(R.string.muscle_groups_title)
        } else {
            secondary_muscle_groups.text = activityDefinition.secondaryMuscleGroups
        }
    }

    override fun showProLabel() {
        pro_only_label.visible()
    }

    override fun hideProLabel() {
        pro_only_label.gone()
    }

    override fun showLoadingIndicator() {
        // Only users with coaching features are sent to the coach list; for everyone else this
        // call has no effect.
        if (userDetails.hasCoachingFeatures) {
           navigator.navigateToCoachList()
        }
    }

    override fun showActivityEditor(activityEditableData: ActivityEditableData) {
        // Writes the data into this screen's own launching intent and returns that intent as the
        // RESULT_OK result. showLoadError then closes the screen, so the caller receives the data.
        intent.putExtra("extra_editable_data", activityEditableData)

        setResult(RESULT_OK, intent)
        showLoadError()
    }

    override fun showSingleValueData(data: ActivityEditableData) {
        cardio_data_collection.visible()
        // post defers the bind until the view's message queue runs it, after the visibility change
        // above has been handled. Each tapped value opens the editor on the matching field type.
        cardio_data_collection.post {
            cardio_data_collection.bind(data, object : CardioDataCollectionView.Listener {
                override fun onDurationClicked() {
                    presenter.showInputField(InputFieldType.DURATION)
                }

                override fun onDistanceClicked() {
                    presenter.showInputField(InputFieldType.DISTANCE)
                }

                override fun onRestClicked() {
                    presenter.showInputField(InputFieldType.REST)
                }

                override fun onSpeedClicked() {
                    presenter.showInputField(InputFieldType.SPEED)
                }
            })
        }
    }

    override fun hideLoadingIndicator() {
        // Only switches the toolbar navigation icon to a back arrow.
        displayBackArrow(toolbar)
    }

    override fun showEmptyState() {
        // Only switches the toolbar navigation icon to cancel.
        displayCancel(toolbar)
    }

    override fun showJoinPrompt() {
        val proListener = object : BecomeProController.Listener {
            override fun onBecomeProClicked(messageType: BecomeProController.BecomeProMessageType) {
                navigator.showMessage(messageType.translation)
            }
        }

        // Shows the become-pro dialog with the activity-instructions message. A click shows the
        // message type's translation through the navigator.
        becomeProController.show(
            BecomeProController.BecomeProMessageType.ACTIVITY_INSTRUCTIONS,
            proListener)
    }

    override fun showActivityDefinitionDetails(activityDefinition: ActivityDefinition) {
        navigator.openActivityInstructions(activityDefinition)
    }

    override fun showPersonalNoteSection() {
        personal_note_container.visible()
    }

    override fun hidePersonalNoteSection() {
        personal_note_container.gone()
    }

    override fun showPersonalNote(personalNote: String?) {
        personal_note_text.text = personalNote
    }

    override fun enablePersonalNoteEditing() {
        personal_note_edit.visible()

        // The whole note container becomes a tap target that opens the personal-note editor.
        personal_note_container.setOnClickListener {
            presenter.showInputField(InputFieldType.PERSONAL_NOTE)
        }
    }

    override fun disablePersonalNoteEditing() {
        personal_note_edit.gone()
    }

    override fun showSaveButton() {
        // Opens a month-calendar date picker anchored to screen_container. Picking a date writes
        // it into the editable data's flow config and then takes the same mass-assign or return
        // branch as the action button. The !! relies on the data being loaded, which the fab
        // listener checks.
        fun showDateSetter(initDate: Timestamp) {
            MonthCalendarBottomSheetFragment
                .newInstanceAsDatePicker(initDate) { date ->
                    presenter.activityEditableData!!.flowConfig.plannedDate = date
                    if (presenter.view.activityFlowConfig.isMassAssignEnabled) {
                        presenter.view.showLoadingIndicator()
                    } else {
                        presenter.view.showActivityEditor(presenter.activityEditableData!!)
                    }
                }
                .showFrom(screen_container)
        }

        // Starts from the planned date if one is set, otherwise from the current timestamp.
        showDateSetter(activityFlowConfig.plannedDate ?: Timestamp.now())
    }

    override fun showNewActivityHint() {
        val activityFlowDate = activityFlowConfig.plannedDate
        // Chooses the button label from the planned date: today, tomorrow or yesterday get fixed
        // strings, and any other date gets the short form with the date formatted as _1_JAN. With
        // no planned date the label is the generic add text.
        val activityFlowDateString =
            if (activityFlowDate != null) {
                when {
                    activityFlowDate.isToday() ->
                        resources.getString(R.string.add_to_today)
                    activityFlowDate.isTomorrow() ->
                        resources.getString(R.string.add_to_tomorrow)
                    activityFlowDate.isYesterday() ->
                        resources.getString(R.string.add_to_yesterday)
                    else -> {
                        resources.getString(
                            R.string.add_to_date_short,
                            dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._1_JAN, activityFlowDate)
                        )
                    }
                }
            } else {
                resources.getString(R.string.add_activity)
            }

        action_button.text = activityFlowDateString
        action_button.visible()
    }

    override fun showRestrictedState() {
        // Hiding the fab removes the only entry point to the date picker.
        fab_button.hide()
    }

    override fun showSetData(data: ActivityEditableData) {
        strength_data_collection.visible()
        strength_data_collection.post {
            strength_data_collection.bind(data, object : StrengthSetCollectionView.Listener {
                override fun onSetClicked(position: Int) {
                    presenter.showInputField(InputFieldType.SET, position)
                }

                override fun onSetRestClicked(position: Int) {
                    presenter.showInputField(InputFieldType.REST, position)
                }

                override fun onAddSetClicked() {
                    // A new set copies the first existing set. If the list is empty it becomes
                    // StrengthSet(12, a zero Weight in the user's unit, REPS, 30).
                    val newSet = presenter.activityEditableData!!.strengthSets.firstOrNull()?.copy()
                        ?: StrengthSet(12, Weight(0F, presenter.userDetails.weightUnit), SetType.REPS, 30)

                    // The presenter's data is left unchanged. For example, with 3 sets the copied
                    // list has 4 entries, newPosition is 3, and the editor opens on that new set.
                    // The set is kept only if the editor returns it through SHOW_INPUT_FIELD.
                    with (ArrayList<StrengthSet>()) {
                        addAll(presenter.activityEditableData!!.strengthSets)
                        add(newSet)

                        val newPosition = Math.max(0, size - 1)
                        val dataWithNewSet = presenter.activityEditableData!!.copy(
                            sets = this
                        )

                        presenter.showInputField(InputFieldType.SET, newPosition, dataWithNewSet)
                    }
                }
            })
        }
    }

    override fun showReadOnlyMessage(readOnlyMessageResId: Int) {
        // Builds a message dialog from the resource id and shows it immediately.
        dialogFactory.createMessageDialogFromResId(readOnlyMessageResId).show()
    }

    override fun showWorkoutNoteSection()  {
        workout_note_container.visible()
    }

    override fun enableWorkoutNoteEditing() {
        workout_note_edit.visible()

        // Same pattern as the personal note: enabling attaches the tap handler that opens the
        // workout-note editor.
        workout_note_container.setOnClickListener {
            presenter.showInputField(InputFieldType.WORKOUT_NOTE)
        }
    }

    override fun showWorkoutNote(workoutNote: String?) {
        workout_note_text.text = workoutNote
    }

    override fun disableWorkoutNoteEditing() {
        workout_note_edit.gone()
    }

    override fun hideWorkoutNoteSection() {
        workout_note_container.gone()
    }

    override fun showAddNoteButton() {
        add_note_container.visible()
    }

    override fun hideAddNoteButton() {
        add_note_container.gone()
    }

    override fun showDifficulty(difficulty: Difficulty) {
        // getText keeps any styling in the difficulty title resource.
        level_value.text = resources.getText(difficulty.titleResId)
    }

    override fun showExternalOrigin(imageResId: Int, labelResId: Int) {
        // Image and label are shown together and take their content from the two resource ids.
        external_source_image.setImageResource(imageResId)
        external_source_image.visible()
        external_source_name.setText(labelResId)
        external_source_name.visible()
    }

    override fun hideActivityHistory() {
        history_divider.gone()
        history_widget.gone()
    }

    override fun showActivityHistory(activityEditableData: ActivityEditableData, historyActivities: List<Activity>) {
        history_divider.visible()
        history_widget.visible()
        // The widget gets both the current editable data and the past activities to bind.
        history_widget.bindHistory(activityEditableData, historyActivities)
    }

    override fun showInputField(selectedInputFieldType: ActivityEditorPresenter.InputFieldType, selectedSetPosition: Int, data: ActivityEditableData) {
        // Opens the editor on the given field and set position. Its result is handled by the
        // SHOW_INPUT_FIELD branch of onActivityResult.
        startActivityForResult(
            ActivityEditorActivity.createIntent(this, selectedInputFieldType, selectedSetPosition, data),
            SHOW_INPUT_FIELD
        )
    }

    override fun showLoadError() {
        // Calls super.finish directly because the overridden finish calls back into this method,
        // and going through it again would recurse. The slide-out animation runs only for a
        // positive local id, so the -1 default skips it.
        super.finish()
        if(activityId > 0) overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun finish() {
        // the edited data is only handed back to the caller when the activity has no local id yet
        if (presenter.activityEditableData == null || presenter.isNewActivity() || presenter.activityEditableData!!.activity.localId != null) {
            return presenter.view.showLoadError()
        } else {
            presenter.view.showActivityEditor(presenter.activityEditableData!!)
        }
    }

    override fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>) {
        // The divider is hidden for an empty list. submitList is still called, so the grid is
        // cleared either way.
        if (equipmentItems.isEmpty()) equipment_divider.gone()
        else equipment_divider.visible()

        equipmentAdapter.submitList(equipmentItems)
    }

    override fun showCustomActivity() {
        // Custom activities expose the instructions menu item. invalidateOptionsMenu makes
        // onPrepareOptionsMenu read the new flag.
        instructionsMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun hideCustomActivity() {
        instructionsMenuVisible = false
        invalidateOptionsMenu()
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    companion object {
        private const val EXTRA_ACTIVITY_LOCAL_ID = "extra_activity_local_id"
        private const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID = "extra_activity_definition_remote_id"
        private const val EXTRA_ACTIVITY_FLOW_CONFIG = "extra_activity_flow_config"
        /**
         * Distinct request codes let onActivityResult route the editor result and the
         * selected-users result separately.
         */
        private const val SHOW_INPUT_FIELD = 29
        private const val SHOW_SELECTED_USERS = 14

        /**
         * Logs the screen name and both ids, then packs them with the flow config into the extras
         * read by the lazy properties above. The flow config is stored as a Serializable extra and
         * cast back on read.
         */
        fun createIntent(context: Context, activityLocalId: Long, activityDefinitionRemoteId: Long, activityFlowConfig: ActivityFlowConfig): Intent {
            Logger.log("ActivityDetail", "Screen")
            Logger.log("$activityLocalId", "ActivityLocalId")
            Logger.log("$activityDefinitionRemoteId", "ActivityDefinitionRemoteId")

            val intent = Intent(context, ActivityDetailActivity::class.java)
            intent.putExtra(EXTRA_ACTIVITY_LOCAL_ID, activityLocalId)
            intent.putExtra(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, activityDefinitionRemoteId)
            intent.putExtra(EXTRA_ACTIVITY_FLOW_CONFIG, activityFlowConfig)
            return intent
        }
    }
}
