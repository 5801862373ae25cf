package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityDetailInteractor
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerActivity

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

/**
 * Drives the activity player: the pages of the workout's activities and, through [playerPresenter],
 * the playlist of their sets and rests.
 */
class ActivityPlayerPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var playerPresenter: ActivityPlayerControlsPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    private var selectedPosition = 0

    /** Started by the play button, the workout has yet to start by itself (it does so once). */
    private var autoPlayPending = true

    /**
     * The editable data of the shown activity, as last saved.
     */
    lateinit var selectedActivityEditableData: ActivityEditableData

    interface View : ActivityPlayerControlsPresenter.View {
        fun isAutoPlay(): Boolean
        fun scheduleAutoPlay()
        fun setCurrentPage(position: Int)
        fun goToNextPage()
        fun getFlowConfig(): ActivityPlayerActivity.ActivityPlayerFlowConfig
        fun getPlayerItems(): List<ActivityPlayerItem>
        fun openInstructions(activityDefinition: ActivityDefinition)
        fun showInstructionsMenu()
        fun hideInstructionsMenu()
        fun setTitle(title: String)
        fun showMessage(messageId: Int)
        fun scrollToTopDelayed()
        fun showCheckmarkUndone()
        fun showCheckmarkVisible()
        fun showCheckmarkDone(showAnimation: Boolean, onAnimationEnd: () -> Unit)
        fun hideCountdown()
    }

    private val selectedActivityInfo: ActivityInfo?
        get() {
            val localId = view.getPlayerItems().getOrNull(selectedPosition)?.activityLocalId
            return playerPresenter.activityInfos.firstOrNull { it.activity!!.localId == localId }
        }

    val selectedActivityDefinition: ActivityDefinition
        get() = selectedActivityInfo!!.activityDefinition

    /**
     * Loads the activities of the player and opens the page the player was started on.
     */
    fun start() {
        selectedPosition = view.getFlowConfig().startIndex
        loadActivities()
    }

    private fun loadActivities() {
        val localIds = view.getPlayerItems().map { it.activityLocalId }
        subscriptions.add(
            playerPresenter.retrieveInteractor.retrieveActivityInfos(localIds).subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors {
                    ActivityPlayerControlsPresenter.LoadPlaylistDataOnSuccess(playerPresenter, selectedPosition).call(it)
                    // The shown page was selected before its activities were loaded: its title.
                    selectedActivityInfo?.let { info -> view.setTitle(info.activityDefinition.name) }
                    autoPlay()
                }
        )
    }

    fun resume() {
        autoPlay()
    }

    /**
     * Started by the play button, the workout starts by itself on the page it opened on, as a tap on the picture
     * starts it, once that page and the playlist have loaded: each calls this when it has.
     */
    private fun autoPlay() {
        if (view.isAutoPlay() && autoPlayPending && ::selectedActivityEditableData.isInitialized && playerPresenter.activityInfos.isNotEmpty()) {
            autoPlayPending = false
            playerPresenter.selectActivity(selectedActivityEditableData.activity.localId!!)
        }
    }

    fun selectedPageChanged(position: Int) {
        selectedPosition = position
        val info = selectedActivityInfo ?: return
        view.setTitle(info.activityDefinition.name)
        if (info.activityDefinition.instructions.isNotEmpty()) view.showInstructionsMenu() else view.hideInstructionsMenu()
        playerPresenter.selectActivity(info.activity!!.localId!!)
    }

    /**
     * The countdown before an exercise's video has ended: the page plays the video, and once it has set up its
     * playlist item the player's count starts (ActivityPlayerControlsPresenter.StartedPlayingAction).
     */
    fun onCountdownFinished() {
        view.hideCountdown()
        playerPresenter.showCurrentPlaylistItem()
        view.scheduleAutoPlay()
    }

    /**
     * The done check of the timeline marks the shown activity done and moves to the next page; after the last, the
     * workout ends.
     */
    fun onTimelineDoneClicked() {
        val info = selectedActivityInfo ?: return
        subscriptions.add(playerPresenter.changeDoneState(info.activity!!.localId!!, true).subscribeOnIoObserveOnMain().subscribeLoggingErrors {
            view.showCheckmarkDone(true) { view.goToNextPage() }
        })
    }

    fun updateDoneState(showAnimation: Boolean) {
        if (selectedActivityEditableData.isDone) {
            view.showCheckmarkDone(showAnimation) {}
        } else {
            view.showCheckmarkUndone()
        }
    }

    /**
     * The shown page has loaded its activity: its done state is shown.
     */
    fun onSelectedActivityDataLoaded(result: ActivityDetailInteractor.Result) {
        selectedActivityEditableData = result.activityEditableData
        updateDoneState(false)
        autoPlay()
    }

    fun onProOverlayButtonClicked() {
        view.showMessage(BecomeProController.BecomeProMessageType.ACTIVITY_ANIMATION.translation)
    }

    fun stopVideo() {
        playerPresenter.stopPlaying()
    }

    /**
     * An activity edited from the player is stored, then reloaded into the playlist.
     */
    fun onActivityEditableDataChanged(editableData: ActivityEditableData) {
        selectedActivityEditableData = editableData
        updateDoneState(false)
        subscriptions.add(editableDataSaveInteractor.updateExistingActivity(editableData).subscribeOnIoObserveOnMain().subscribeLoggingErrors { loadActivities() })
    }
}
