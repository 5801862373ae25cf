/*
 * Hosts the editor screen for a single exercise entry. It reads an ActivityEditableData from the
 * launching intent, hands it to the injected presenter, and shows either the strength editor (a
 * list of sets) or the cardio editor (duration, distance, speed, calories, rest), depending on the
 * definition. User edits arrive through listener objects that write straight into
 * presenter.activityEditableData and then rebind the views with restoreData for strength or
 * updateData for cardio. The rest bottom sheet reports back through its Listener callbacks, which
 * rely on selectedSetIndex having been stored by selectSet. Keyboard show and hide events drive
 * scroll helpers that keep the focused set or note above the keyboard, with the earlier scroll
 * offset held in the scroll view's tag.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.getWindowY
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.SetSelectionState
import velrato.android.ui.activity.presentation.screen.activity.editor.view.ActivityEditorStrengthView
import velrato.android.ui.activity.presentation.screen.activity.editor_strength.view.AdjustResizeKeyboardScrollViewHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_activity_editor.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ActivityEditorActivity : BaseActivity(), ActivityEditorPresenter.View, AdjustResizeKeyboardScrollViewHelper.OnKeyboardChangeListener, ActivityRestSelectionBottomSheetFragment.Listener {

    @Inject
    lateinit var presenter: ActivityEditorPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardScrollViewHelper

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Unchecked cast: the activity must be started with an intent carrying this Serializable
     * extra, as createIntent builds. Otherwise the first access throws.
     */
    private val activityEditableData by lazy {
        intent.getSerializableExtra("extra_editable_data") as ActivityEditableData
    }
    /**
     * Falls back to -1 when the extra is absent.
     */
    private val preSelectedSetPosition by lazy {
        intent.getIntExtra("extra_selected_set_position", -1)
    }
    /**
     * The safe cast gives null when the extra is missing or has another type. That makes the
     * ordinal switch in onCreate take its empty branch.
     */
    private val preSelectedInputField by lazy {
        intent.getSerializableExtra("extra_selected_input_field") as? InputFieldType
    }

    /**
     * Index of the set whose rest or keyboard handling is in progress, with -1 meaning none.
     * selectSet and the set listeners write it; onRestTimeConfirmed and onKeyboardShown read it.
     */
    private var selectedSetIndex = -1
    var isStrengthSetFocused = false
    /**
     * Chooses the branch onKeyboardShown takes: SET scrolls to a set, NOTE scrolls to the note.
     */
    var focusedInputField: InputFieldType? = null

    /**
     * A single sheet instance is reused. selectSet refills its fields before every showFrom.
     */
    private var restSelectionFragment = ActivityRestSelectionBottomSheetFragment()

    private val noteFocusDelay = 200L

    override fun getEditableData(): ActivityEditableData = activityEditableData

    /**
     * Returns the position passed in the intent, not whichever set the user has selected since.
     */
    override fun getCurrentSetIndex(): Int {
        return preSelectedSetPosition
    }

    override fun getInputFieldType(): InputFieldType? {
        return preSelectedInputField
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_editor)

        // The content view is set first so the synthetic view references resolve. Injection must
        // come before keyboardHelper and presenter are used just below.
        Injector.getActivityComponent(this).injectActivityEditorActivity(this)

        keyboardHelper.assistActivity(this)

        // From here on, keyboard events reach onKeyboardShown and onKeyboardHidden.
        keyboardHelper.keyboardChangeListener = this

        scroll_view_inner_container.setOnClickDebouncedListener {
            hideKeyboard()
        }

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.editor)

        toolbar.addSystemTopPadding()
        scroll_view.elevateToolbarOnScroll(toolbar)
        // Returning false leaves the touch unconsumed, so the view still scrolls after the
        // keyboard is dismissed.
        scroll_view.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }

        apply_to_all_sets_button.setOnClickDebouncedListener(ApplyToAllSetsButtonListener(this))

        note_text.doAfterTextChanged { text ->
            updateCharacterCounter(text?.length ?: 0)
        }
        // The typed note goes into the edited data, as the flow's note.
        note_text.addTextChangedListener(PersonalNoteTextWatcher(this))
        // Only gaining focus is recorded. Losing focus leaves focusedInputField unchanged until
        // another field sets it.
        note_text.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                focusedInputField = InputFieldType.NOTE
            }
        }

        // Tapping anywhere in the note area goes through showDistanceInput, which focuses the note
        // text and opens the keyboard.
        note_container.setOnClickDebouncedListener {
            showDistanceInput()
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // View and data are attached to the presenter before any presenter call, because the
        // listeners and updateSetActions read presenter.activityEditableData.
        presenter.view = this
        val editableData = getEditableData()
        presenter.activityEditableData = editableData
        val definitionInfo = editableData.definitionInfo
        val personalNote = editableData.personalNote
        // True when a note already existed on opening. finish logs the note-added event only while
        // this is false and a note exists at that point.
        presenter.isPendingChange = !(personalNote.isNullOrEmpty())

        showExerciseImage(definitionInfo.thumbnailId, definitionInfo.isCardio())
        setActivityName(definitionInfo.name)
        showDifficulty(definitionInfo.difficulty)

        // Cardio path: showDurationInput reveals the cardio editor and updateData binds it.
        // Distance fields (showNoteInput) and speed fields (hideSetSelection) appear only when the
        // definition has distance.
        if (definitionInfo.isCardio()) {
            showDurationInput()
            updateData(presenter.activityEditableData)
            if (definitionInfo.hasDistance) {
                showNoteInput()
                hideSetSelection()
            }
            // Runs for every cardio activity, whatever hasDistance is, so the calories fields are
            // always visible for cardio.
            hideNoteInput()
        }
        // Strength path: dismissEditor makes the strength editor visible, bindData installs its
        // listener and layout, the two time-based calls set slider and label, and restoreData
        // fills the set rows.
        if (definitionInfo.isStrength()) {
            dismissEditor()
            bindData(presenter.activityEditableData)
            setTimeBased(presenter.activityEditableData.isTimeBased())
            setTimeBasedMode(presenter.activityEditableData.isTimeBased())
            restoreData(presenter.activityEditableData)
            presenter.updateSetActions()
        }
        if (presenter.activityEditableData.isStrength()) {
            val timestamp = presenter.activityEditableData.activity.timestamp
            // For a strength entry dated in the future, the neutral status label shows an
            // explanation text. No input field is revealed here.
            if (timestamp != null && timestamp.isInFuture()) {
                showCaloriesInput()
            }
        }

        val isWorkoutNoteVisible = presenter.activityEditableData.flowConfig.usesPlanNote
        val workoutNote = presenter.activityEditableData.workoutNote ?: ""
        if (isWorkoutNoteVisible) {
            presenter.view.setWorkoutNote(workoutNote)
        }
        val isPersonalNoteVisible = presenter.activityEditableData.flowConfig.usesActivityNote
        val personalNoteVal = presenter.activityEditableData.personalNote ?: ""
        // Both notes write to the same note_title and note_text. When both flags are set, the
        // personal note is written second and is the one shown.
        if (isPersonalNoteVisible) {
            presenter.view.showPersonalNote(personalNoteVal)
        }

        // Branches follow the declaration order of InputFieldType
        when (presenter.view.getInputFieldType()?.ordinal) {
            0 -> {
                presenter.view.removeSet(presenter.view.getCurrentSetIndex())
            }
            1 -> {
                presenter.view.selectSet(presenter.view.getCurrentSetIndex())
            }
            // Ordinals 2 and 4 do the same thing, and 3 has no branch. A null ordinal, meaning no
            // intent extra, lands in the empty else.
            2 -> {
                presenter.view.showDistanceInput()
            }
            4 -> {
                presenter.view.showDistanceInput()
            }
            5 -> {
                presenter.view.showNewSetDialog()
            }
            6 -> {
                presenter.view.showSpeedInput()
            }
            7 -> {
                selectDuration()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the screen logs another screen view carrying the
        // definition id and "strength" or "cardio".
        val activityId = "${presenter.activityEditableData.definitionInfo.id}"
        val mode = when (presenter.activityEditableData.definitionInfo.isStrength()) {
            true -> "strength"
            false -> "cardio"
        }

        val parameters = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_ID, activityId)
            add(AnalyticsParameterEvent.VIEW_MODE, mode)
        }
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.ACTIVITY_EDITOR, parameters)
    }

    override fun showDifficulty(difficulty: Difficulty) {
        level.setText(resources.getString(difficulty.titleResId))
    }

    override fun setTimeBased(timeBased: Boolean) {
        strength_editor_view.setInitialSliderType(timeBased)
    }

    override fun setTimeBasedMode(timeBased: Boolean) {
        strength_editor_view.setAmountLabel(timeBased)
    }

    override fun bindData(data: ActivityEditableData) {
        strength_editor_view.listener = object : StrengthEditorView.Listener {
            // Copies the last set when one exists. Otherwise it builds a set from 12, a zero
            // weight in the user's weight unit, the activity's current set type and 30.
            override fun onAddSetClicked() {
                val lastSet = presenter.activityEditableData.sets.lastOrNull()
                val newSet = if (lastSet != null) {
                    lastSet.copy()
                } else {
                    val weight = Weight(0f, presenter.userDetails.weightUnit)
                    StrengthSet(12, weight, presenter.activityEditableData.setType, 30)
                }
                presenter.activityEditableData.sets.add(newSet)
                // Rebinds the list, then opens the keyboard on the new last row. Example: 3 sets
                // become 4 and row index 3 gets focus.
                presenter.view.restoreData(presenter.activityEditableData)
                val lastIndex = max(0, presenter.activityEditableData.sets.size - 1)
                presenter.view.removeSet(lastIndex)
                // Lets the presenter decide whether the add-set button stays visible after the
                // count changed.
                presenter.updateSetActions()
            }

            override fun onFirstOptionSelected() {
                isStrengthSetFocused = true
            }

            override fun onSecondOptionSelected() {
                isStrengthSetFocused = false
            }

            override fun onSliderValueChanged(position: Int) {
                // position must be a valid SetType ordinal, or the values() lookup throws.
                val type = SetType.values()[position]
                val editableData = presenter.activityEditableData
                // Only a real type change rewrites every set's type and relabels the amount
                // column. SECONDS switches the label to time.
                if (type != editableData.setType) {
                    editableData.setType = type
                    for (set in presenter.activityEditableData.sets) {
                        set.type = type
                    }
                    presenter.view.restoreData(presenter.activityEditableData)
                    presenter.view.setTimeBasedMode(type == SetType.SECONDS)
                }
            }
        }

        if (!data.definitionInfo.supportsTimeBasedSets) {
            // Without time based sets the amount label takes the full width
            val activityAmountLabelLP = strength_editor_view.findViewById<TextView>(R.id.set_amount_label).layoutParams as ConstraintLayout.LayoutParams
            activityAmountLabelLP.setMarginStart(0)
            activityAmountLabelLP.setMarginEnd(0)

            val middleGuideline = strength_editor_view.findViewById<Guideline>(R.id.middle)
            // At percent 1f the middle guideline sits at the far edge of the editor.
            middleGuideline.setGuidelinePercent(1f)
        }
    }

    override fun setActivityName(nameText: String) {
        name.setText(nameText)
    }

    override fun showExerciseImage(imageId: String?, isTypeCardio: Boolean) {
        // Loads the 180x180 thumb quality, resizes it to the list thumb dimension, and falls back
        // to the default drawable on error. isTypeCardio does not affect the result.
        imageLoader
            .loadThumb(imageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
            .resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
            .error(R.drawable.ic_activity_default)
            .into(image)
    }

    override fun restoreData(data: ActivityEditableData) {
        val listener = object : ActivityEditorStrengthView.Listener {

            override fun onRepsSelected(setIndex: Int) {
                focusedInputField = InputFieldType.SET
                selectedSetIndex = setIndex

                // The boolean records which field of the set was tapped: true for weight, false
                // for reps.
                presenter.selectionState = SetSelectionState(setIndex, false)

                // Scrolls only when the keyboard is already up. Otherwise onKeyboardShown does the
                // scrolling once it appears.
                scrollToSetIfKeyboardVisible(setIndex)
            }

            override fun onWeightSelected(setIndex: Int) {
                focusedInputField = InputFieldType.SET
                selectedSetIndex = setIndex

                presenter.selectionState = SetSelectionState(setIndex, true)

                scrollToSetIfKeyboardVisible(setIndex)
            }

            override fun onWeightChanged(setIndex: Int, weight: Weight) {
                // Indexes outside the current list are ignored instead of throwing, because a row
                // may report after its set was removed.
                if (setIndex >= 0 && setIndex < presenter.activityEditableData.sets.size) {
                    presenter.activityEditableData.sets[setIndex].weight = weight
                }
            }

            override fun onSetValueChanged(setIndex: Int, value: Int) {
                if (setIndex >= 0 && setIndex < presenter.activityEditableData.sets.size) {
                    presenter.activityEditableData.sets[setIndex].amount = value
                }
            }

            override fun onNextSetRequested(setIndex: Int) {
                // Compares against the data captured by this restoreData call. On the last set it
                // closes the keyboard instead of moving on.
                if (setIndex + 1 < data.sets.size) {
                    removeSet(setIndex + 1)
                } else {
                    hideKeyboard()
                }
            }

            // removeAt throws if setIndex is outside the list. The selection is then remapped: a
            // removal before it shifts it down by one, and removing the selected set itself clamps
            // it to the new last index. Example: selected 2 of 3 sets, remove 2, size 2, selection
            // becomes 1. Removing set 1 while 3 is selected gives 2. If the list becomes empty,
            // the index becomes -1.
            override fun onSetRemoved(setIndex: Int) {
                presenter.activityEditableData.sets.removeAt(setIndex)
                val size = presenter.activityEditableData.sets.size
                val selectionState = presenter.selectionState
                if (selectionState != null) {
                    var selectedIndex = selectionState.setIndex
                    if (setIndex < selectedIndex) {
                        selectedIndex--
                    } else if (setIndex <= selectedIndex) {
                        selectedIndex = min(selectedIndex, size - 1)
                    }
                    presenter.view.removeSet(selectedIndex)
                }
                presenter.view.restoreData(presenter.activityEditableData)
                // Five is the set cap. Whenever fewer remain, the add-set button is shown again.
                if (size < 5) {
                    presenter.view.showAddSetAction()
                }
            }

            override fun onSetSettingsRequested(setIndex: Int) {
                selectedSetIndex = setIndex
                presenter.view.selectSet(setIndex)
            }
        }
        // A fresh listener object is built on every restoreData call and handed over together with
        // the data.
        strength_editor_view.findViewById<ActivityEditorStrengthView>(R.id.sets_container).refreshData(data, listener)
    }

    override fun showAddSetAction() {
        strength_editor_view.findViewById<ConstraintLayout>(R.id.add_set_button).visible()
    }

    override fun showSetLimitMessage() {
        strength_editor_view.findViewById<ConstraintLayout>(R.id.add_set_button).gone()
    }

    /**
     * Despite its name, this only opens the keyboard on the given set row; the list is not
     * changed.
     */
    override fun removeSet(setIndex: Int) {
        strength_editor_view.findViewById<ActivityEditorStrengthView>(R.id.sets_container).showKeyboardForSet(setIndex)
    }

    /**
     * Makes the strength editor visible.
     */
    override fun dismissEditor() {
        strength_editor_view.visible()
    }

    /**
     * Reveals the four distance views: label, input, background and unit label.
     */
    override fun showNoteInput() {
        cardio_editor_view.findViewById<TextView>(R.id.distance_label).visible()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.distance_input_text).visible()
        cardio_editor_view.findViewById<ImageView>(R.id.distance_input_background).visible()
        cardio_editor_view.findViewById<TextView>(R.id.distance_input_label).visible()
    }

    /**
     * Updates the counter before the text is set. The doAfterTextChanged listener then updates it
     * again from the new text.
     */
    override fun showPersonalNote(personalNote: String) {
        updateCharacterCounter(personalNote.length)

        note_title.setText(R.string.personal_note_title)
        note_text.setText(personalNote)
        note_container.visible()
    }

    override fun showCaloriesInput() {
        status_label.setStatusColor(StatusLabelWidget.StatusColor.NEUTRAL)
        status_label.setStatusText(resources.getString(R.string.weight_calculated_future_explanation))
        status_label.showStatus()
    }

    override fun showDurationInput() {
        cardio_editor_view.visible()
    }

    /**
     * Reveals the four calories views.
     */
    override fun hideNoteInput() {
        cardio_editor_view.findViewById<TextView>(R.id.calories_label).visible()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.calories_input_text).visible()
        cardio_editor_view.findViewById<ImageView>(R.id.calories_input_background).visible()
        cardio_editor_view.findViewById<TextView>(R.id.calories_input_label).visible()
    }

    /**
     * Reveals the four speed views.
     */
    override fun hideSetSelection() {
        cardio_editor_view.findViewById<TextView>(R.id.speed_label).visible()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.speed_input_text).visible()
        cardio_editor_view.findViewById<ImageView>(R.id.speed_input_background).visible()
        cardio_editor_view.findViewById<TextView>(R.id.speed_input_label).visible()
    }

    override fun updateData(data: ActivityEditableData) {
        val listener = object : CardioEditorView.Listener {
            override fun onCaloriesChanged(calories: Int) {
                presenter.updateCalories(calories)
            }

            // Stores the new duration, recomputes calories from the whole data, refreshes speed
            // for distance activities, and then rebinds the cardio editor.
            override fun onDurationChanged(duration: Duration) {
                presenter.activityEditableData.duration = duration
                presenter.updateCalories(presenter.activityCalorieCalculator.calculateCalories(presenter.activityEditableData))
                if (presenter.activityEditableData.definitionInfo.hasDistance) {
                    presenter.updateSpeed()
                }
                presenter.view.updateData(presenter.activityEditableData)
            }

            override fun onDistanceChanged(distance: Float) {
                val editableData = presenter.activityEditableData
                // Distance is capped at 120 in whatever unit the data already uses. The unit
                // itself is kept.
                val limitedDistance = min(distance, 120f)
                editableData.distance = Distance(limitedDistance, presenter.activityEditableData.distance.unit)
                presenter.view.updateData(presenter.activityEditableData)
                presenter.updateSpeed()
            }

            override fun onRestChanged(setIndex: Int) {
                selectSet(setIndex)
            }

            // Speed is capped at 80. Distance is then derived as speed / 3600 × duration in
            // seconds and capped at 120. Example: speed 12 over 1800 s gives 12 / 3600 × 1800 = 6.
            override fun onSpeedChanged(speed: Float) {
                val editableData = presenter.activityEditableData
                val limitedSpeed = min(speed, 80f)
                editableData.speed = Velocity(limitedSpeed, presenter.activityEditableData.speed.unit)
                presenter.view.updateData(presenter.activityEditableData)

                val updatedData = presenter.activityEditableData
                val calculatedDistance = min(updatedData.speed.value / 3600 * updatedData.duration.inSeconds(), 120f)
                val distanceData = presenter.activityEditableData
                distanceData.distance = Distance(calculatedDistance, distanceData.distance.unit)
                presenter.view.updateData(presenter.activityEditableData)
            }
        }

        val cardioEditorView = cardio_editor_view
        cardioEditorView.activityData = data
        cardioEditorView.listener = listener
        // Each part is clamped for display: seconds and minutes to 59, hours to 23. The stored
        // duration is left unchanged.
        cardioEditorView.seconds = min(data.duration.seconds, 59)
        cardioEditorView.minutes = min(data.duration.minutes, 59)
        cardioEditorView.hours = min(data.duration.hours, 23)
        // setTextKeepState keeps the cursor position in the time fields while they are rebound
        // during typing. Distance and speed use plain setText.
        cardioEditorView.findViewById<AppCompatEditText>(R.id.seconds_text).setTextKeepState(cardioEditorView.seconds.toString())
        cardioEditorView.findViewById<AppCompatEditText>(R.id.minutes_text).setTextKeepState(cardioEditorView.minutes.toString())
        cardioEditorView.findViewById<AppCompatEditText>(R.id.hours_text).setTextKeepState(cardioEditorView.hours.toString())
        cardioEditorView.findViewById<TextView>(R.id.rest_value).text =
            cardioEditorView.resources.getString(R.string.rest_as_unit, data.rest)
        cardioEditorView.findViewById<TextView>(R.id.distance_input_label).setText(data.distance.unit.nameResId)
        cardioEditorView.findViewById<AppCompatEditText>(R.id.distance_input_text).setText(data.distance.value.toString())
        cardioEditorView.findViewById<TextView>(R.id.speed_input_label).setText(data.speed.unit.nameResId)
        cardioEditorView.findViewById<AppCompatEditText>(R.id.speed_input_text).setText(data.speed.value.toString())
        // Shows 0 when no calories value is set.
        cardioEditorView.findViewById<AppCompatEditText>(R.id.calories_input_text).setText((data.calories?.value ?: 0).toString())
    }

    /**
     * Clears focus from all six cardio inputs. finish calls it before closing.
     */
    fun hideRestInput() {
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.hours_text).clearFocus()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.minutes_text).clearFocus()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.seconds_text).clearFocus()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.distance_input_text).clearFocus()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.speed_input_text).clearFocus()
        cardio_editor_view.findViewById<AppCompatEditText>(R.id.calories_input_text).clearFocus()
    }

    /**
     * A non-negative index opens the sheet with that set's rest and the apply-to-all option. A
     * negative index uses the activity-level rest, or 0. sets[setIndex] throws if the index is
     * beyond the list.
     */
    override fun selectSet(setIndex: Int) {
        selectedSetIndex = setIndex
        if (setIndex >= 0) {
            restSelectionFragment.restTimeInSeconds = getEditableData().sets[setIndex].restPeriod
            restSelectionFragment.showApplyToAll = true
        } else {
            restSelectionFragment.restTimeInSeconds = getEditableData().rest ?: 0
        }
        restSelectionFragment.showFrom(screen_container)
    }

    /**
     * Logs the note-added event only when no note existed on opening and one exists now. It then
     * closes through hideLoading, which ends in super.finish, so this override never calls itself.
     */
    override fun finish() {
        if (!presenter.isPendingChange && !presenter.activityEditableData.personalNote.isNullOrEmpty()) {
            presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_ACTIVITY_PERSONAL_NOTE_ADDED)
        }
        hideRestInput()
        presenter.view.hideLoading()
    }

    override fun setWorkoutNote(workoutNote: String) {
        updateCharacterCounter(workoutNote.length)

        note_title.setText(R.string.workout_note_title)
        note_text.setText(workoutNote)
        note_container.visible()
    }

    /**
     * Waits noteFocusDelay (200 ms) on lifecycleScope, so the job is cancelled if the activity is
     * destroyed first. It then focuses the note, puts the cursor at the end and opens the
     * keyboard.
     */
    override fun showDistanceInput() {
        lifecycleScope.launch {
            delay(noteFocusDelay)
            focusedInputField = InputFieldType.NOTE
            note_text?.requestFocus()
            note_text?.setSelection(note_text.text.length)
            softKeyboardController.showKeyboard(note_text)
        }
    }

    override fun hideLoading() {
        // Hands back this activity's own intent as the result data.
        setResult(RESULT_OK, intent)
        // finish() is routed through the presenter, so the activity is closed here directly
        super.finish()
    }

    override fun showNewSetDialog() {
        // Focuses the cardio distance field through the cardio editor.
        lifecycleScope.launch { cardio_editor_view.selectDistance() }
    }

    override fun showRestInput() {
        // Opens the rest sheet for the position from the intent.
        selectSet(getCurrentSetIndex())
    }

    override fun showWorkoutNoteInput() {
        showDistanceInput()
    }

    override fun showSpeedInput() {
        lifecycleScope.launch { cardio_editor_view.selectSpeed() }
    }

    fun selectDuration() {
        lifecycleScope.launch { cardio_editor_view.selectDuration() }
    }

    /**
     * For cardio, the time becomes the activity-level rest. Otherwise selectedSetIndex must point
     * at an existing set, as selectSet stored it, or the index lookup throws.
     */
    override fun onRestTimeConfirmed(timeInSeconds: Int) {
        val setIndex = selectedSetIndex
        presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_ACTIVITY_REST_MODIFY)
        if (presenter.activityEditableData.definitionInfo.isCardio()) {
            presenter.activityEditableData.rest = timeInSeconds
            presenter.view.updateData(presenter.activityEditableData)
        } else {
            presenter.activityEditableData.sets[setIndex].restPeriod = timeInSeconds
            presenter.view.restoreData(presenter.activityEditableData)
        }
        restSelectionFragment.dismiss()
    }

    /**
     * Writes the same rest to every set, then rebinds and closes the sheet.
     */
    override fun onApplyToAllRequested(timeInSeconds: Int) {
        presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_ACTIVITY_REST_MODIFY)
        for (set in presenter.activityEditableData.sets) {
            set.restPeriod = timeInSeconds
        }
        presenter.view.restoreData(presenter.activityEditableData)
        restSelectionFragment.dismiss()
    }

    /**
     * keyboardY is the keyboard's top in window coordinates and is compared against view window
     * positions in the scroll helpers.
     */
    override fun onKeyboardShown(keyboardY: Int) {
        // Branches follow the declaration order of InputFieldType
        when (focusedInputField?.ordinal) {
            0 -> {
                if (selectedSetIndex >= 0) {
                    // Only show the apply to all sets button for strength sets
                    apply_to_all_sets_container.visible()
                    // Scrolls without animation, because the layout has just resized for the
                    // keyboard.
                    scrollToSet(selectedSetIndex, keyboardY, false)
                }
            }
            2 -> {
                apply_to_all_sets_container.gone()
                scrollToPersonalNote(keyboardY)
            }
            else -> Unit
        }
    }

    override fun onKeyboardHidden() {
        // The tag holds the scroll offset saved before a keyboard scroll. It scrolls back only
        // when the view is now further down than that offset.
        val scrollViewY = scroll_view.tag as? Int
        scrollViewY?.let {
            if (scrollViewY < scroll_view.scrollY) {
                scroll_view.smoothScrollTo(0, it)
            }
        }

        // Moving focus to the container takes it off the edited field.
        screen_container?.requestFocus()
        apply_to_all_sets_container.gone()

        // Undoes the 40 dp minimum that scrollToPersonalNote applied.
        note_container.minHeight = 0
    }

    /**
     * A negative difference means that edge of the target is hidden. The bottom is checked first:
     * with scrollY 300 and bottom -120 the target is 420. Otherwise a hidden top scrolls up,
     * floored at 0: scrollY 30 and top -50 give 0. If neither is negative, nothing scrolls.
     */
    fun adjustScrollForKeyboard(
        topVisibleDifference: Int,
        bottomVisibleDifference: Int,
        smoothScroll: Boolean
    ) {
        val targetY = when {
            bottomVisibleDifference < 0 -> scroll_view.scrollY + abs(bottomVisibleDifference)
            topVisibleDifference < 0 -> Math.max(0, scroll_view.scrollY - abs(topVisibleDifference))
            else -> -1
        }

        if (targetY >= 0) {
            // Saves the pre-scroll offset so onKeyboardHidden can return to it.
            scroll_view.tag = scroll_view.scrollY
            if (smoothScroll) {
                scroll_view.smoothScrollTo(0, targetY)
            } else {
                scroll_view.scrollTo(0, targetY)
            }
        } else {
            // Clearing the tag stops onKeyboardHidden from scrolling back when this call did not
            // move the view.
            scroll_view.tag = null
        }
    }

    private fun scrollToSetIfKeyboardVisible(setIndex: Int) {
        if (keyboardHelper.keyboardVisible) {
            scrollToSet(setIndex, keyboardHelper.resizedHeight, true)
        }
    }

    /**
     * Does nothing if no child row exists at setIndex.
     */
    fun scrollToSet(
        setIndex: Int,
        keyboardY: Int,
        smoothScroll: Boolean
    ) {
        val targetView = strength_editor_view.setsContainer.getChildAt(setIndex)
        if (targetView != null) {
            // The top target is the row's window Y minus keyline1, measured relative to the scroll
            // view's top.
            val topKeylinePosition = (targetView.getWindowY() - resources.getDimension(R.dimen.keyline1)).roundToInt()
            val margin = topKeylinePosition - scroll_view.top
            val setCount = getEditableData().sets.size
            // For the last set with fewer than 5 sets, the visible add-set button must also stay
            // above the keyboard, so its bottom is used.
            val setBottom = if (setIndex == setCount - 1 && setCount < 5) {
                strength_editor_view.addSetButton.height + strength_editor_view.addSetButton.getWindowY()
            } else {
                targetView.height + targetView.getWindowY()
            }
            // The space left above the apply-to-all bar: with keyboardY 1200, bar 56 and setBottom
            // 1250, this gives -106, so the view scrolls down by 106.
            val visibleSetAreaHeight = keyboardY - resources.getDimension(R.dimen.apply_to_all_sets_height).roundToInt() - setBottom
            adjustScrollForKeyboard(margin, visibleSetAreaHeight.toInt(), smoothScroll)
        }
    }

    fun scrollToPersonalNote(keyboardY: Int) {
        // The 40 dp minimum is applied before the note's position is measured; onKeyboardHidden
        // resets it to 0.
        note_container.minHeight = 40.toPx(this)
        val noteTop = note_container.getWindowY()
        val topKeyline = noteTop - resources.getDimension(R.dimen.keyline1).roundToInt()
        val bottomOfTitle = note_container.height + noteTop
        val marginToScrollBy = topKeyline - scroll_view.top
        // Negative when the keyboard covers the bottom of the note container, which makes
        // adjustScrollForKeyboard scroll down.
        val visibleNoteContainerAreaHeight = keyboardY - bottomOfTitle

        adjustScrollForKeyboard(marginToScrollBy.toInt(), visibleNoteContainerAreaHeight.toInt(), true)
    }

    fun hideKeyboard() {
        val activityContainer = screen_container
        // The container reference can be null once the view is gone. In that case the keyboard
        // call is skipped.
        if (activityContainer != null) {
            softKeyboardController.hideKeyboard(activityContainer.windowToken)
        }
    }

    fun updateCharacterCounter(amountOfCharacters: Int) {
        // Only displays "count / 200"; the length is not limited here.
        note_character_counter.text = "$amountOfCharacters / 200"
    }

    companion object {

        /**
         * The extra keys match the lazy reads above. editableData must be Serializable for the
         * cast in activityEditableData.
         */
        fun createIntent(
            context: Context,
            selectedInputFieldType: InputFieldType,
            selectedSetPosition: Int,
            editableData: ActivityEditableData
        ): Intent {
            return Intent(
                context,
                ActivityEditorActivity::class.java
            ).apply {
                putExtra("extra_selected_input_field", selectedInputFieldType)
                putExtra("extra_selected_set_position", selectedSetPosition)
                putExtra("extra_editable_data", editableData)
            }
        }
    }
}
