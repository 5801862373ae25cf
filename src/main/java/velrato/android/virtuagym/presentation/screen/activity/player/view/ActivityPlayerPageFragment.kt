/*
 * Fills one page of the activity player with the video, personal and workout notes, muscle groups,
 * equipment, history and cardio or strength data for the activity named by the fragment arguments.
 * Dependencies are injected in onCreate. onViewCreated wires the listeners, sets this fragment as
 * the presenter's view and launches presenter.loadData in the presenter's coroutine scope; the
 * presenter then calls the View methods below to draw the page. Edits open ActivityEditorActivity
 * through openInputField, and onActivityResult applies the returned data for request code 29. Many
 * methods cast the host to ActivityPlayerActivity, so any other host makes them throw.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.setOnClickDebouncedAction
import velrato.android.common.extensions.prepareToPlay
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutAnimated
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentAdapter
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.DISTANCE
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.DURATION
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.REST
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.SET
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.SPEED
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPagePresenter
import velrato.android.virtuagym.presentation.screen.heartrate.measurement.view.HeartRateMeasurementActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlin.math.max

import kotlinx.android.synthetic.main.activity_activity_player.toolbar_holder
import kotlinx.android.synthetic.main.fragment_activity_player_page.*
import kotlinx.coroutines.launch

class ActivityPlayerPageFragment :
    Fragment(),
    ActivityPlayerPagePresenter.View {
    @Inject lateinit var presenter: ActivityPlayerPagePresenter

    @Inject lateinit var equipmentAdapter: ActivityDetailEquipmentAdapter

    @Inject lateinit var dialogFactory: DialogFactory

    @Inject lateinit var navigator: Navigator

    /**
     * Read lazily from the arguments on first access and -1 when the key is absent; arguments!!
     * throws if the fragment was created without an arguments bundle.
     */
    override val activityLocalId: Long by lazy { arguments!!.getLong(EXTRA_ACTIVITY_LOCAL_ID, -1L) }

    override val activityDefinitionRemoteId: Long by lazy { arguments!!.getLong(EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, -1L) }
    /**
     * The cast fails if the arguments hold no flow config under this key, so every page must be
     * created with one.
     */
    override val flowConfig: ActivityFlowConfig by lazy { arguments!!.getSerializable(EXTRA_ACTIVITY_FLOW_CONFIG) as ActivityFlowConfig }
    /**
     * Returned by the scroll view's touch listener: while true, touches are consumed and the page
     * cannot be scrolled by hand. This file only ever sets it to true, in scrollToTop.
     */
    var isScrollBlocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated, which uses the injected presenter and equipmentAdapter;
        // the lateinit fields would throw if read first.
        Injector.getFragmentComponent(this).injectActivityPlayerPageFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_activity_player_page, container, false)

    override fun onPause() {
        // Turning off auto-play and stopping the countdown keeps the video from starting while
        // this page is not in the foreground.
        super.onPause()

        video.presenter.autoPlay = false
        video.stopCountdown()
    }

    override fun onResume() {
        super.onResume()

        // Disables the video presenter, then subscribes a listener that turns the video's
        // become-pro requests into a message shown through the page presenter's proNavigator.
        video.presenter.isEnabled = false
        video.subscribe(
            object : IActivityVideoView.Listener {
                override fun onBecomeProRequested(messageType: BecomeProController.BecomeProMessageType) {
                    presenter.proNavigator.showMessage(messageType.translation)
                }
            }
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Consumes touch events on the scroll view while scrolling is blocked
        scroll_view.setOnTouchListener { _, _ ->
            isScrollBlocked
        }

        video.prepared = true

        // Equipment items are laid out in two columns.
        equipment_list.layoutManager = GridLayoutManager(activity, 2)
        equipment_list.adapter = equipmentAdapter

        add_note_container.setOnClickListener {
            presenter.showInputField(PERSONAL_NOTE)
        }

        // Catches clicks on the overlay so they don't reach the content below it
        pro_only_overlay.setOnClickDebouncedListener { }
        // The button is handled by the host activity's presenter, not by this page's presenter.
        pro_only_overlay_button.setOnClickDebouncedListener {
            (activity as ActivityPlayerActivity).presenter.onProOverlayButtonClicked()
        }

        // toolbar_holder belongs to the host activity's layout; the page's scroll position drives
        // that toolbar's elevation.
        scroll_view.elevateToolbarOnScroll(
            (activity as ActivityPlayerActivity).toolbar_holder
        )

        // The view has to be attached before loadData runs, because the presenter reports its
        // results through presenter.view.
        presenter.view = this
        // Swaps in this page's own handler for clicks on the video overlay.
        overrideVideoForPlayer()
        presenter.coroutineScope.launch { presenter.loadData() }
    }

    fun playVideo() {
        // play2DVideo is called only when the video presenter reports that the video can be
        // played; otherwise nothing happens.
        if (video.presenter.canPlayVideo()) video.presenter.play2DVideo()
    }

    fun stopVideo() {
        video.presenter.pauseVideo(false)
    }

    /**
     * Scrolls smoothly to the top and posts the rest, so it runs after work already queued on the
     * view. It then blocks manual scrolling and builds a fresh ActivityInfo from the presenter's
     * activity definition. When the activity is usable, it hides the pro label, fades the overlay
     * out and prepares the video. Otherwise it hides the label and fades the overlay in.
     */
    fun scrollToTop() {
        scroll_view.smoothScrollTo(0, 0)
        scroll_view.post {
            isScrollBlocked = true
            val activityInfo = ActivityInfo(null, presenter.activityDefinition)
            if (presenter.canUseActivity()) {
                presenter.view.hideProLabel()
                presenter.view.showEmptyState()
                presenter.view.showActivityInfo(activityInfo)
            } else {
                presenter.view.hideProLabel()
                presenter.view.showLoading()
            }
        }
    }

    override fun showPersonalNote(personalNote: String?) {
        personal_note_text.text = personalNote
    }

    override fun hidePersonalNoteSection() {
        personal_note_container.gone()
    }

    override fun showPersonalNoteSection() {
        personal_note_container.visible()
    }

    override fun enablePersonalNoteEditing() {
        // Shows the edit icon and makes the whole note container open the personal note editor.
        personal_note_edit.visible()
        personal_note_container.setOnClickListener {
            presenter.showInputField(PERSONAL_NOTE)
        }
    }

    override fun disablePersonalNoteEditing() {
        personal_note_edit.gone()
    }

    override fun showWorkoutNote(workoutNote: String?) {
        workout_note_text.text = workoutNote
    }

    override fun hideWorkoutNoteSection() {
        workout_note_container.gone()
    }

    override fun showWorkoutNoteSection() {
        workout_note_container.visible()
    }

    override fun showVideoSection() {
        video.visible()
    }

    override fun hideVideoSection() {
        video.gone()
    }

    override fun showActivityInfo(activityInfo: ActivityInfo) {
        // Goes through the prepareToPlay extension with true, while showInitialActivityInfo calls
        // the video presenter directly and logs first.
        video.prepareToPlay(activityInfo, true)
    }

    override fun showInitialActivityInfo(activityInfo: ActivityInfo) {
        video.presenter.apply {
            logMessage("onPrepareActivityInfo")
            // Same preparation call with the flags passed as shown; these three booleans
            // distinguish the initial preparation from showActivityInfo.
            prepareActivityInfoForPlay(activityInfo, false, true, false)
        }
    }

    override fun showExternalOrigin(
        imageResId: Int,
        labelResId: Int
    ) {
        external_source_image.setImageResource(imageResId)
        external_source_image.visible()
        external_source_name.setText(labelResId)
        external_source_name.visible()
    }

    override fun showEmptyState() {
        // showEmptyState and showLoading only fade pro_only_overlay out or in over 200 ms.
        pro_only_overlay.fadeOutAnimated(200L)
    }

    override fun showLoading() {
        pro_only_overlay.fadeInAnimated(200L)
    }

    override fun hideLoading() {
        // Runs the start/pause animation on the video and pauses playback with true.
        video.apply {
            animateStartPauseIn()
            presenter.pauseVideo(true)
        }
    }

    override fun showProRequired() {
        // Only toggles the add-note row: showProRequired makes it visible and hideProRequired
        // hides it.
        add_note_container.visible()
    }

    override fun hideProRequired() {
        add_note_container.gone()
    }

    override fun showProLabel() {
        pro_only_label.visible()
    }

    override fun hideProLabel() {
        pro_only_label.gone()
    }

    fun showErrorMessage() {
        // Acts only while the video is counting down or playing, and does nothing when it is idle.
        // It pauses the YouTube or regular player, chosen from the activity definition. It then
        // clears isPlaying, sets skipNextPlay and calls play2DVideo again.
        with(video.presenter) {
            if (isCountingDown || isPlaying) {
                logMessage("restartVideo")

                if (activityInfo.activityDefinition.isYouTubeVideo()) {
                    view.pauseYouTubeVideo()
                } else {
                    view.pauseVideo()
                }

                isPlaying = false
                skipNextPlay = true
                play2DVideo()
            }
        }
    }

    fun overrideVideoForPlayer() {
        // Debounced so that rapid taps on the overlay reach presenter.onVideoOverlayClicked only
        // once.
        video_click_overlay_override.setOnClickDebouncedListener {
            presenter.onVideoOverlayClicked()
        }
    }

    override fun showDifficulty(difficulty: Difficulty) {
        level_value.text = resources.getText(difficulty.titleResId)
    }

    override fun showActivityHistory(
        activityEditableData: ActivityEditableData,
        historyActivities: List<velrato.android.activity_core.domain.model.activity.Activity>
    ) {
        history_divider.visible()
        history_widget.visible()
        history_widget.bindHistory(activityEditableData, historyActivities)
    }

    override fun hideHistory() {
        history_divider.gone()
        history_widget.gone()
    }

    override fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        // With null or empty secondary groups, both secondary views are hidden and the primary
        // title becomes the generic muscle-groups title. Otherwise the secondary text is filled
        // and the titles are left as they are.
        muscles_widget.showActivityDefinition(activityDefinition)
        primary_muscle_groups.text = activityDefinition.primaryMuscleGroups
        val secondaryMuscleGroups: String? = activityDefinition.secondaryMuscleGroups
        if (secondaryMuscleGroups.isNullOrEmpty()) {
            secondary_muscle_title.gone()
            secondary_muscle_groups.gone()
            primary_muscle_title.text = resources.getString(R.string.muscle_groups_title)
        } else {
            secondary_muscle_groups.text = activityDefinition.secondaryMuscleGroups
        }
    }

    override fun showHeartRateWarning() {
        heart_rate_image.visible()
        // Debounced at 1500 ms. A tap opens the heart-rate screen for the presenter's current
        // activity, and localId!! throws if that activity has no local id yet.
        heart_rate_image.setOnClickDebouncedAction({
            presenter.view.openActivityDetail(presenter.activityEditableData.activity.localId!!)
        }, 1500)
    }

    override fun showSimpleEditor(data: ActivityEditableData) {
        cardio_data_collection.visible()
        // Binding is posted until after the view is made visible; ?. skips it if the view lookup
        // returns null by the time the post runs.
        cardio_data_collection.post {
            cardio_data_collection?.bind(
                activityData = data,
                listener = object : CardioDataCollectionView.Listener {
                    // Each cardio field opens the editor on its own input type: DURATION,
                    // DISTANCE, SPEED or REST.
                    override fun onDurationClicked() {
                        presenter.showInputField(
                            selectedInputFieldType = DURATION
                        )
                    }

                    override fun onDistanceClicked() {
                        presenter.showInputField(
                            selectedInputFieldType = DISTANCE
                        )
                    }

                    override fun onSpeedClicked() {
                        presenter.showInputField(
                            selectedInputFieldType = SPEED
                        )
                    }

                    override fun onRestClicked() {
                        presenter.showInputField(
                            selectedInputFieldType = REST
                        )
                    }
                }
            )
        }
    }

    override fun showSetsEditor(data: ActivityEditableData) {
        strength_data_collection.visible()
        // Posted like the cardio editor, with the same null-skipping ?. on the view lookup.
        strength_data_collection.post {
            strength_data_collection?.bind(
                data,
                object : StrengthSetCollectionView.Listener {
                    override fun onAddSetClicked() {
                        // The new set copies the last existing set. With no sets it defaults to
                        // 12, weight 0 in the user's unit, REPS and 30.
                        val lastSet: StrengthSet = presenter.activityEditableData.sets.lastOrNull()
                            ?.copy() ?: StrengthSet(
                            12,
                            Weight(0f, presenter.userDetails.weightUnit),
                            SetType.REPS,
                            30
                        )

                        val newSets: MutableList<StrengthSet> = arrayListOf<StrengthSet>().apply {
                            addAll(presenter.activityEditableData.sets)
                            add(lastSet)
                        }

                        // Position is the new set's index. With 3 existing sets, newSets has 4 and
                        // the editor opens at index 3; with none it opens at 0.
                        val position = max(0, newSets.size - 1)
                        // The editor gets a copy carrying the extra set. The presenter's own data
                        // gains the set only if the editor returns it through onActivityResult.
                        presenter.showInputField(
                            selectedInputFieldType = SET,
                            selectedSetPosition = position,
                            data = presenter.activityEditableData
                                .copy(sets = newSets)
                        )
                    }

                    override fun onSetClicked(set: Int) {
                        // Edits an existing set at the index reported by the collection view.
                        presenter.showInputField(
                            selectedInputFieldType = SET,
                            selectedSetPosition = set
                        )
                    }

                    override fun onSetRestClicked(set: Int) {
                        presenter.showInputField(
                            selectedInputFieldType = REST,
                            selectedSetPosition = set
                        )
                    }
                }
            )
        }
    }

    override fun disableWorkoutNoteEditing() {
        workout_note_edit.gone()
    }

    override fun showActivityData(activityEditableData: ActivityEditableData) {
        // Forwards selection to the host's player presenter; localId!! throws if the activity has
        // no local id.
        val playerActivity: ActivityPlayerActivity = activity as ActivityPlayerActivity
        playerActivity.presenter.playerPresenter.selectActivity(activityEditableData.activity.localId!!)
    }

    override fun onActivityDetailLoaded(result: ActivityDetailInteractor.Result) {
        val playerActivity: ActivityPlayerActivity = activity as ActivityPlayerActivity
        // Only the page the host is currently showing passes its result on, so loads finishing on
        // other pages do not change the host's selected data.
        if (result.activityEditableData.activity.localId == playerActivity.getCurrentPageFragment()?.activityLocalId) {
            playerActivity.presenter.onSelectedActivityDataLoaded(result)
        }
    }

    override fun openActivityDetail(activityLocalId: Long) {
        // Despite the method name, this opens HeartRateMeasurementActivity with the local id under
        // the same key used for the fragment argument.
        val intent = Intent(navigator.activity, HeartRateMeasurementActivity::class.java)
        intent.putExtra(EXTRA_ACTIVITY_LOCAL_ID, activityLocalId)
        navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    override fun showReadOnlyMessage(readOnlyMessageResId: Int) {
        dialogFactory.createMessageDialogFromResId(readOnlyMessageResId).show()
    }

    override fun showEquipment(equipmentItems: List<ActivityDetailEquipmentItem>) {
        if (equipmentItems.isEmpty()) {
            equipment_divider.gone()
        } else {
            equipment_divider.visible()
        }

        equipmentAdapter.submitList(equipmentItems)
    }

    override fun openInputField(
        selectedInputFieldType: InputFieldType,
        selectedSetPosition: Int,
        data: ActivityEditableData
    ) {
        val playerActivity: ActivityPlayerActivity = activity as ActivityPlayerActivity

        // Started from the host activity with request code 29; onActivityResult below handles that
        // code when the result is delivered to this fragment.
        playerActivity.startActivityForResult(
            ActivityEditorActivity.createIntent(
                playerActivity,
                selectedInputFieldType,
                selectedSetPosition,
                data
            ),
            REQUEST_CODE_EDIT_EDITABLE_DATA
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when (requestCode) {
            // Results with RESULT_CANCELED or without data are ignored, so the presenter keeps its
            // previous data.
            REQUEST_CODE_EDIT_EDITABLE_DATA -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The key must match the one the editor uses for its result, or the cast fails
                    // on null.
                    val editableData: ActivityEditableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
                    // The presenter's data is replaced first, because showActivityData, showNotes
                    // and showHistory each redraw from it.
                    presenter.activityEditableData = editableData
                    presenter.showActivityData()
                    presenter.showNotes()
                    presenter.showHistory()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun enableWorkoutNoteEditing() {
        workout_note_edit.visible()
        workout_note_container.setOnClickListener {
            presenter.showInputField(WORKOUT_NOTE)
        }
    }

    companion object {
        /**
         * Request code that ties the editor's result back to openInputField.
         */
        private const val REQUEST_CODE_EDIT_EDITABLE_DATA = 29

        /**
         * Argument keys read by the lazy properties above; the local-id key is also reused as the
         * heart-rate screen's intent extra.
         */
        private const val EXTRA_ACTIVITY_LOCAL_ID: String = "extra_activity_local_id"
        private const val EXTRA_ACTIVITY_DEFINITION_REMOTE_ID: String = "extra_activity_definition_remote_id"
        private const val EXTRA_ACTIVITY_FLOW_CONFIG: String = "extra_activity_flow_config"
    }
}
