/*
 * Builds and fills one activity page of a player screen. loadData gets the activity's editable
 * data, definition and history through the injected interactors and stores them in fields. It then
 * pushes each section into the View in a fixed order. The View supplies the inputs (local id,
 * definition remote id, flow config) and receives every display call, so view must be assigned
 * first. Most helpers read the lateinit fields set by a successful loadData and throw if called
 * earlier; updateProUi is the only method that checks for this.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.ui.activity.domain.model.activity.ExternalOriginResources
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class ActivityPlayerPagePresenter @Inject constructor() : Presenter() {

    /**
     * Contract the page implements: the three properties are read as inputs on each call, and the
     * functions are output callbacks invoked by the presenter.
     */
    interface View {
        val activityLocalId: Long
        val activityDefinitionRemoteId: Long
        val flowConfig: ActivityFlowConfig
        fun onActivityDetailLoaded(result: ActivityDetailInteractor.Result)
        fun showLoading()
        fun hideLoading()
        fun openActivityDetail(activityLocalId: Long)
        fun showEmptyState()
        fun showActivityData(activityEditableData: ActivityEditableData)
        fun showActivityInfo(activityInfo: ActivityInfo)
        fun showExternalOrigin(imageResId: Int, labelResId: Int)
        fun showSetsEditor(data: ActivityEditableData)
        fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>)
        fun showReadOnlyMessage(readOnlyMessageResId: Int)
        fun showSimpleEditor(data: ActivityEditableData)
        fun showVideoSection()
        fun hideVideoSection()
        fun showWorkoutNoteSection()
        fun hideWorkoutNoteSection()
        fun showPersonalNoteSection()
        fun hidePersonalNoteSection()
        fun showPersonalNote(personalNote: String?)
        fun showWorkoutNote(workoutNote: String?)
        fun enablePersonalNoteEditing()
        fun enableWorkoutNoteEditing()
        fun disablePersonalNoteEditing()
        fun disableWorkoutNoteEditing()
        fun showProRequired()
        fun hideProRequired()
        fun showProLabel()
        fun hideProLabel()
        fun showActivityHistory(activityEditableData: ActivityEditableData, historyActivities: List<Activity>)
        fun hideHistory()
        fun showActivityDefinition(activityDefinition: ActivityDefinition)
        fun showDifficulty(difficulty: Difficulty)
        fun openInputField(
            selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
            selectedSetPosition: Int,
            data: ActivityEditableData
        )

        fun showInitialActivityInfo(activityInfo: ActivityInfo)
        fun showHeartRateWarning()
    }

    /**
     * Filled by field injection; loadData uses both interactors, so injection has to finish before
     * it runs.
     */
    @Inject lateinit var activityInteractor: ActivityDetailInteractor
    @Inject lateinit var activityHistoryInteractor: ActivityHistoryInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var proNavigator: IProNavigator
    @Inject lateinit var navigator: Navigator

    /**
     * Assigned only by loadData after createActivityData returns a non-null result; if it returns
     * null, both stay uninitialized.
     */
    lateinit var activityEditableData: ActivityEditableData
    lateinit var activityDefinition: ActivityDefinition
    /**
     * Starts empty, so showHistory hides the history section if it runs before loadData has
     * fetched anything.
     */
    var historyActivities = emptyList<Activity>()

    lateinit var view: View

    suspend fun loadData() {

        // Load the new data into the view.
        val editableActivity = activityInteractor.createActivityData(view.activityLocalId, view.activityDefinitionRemoteId, view.flowConfig)
        // A null result means no page can be built; the host is finished and no View method runs.
        if (editableActivity == null) {
            navigator.finishActivity()
            return
        }
        activityEditableData = editableActivity.activityEditableData
        activityDefinition = editableActivity.activityDefinition

        // Fetched after the editable data and kept as a list so showHistory can test isNotEmpty.
        historyActivities = activityHistoryInteractor.getActivities(view.activityDefinitionRemoteId, view.activityLocalId).toList()

        // The first ActivityInfo argument is null here; only the definition is known at this
        // point.
        view.showInitialActivityInfo(
            ActivityInfo(null,
                activityDefinition))

        view.showActivityDefinition(activityDefinition)
        view.showDifficulty(activityDefinition.difficulty)

        // The origin badge appears only for activities that have an external origin; nothing is
        // hidden otherwise.
        val externalOrigin = activityEditableData.activity.externalOrigin
        if (externalOrigin != null) {
            view.showExternalOrigin(
                ExternalOriginResources.getIconResource(externalOrigin),
                ExternalOriginResources.getNameResource(externalOrigin)
            )
        }

        updateProLabel(activityDefinition.isPro)
        val activityInfo = activityEditableData.activity
        val heartRateOrigin = activityInfo.externalOrigin
        // True only for the two NEO_HEALTH origins with originType "heart_rate". For example,
        // NEO_HEALTH_GO with originType "steps" gives false, and a null origin short-circuits to
        // false.
        val showHeartRateWarning = if (heartRateOrigin != null) {
            (heartRateOrigin == ExternalOrigin.NEO_HEALTH_PULSE ||
                heartRateOrigin == ExternalOrigin.NEO_HEALTH_GO) &&
            "heart_rate" == activityInfo.originType
        } else {
            false
        }
        if (showHeartRateWarning) {
            view.showHeartRateWarning()
        }
        // Sections are drawn editor, notes, history, equipment; onActivityDetailLoaded is called
        // last with the full result.
        showActivityData()
        showNotes()
        showHistory()
        view.showEquipment(editableActivity.equipmentItems)

        view.onActivityDetailLoaded(editableActivity)
    }

    /**
     * Wraps the pro label refresh in loading calls; before loadData sets the definition, it only
     * toggles loading.
     */
    fun updateProUi() {
        view.showLoading()

        if (::activityDefinition.isInitialized) {
            updateProLabel(activityDefinition.isPro)
        }

        view.hideLoading()
    }

    fun updateProLabel(proOnly: Boolean) {
        if (proOnly) {
            view.showProLabel()
        } else {
            view.hideProLabel()
        }
    }

    fun showActivityData() {
        // canProvideSetData is read through get() on every call; true selects the per-set editor,
        // false the simple one.
        if (activityEditableData.canProvideSetData.get()) {
            view.showSetsEditor(activityEditableData)
        } else {
            view.showSimpleEditor(activityEditableData)
        }
    }

    /** A tap on the exercise's video starts the player on this exercise. */
    fun onVideoOverlayClicked() {
        view.showActivityData(activityEditableData)
    }

    fun showNotes() {
        // A note counts as editable only when the flow config allows it and the flow is not a
        // prefill flow.
        val hasEditablePersonalNote = activityEditableData.flowConfig.isPersonalNoteEditable && !activityEditableData.flowConfig.isPrefillFlow
        val hasEditableWorkoutNote = activityEditableData.flowConfig.isWorkoutNoteEditable && !activityEditableData.flowConfig.isPrefillFlow
        val personalNote = activityEditableData.personalNote
        val workoutNote = activityEditableData.workoutNote
        val showPersonalNote = !personalNote.isNullOrEmpty()
        val showWorkoutNote = !workoutNote.isNullOrEmpty()

        // Each note section is shown only for non-null, non-empty text, so an empty string hides
        // the section even when editing is allowed.
        if (showWorkoutNote) {
            view.showWorkoutNoteSection()
            view.showWorkoutNote(workoutNote)
            if (hasEditableWorkoutNote) {
                view.enableWorkoutNoteEditing()
            } else {
                view.disableWorkoutNoteEditing()
            }
        } else {
            view.hideWorkoutNoteSection()
        }

        if (showPersonalNote) {
            view.showPersonalNoteSection()
            view.showPersonalNote(personalNote)
            if (hasEditablePersonalNote) {
                view.enablePersonalNoteEditing()
            } else {
                view.disablePersonalNoteEditing()
            }
        } else {
            view.hidePersonalNoteSection()
        }

        // && binds tighter than ||, so the pro-required prompt shows when any note is editable yet
        // empty. Example: an editable, empty personal note and a hidden, non-editable workout note
        // show the prompt.
        if (hasEditablePersonalNote && !showPersonalNote || hasEditableWorkoutNote && !showWorkoutNote) {
            view.showProRequired()
        } else {
            view.hideProRequired()
        }
    }

    /**
     * Defaults target the first set and the presenter's current data.
     */
    fun showInputField(
        selectedInputFieldType: ActivityEditorPresenter.InputFieldType,
        selectedSetPosition: Int = 0,
        data: ActivityEditableData = activityEditableData
    ) {
        // A nonzero readOnlyMessageResId blocks input and shows that message instead; 0 means
        // editing is allowed.
        if (view.flowConfig.readOnlyMessageResId != 0) {
            view.showReadOnlyMessage(view.flowConfig.readOnlyMessageResId)
        } else {
            // The check reads the field activityEditableData, not the data argument. When sets are
            // unsupported, -1 replaces whatever selectedSetPosition was given.
            if (activityEditableData.canProvideSetData.get()) {
                view.openInputField(selectedInputFieldType, selectedSetPosition, data)
            } else {
                view.openInputField(selectedInputFieldType, -1, data)
            }
        }
    }

    fun showHistory() {
        // History is hidden in prefill flows and when no history activities were loaded.
        if (!view.flowConfig.isPrefillFlow && historyActivities.isNotEmpty()) {
            view.showActivityHistory(activityEditableData, historyActivities)
        } else {
            view.hideHistory()
        }
    }

    /**
     * Returns false only for a pro definition and a non-pro user; it throws if loadData has not
     * set activityDefinition.
     */
    fun canUseActivity(): Boolean = !(activityDefinition.isPro && !userDetails.isProUser)
}
