/*
 * Runs the activity detail screen. loadData asks the interactor for the editable data, definition
 * and equipment, loads the definition's earlier activities, and pushes all of it to the View
 * interface. The editable data, definition and history are held as lateinit state.
 * renderActivityData, renderNotes and loadHistoryActivities read the editable data without a
 * check, so they need a successful loadData first. Strength activities are shown per set and all
 * others as a single value, while the notes, the add-note button and the history are switched by
 * flow-config flags and by what data is present.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import javax.inject.Inject

class ActivityDetailPresenter @Inject constructor() : Presenter() {

    /**
     * Taken from the first successful load only and kept afterwards, so a reload leaves the user's
     * in-progress edits in place.
     */
    lateinit var activityEditableData: ActivityEditableData
    lateinit var activityDefinition: ActivityDefinition
    /**
     * Replaced on every loadHistoryActivities call; until it is first set, updateActivityHistory
     * changes nothing.
     */
    lateinit var historyActivities: List<Activity>

    @Inject
    lateinit var activityInteractor: ActivityDetailInteractor

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var proNavigator: IProNavigator

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Must be assigned before any method runs, because every method reads from it.
     */
    lateinit var view: View

    /**
     * A non-zero read-only message id wins over everything else. Otherwise strength activities
     * pass the chosen set position through, and all others pass -1 so that no set is selected. For
     * example, showInputField(type, 2) on a non-strength activity reaches the view with position
     * -1. The strength check reads the stored editable data, not the data argument.
     */
    fun showInputField(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        selectedSetPosition: Int = 0,
        data: ActivityEditableData = this.activityEditableData
    ) {
        if (view.activityFlowConfig.readOnlyMessageResId != 0) {
            view.showReadOnlyMessage(view.activityFlowConfig.readOnlyMessageResId)
        } else if (activityEditableData.activityDefinition.isStrength()) {
            view.showInputField(selectedInputFieldType, selectedSetPosition, data)
        } else {
            view.showInputField(selectedInputFieldType, -1, data)
        }
    }

    /**
     * Any id of zero or below counts as not yet saved; for example, 0 gives true.
     */
    fun isNewActivity(): Boolean {
        return view.activityId <= 0L
    }

    /**
     * A null result shows the load error and returns before any state or view is touched. The
     * editable data must be taken before loadHistoryActivities, which reads it. The history must
     * be loaded before updateActivityHistory at the end.
     */
    suspend fun loadData() {
        val result = activityInteractor.createActivityData(view.activityId, view.userId, view.activityFlowConfig)
        if (result == null) {
            view.showLoadError()
            return
        }

        // The editable data is only taken over on the first load, so edits survive a reload
        if (!::activityEditableData.isInitialized) {
            activityEditableData = result.activityEditableData
            val externalOrigin = activityEditableData.activity.externalOrigin
            if (externalOrigin != null) {
                view.showExternalOrigin(
                    ExternalOriginResources.getIconResource(externalOrigin),
                    ExternalOriginResources.getNameResource(externalOrigin)
                )
            }
        }

        // Must follow the assignment above, since it reads activityEditableData.activity; on a
        // first load that fails earlier, this line is never reached.
        loadHistoryActivities()

        // The screen event is only sent on the first load
        if (::activityDefinition.isInitialized) {
            activityDefinition = result.activityDefinition
        } else {
            activityDefinition = result.activityDefinition
            sendScreenEvent()
        }

        view.showEquipment(result.equipmentItems)
        view.setTitle(activityDefinition.name)

        if (activityDefinition.isCustom()) {
            view.showCustomActivity()
        } else {
            view.hideCustomActivity()
        }

        // There is no hide call, so a reload of a new activity simply shows the hint again.
        if (isNewActivity()) {
            view.showNewActivityHint()
        }

        // There is no hide branch, so once shown the save button stays visible on later loads.
        if (view.activityFlowConfig.isSaveButtonVisible) {
            view.showSaveButton()
        }

        view.showActivityInfo(ActivityInfo(null, activityDefinition))
        view.showActivityDefinition(activityDefinition)
        view.showDifficulty(activityDefinition.difficulty)

        // A pro exercise is labelled so, as on the player's page.
        if (activityDefinition.isPro) {
            view.showProLabel()
        } else {
            view.hideProLabel()
        }

        // These render from the kept editable data, not from the freshly loaded result, so reloads
        // show the user's edits.
        renderActivityData()
        renderNotes()
        updateActivityHistory()
    }

    /**
     * Calling this before loadData has set the editable data throws
     * UninitializedPropertyAccessException from the lateinit access.
     */
    suspend fun loadHistoryActivities() {
        // The definition's earlier activities, without the one shown; the editable data is set by now.
        historyActivities = activityHistoryInteractor.getActivities(activityEditableData.activity.activityDefinitionId, view.activityId)
    }

    /**
     * Without a loaded definition this does nothing. The remote id is sent as text alongside the
     * content type and name.
     */
    fun sendScreenEvent() {
        if (::activityDefinition.isInitialized) {
            val builder = AnalyticsParameterBuilder()
            builder.add(AnalyticsParameterEvent.CONTENT_TYPE, activityDefinition.contentType)
            builder.add(AnalyticsParameterEvent.CONTENT_ID, activityDefinition.remoteId.toString())
            builder.add(AnalyticsParameterEvent.CONTENT_NAME, activityDefinition.name)
            analyticsInteractor.logScreenView(AnalyticsScreen.ACTIVITY_DETAIL, builder)
        }
    }

    /**
     * Does nothing until the history has been loaded. Read-only flows hide the history even when
     * entries exist, and an empty list hides it too.
     */
    fun updateActivityHistory() {
        if (::historyActivities.isInitialized) {
            // Reads the view's flow config, while renderNotes reads the flow config stored in the
            // editable data.
            if (!view.activityFlowConfig.isReadOnly && historyActivities.isNotEmpty()) {
                view.showActivityHistory(activityEditableData, historyActivities)
            } else {
                view.hideActivityHistory()
            }
        }
    }

    /** Shows the sets again, e.g. after a return from the editor; nothing before the first load. */
    fun updateSetActions() {
        if (::activityEditableData.isInitialized) renderActivityData()
    }

    /**
     * Chooses per-set display for strength activities and a single value for all others. Like
     * renderNotes, it needs the editable data to be set.
     */
    fun renderActivityData() {
        if (activityEditableData.activityDefinition.isStrength()) {
            view.showSetData(activityEditableData)
        } else {
            view.showSingleValueData(activityEditableData)
        }
    }

    /**
     * A note's section is shown only when its text is neither null nor empty. A shown note is
     * editable only when its own flag is on and the flow is not read-only.
     */
    fun renderNotes() {
        val flowConfig = activityEditableData.flowConfig
        // Read-only overrides the per-note flag: isPersonalNoteEditable true with isReadOnly true
        // yields false.
        val isPersonalNoteEditable = flowConfig.isPersonalNoteEditable && !flowConfig.isReadOnly
        val isWorkoutNoteEditable = flowConfig.isWorkoutNoteEditable && !flowConfig.isReadOnly
        val personalNote = activityEditableData.personalNote
        val workoutNote = activityEditableData.workoutNote
        val hasPersonalNote = !personalNote.isNullOrEmpty()
        val hasWorkoutNote = !workoutNote.isNullOrEmpty()

        if (hasWorkoutNote) {
            view.showWorkoutNoteSection()
            view.showWorkoutNote(workoutNote)
            if (isWorkoutNoteEditable) {
                view.enableWorkoutNoteEditing()
            } else {
                view.disableWorkoutNoteEditing()
            }
        } else {
            view.hideWorkoutNoteSection()
        }

        if (hasPersonalNote) {
            view.showPersonalNoteSection()
            view.showPersonalNote(personalNote)
            if (isPersonalNoteEditable) {
                view.enablePersonalNoteEditing()
            } else {
                view.disablePersonalNoteEditing()
            }
        } else {
            view.hidePersonalNoteSection()
        }

        // Offer adding a note when an editable note is still empty
        if (!hasPersonalNote && isPersonalNoteEditable || !hasWorkoutNote && isWorkoutNoteEditable) {
            view.showAddNoteButton()
        } else {
            view.hideAddNoteButton()
        }
    }

    /**
     * The screen contract the presenter drives. Its three properties supply the inputs for loading
     * and the flow rules; the methods show or hide parts of the screen.
     */
    interface View {
        /**
         * A value of zero or below marks a new activity, as isNewActivity checks.
         */
        val activityId: Long
        val userId: Long
        val activityFlowConfig: ActivityFlowConfig

        fun showActivityEditor(activityEditableData: ActivityEditableData)
        fun showSetData(data: ActivityEditableData)
        fun showSingleValueData(data: ActivityEditableData)
        fun showSaveButton()
        fun showNewActivityHint()

        fun showActivityDefinitionDetails(activityDefinition: ActivityDefinition)
        fun setTitle(title: String)
        fun showActivityDefinition(activityDefinition: ActivityDefinition)
        fun showActivityInfo(activityInfo: ActivityInfo)
        fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>)
        fun showDifficulty(difficulty: Difficulty)
        fun showCustomActivity()
        fun hideCustomActivity()
        fun showProLabel()
        fun hideProLabel()

        fun showActivityHistory(
            activityEditableData: ActivityEditableData,
            historyActivities: List<Activity>
        )

        fun hideActivityHistory()

        fun showWorkoutNote(workoutNote: String?)
        fun enableWorkoutNoteEditing()
        fun disableWorkoutNoteEditing()
        fun showWorkoutNoteSection()
        fun hideWorkoutNoteSection()

        fun showPersonalNote(personalNote: String?)
        fun enablePersonalNoteEditing()
        fun disablePersonalNoteEditing()
        fun showPersonalNoteSection()
        fun hidePersonalNoteSection()

        fun showAddNoteButton()
        fun hideAddNoteButton()
        fun showRestrictedState()
        fun showEmptyState()
        fun showLoadError()
        fun showJoinPrompt()
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
        fun showExternalOrigin(
            imageResId: Int,
            labelResId: Int
        )

        fun showInputField(
            selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
            selectedSetPosition: Int,
            data: ActivityEditableData
        )

        fun showReadOnlyMessage(readOnlyMessageResId: Int)
    }
}
