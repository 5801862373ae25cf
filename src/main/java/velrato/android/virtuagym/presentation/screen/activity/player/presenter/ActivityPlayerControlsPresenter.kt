/*
 * Runs the controls of an activity player: it keeps the workout's activity infos and a playlist
 * built from them, turns bus events into set info, progress text and percentages on a View, and
 * records completion both on playlist items and through the activity info interactor.
 * LoadPlaylistDataOnSuccess builds the playlist, or rebuilds it, and hands it to the player
 * controller. The subscribe methods route player and view bus events to the nested Action1
 * handlers, which call back into the update methods. selectActivity jumps to an activity, and the
 * end-of-item and end-of-playlist handlers mark activities done, log analytics and stop playback.
 * view and playlist are lateinit, so both must be set before the update methods run; only
 * selectActivity and the loader check for a missing playlist.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import android.util.Pair
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.blockingValue
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylist
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistFactory
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistFactory.PlayListItemFactory
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.model.ActivityPlayerRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * All collaborators arrive through field injection, so none of them can be used until injection
 * has run after construction.
 */
class ActivityPlayerControlsPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var viewBus: ActivityPlayerViewBus
    @Inject
    lateinit var playerBus: ActivityPlayerBus
    @Inject
    lateinit var activityPlaylistFactory: ActivityPlaylistFactory
    @Inject
    lateinit var activityPlayerController: ActivityPlayerController
    @Inject
    lateinit var retrieveInteractor: ActivityPlayerRetrieveInteractor
    @Inject
    lateinit var durationFormatter: DurationFormatter
    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set by the screen that owns this presenter; every display update and every nested handler
     * writes to it.
     */
    lateinit var view: View

    /**
     * Collects every bus subscription and each markAsDone subscription started by
     * EndOfPlaylistItemAction, so they can all be released together.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Replaced as a whole by LoadPlaylistDataOnSuccess on each load; its item order is the order
     * in which sets and rests play.
     */
    lateinit var playlist: ActivityPlaylist
    /**
     * Kept in workout order; indexes into this list are reported to analytics and passed to the
     * view as activity positions.
     */
    var activityInfos: MutableList<ActivityInfo> = mutableListOf()
    /**
     * Set when selectActivity starts an item and read by trackPlayerPause to measure how long
     * playback ran.
     */
    private var startTimeMillis: Long = 0
    private var isRestarting = false
    private var isEndOfPlaylistPending = false
    var guideFragmentBoundSuccessful = false

    /**
     * Shows details for the set that is current or coming next; a rest item recurses into the item
     * after it, so the upcoming set appears during the rest. Example: a strength item with
     * setIndex 2 in an activity of 4 sets shows "3 of 4".
     */
    fun updateSetDisplay(playlistItem: ActivityPlaylistItem) {
        val activityInfo = playlistItem.activityInfo
        if (playlistItem is CardioActivityPlaylistItem) {
            val activity = activityInfo.activity!!
            view.showCardioInfo(
                    activity.duration,
                    activity.velocity,
                    activityInfo.activityDefinition.hasDistance
            )
        } else if (playlistItem is StrengthActivityPlaylistItem) {
            val strengthActivity = activityInfo.activity!!
            val setCount = strengthActivity.sets.size
            // getStrengthSet must return a set for this index, or the !! throws.
            val upcomingSet = strengthActivity.getStrengthSet(playlistItem.setIndex)!!
            view.showSetInfo(playlistItem.setIndex + 1, setCount, upcomingSet, activityInfo.activityDefinition.usesWeights)
        } else if (playlistItem is ActivityRestPlaylistItem) {
            updateSetDisplay(playlistItem.nextItem)
        }
    }

    /**
     * Marks the chosen activity and the superset around it as done or not done, in memory and
     * through the interactor. Trace with A(not superset), B(superset), C(superset), D(not
     * superset): selecting C adds C, then D, whose flag ends the forward scan; the backward scan
     * adds B and stops at A. The result is C, D, B.
     */
    fun changeDoneState(activityLocalId: Long, isDone: Boolean): Single<List<Int>> {
        val activityInfosToSave = mutableListOf<ActivityInfo>()
        var selectedActivityIndex = 0
        for (activityInfo in activityInfos) {
            // Every activity in activityInfos must be non-null.
            val localId = activityInfo.activity!!.localId
            if (localId != null && localId == activityLocalId) {
                activityInfosToSave.add(activityInfo)
                // An activity outside a superset is saved alone, so the scan stops at once.
                selectedActivityIndex = activityInfos.indexOf(activityInfo)
                if (!activityInfo.activity!!.isInSuperset) {
                    break
                }
            } else if (activityInfosToSave.isNotEmpty()) {
                // Activities after the selected one join it until the first one that is not
                // flagged as in a superset, and that one is included.
                activityInfosToSave.add(activityInfo)
                if (!activityInfo.activity!!.isInSuperset) {
                    break
                }
            }
        }

        // Add any of the previous intervals
        if (selectedActivityIndex > 0) {
            // Walks backwards from the selected activity and stops before the first one that is
            // not in a superset, which is not saved.
            for (i in selectedActivityIndex - 1 downTo 0) {
                if (!activityInfos[i].activity!!.isInSuperset) {
                    break
                }
                activityInfosToSave.add(activityInfos[i])
            }
        }

        // Activities without a local id are saved but cannot be matched against playlist items.
        val activityLocalIds = ArrayList<Long>()
        for (activityInfo in activityInfosToSave) {
            activityInfo.activity!!.localId?.let {
                activityLocalIds.add(it)
            }
        }

        // Update completion state of the playlist
        for (playlistItem in playlist.items) {
            // Every playlist item's activity must carry a local id, or the !! throws.
            val playlistItemLocalId = playlistItem.activityInfo.activity!!.localId!!
            var playlistItemActivityId = playlistItemLocalId
            // A rest item follows the completion of the item before it, so the rest after a saved
            // activity is marked as well.
            if (playlistItem is ActivityRestPlaylistItem) {
                val previousItem = playlistItem.previousItem
                playlistItemActivityId = previousItem.activityInfo.activity!!.localId!!
            }
            if (activityLocalIds.contains(playlistItemActivityId)) playlistItem.markCompleted(isDone)
        }

        val activityInfoUpdaters = ArrayList<Single<Int>>(activityInfosToSave.size)

        for (infoToSave in activityInfosToSave) {
            val updateSingle: Single<Int>
            if (isDone) {
                updateSingle = activityInfoInteractor.markAsDone(infoToSave)
            } else {
                // Only the undo path clears the in-memory flag before saving; the done path leaves
                // that flag to the interactor.
                infoToSave.activity!!.done = false
                updateSingle = activityInfoInteractor.markAsNotDone(infoToSave)
            }
            activityInfoUpdaters.add(updateSingle)
        }

        // Combines all updates into one Single whose list keeps the order of activityInfosToSave;
        // zip hands over untyped values, which are cast back to Int.
        return Single.zip(activityInfoUpdaters) { result ->
            result.map { single ->
                (single as Int?)!!
            }
        }
    }

    /**
     * Shows remaining time and percentage done for a cardio item, counting one second less than
     * remains so the bar is full during the last second. Example: total 60 s with 30 s left gives
     * 100 × (1 − 29/60) ≈ 51.7; 1 s or 0 s left gives 100.
     */
    fun updateCardioProgress(cardioActivityPlaylistItem: CardioActivityPlaylistItem) {
        val totalDuration = cardioActivityPlaylistItem.activityInfo.activity!!.duration.seconds
        val durationInSeconds = cardioActivityPlaylistItem.remainingDuration.seconds
        val remainingValueText = durationFormatter.formatDuration(cardioActivityPlaylistItem.remainingDuration, DurationFormatter.DurationFormat.TECHNICAL_SHORT)
        val percentageDoneFloat = 100f * (1 - Math.max(0f, (durationInSeconds - 1).toFloat()) / totalDuration.toFloat())
        view.setProgress(remainingValueText, percentageDoneFloat)
    }

    fun updateRestProgress(restPlaylistItem: ActivityRestPlaylistItem) {
        // Converted to Float so the division below is not an integer division.
        val totalDuration = restPlaylistItem.totalDuration.toFloat()
        val remainingSeconds = restPlaylistItem.remainingSeconds
        val duration = Duration(remainingSeconds.toLong(), TimeUnit.SECONDS)
        val remainingValueText = durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.TECHNICAL_SHORT)
        // This value falls as the rest runs down. Example: total 60 s with 30 s left gives 29 / 60
        // × 100 ≈ 48.3, and 1 s left gives 0.
        val percentageDoneFloat = Math.max(0, remainingSeconds - 1) / totalDuration * 100f
        view.setProgress(remainingValueText, percentageDoneFloat)
    }

    /**
     * Shows progress for a strength set; timed sets show formatted time, and rep sets show the rep
     * count left.
     */
    fun updateStrengthProgress(strengthActivityPlaylistItem: StrengthActivityPlaylistItem) {
        val setIndex = strengthActivityPlaylistItem.setIndex
        val strengthActivity = strengthActivityPlaylistItem.activityInfo.activity!!
        // Throws if setIndex is outside the activity's sets.
        val set = strengthActivity.sets[setIndex]
        val totalValue = set.amount
        val remainingValue = strengthActivityPlaylistItem.remainingReps
        // Timed set, using the same one-second offset as cardio. Example: amount 30 with 10 left
        // gives 100 × (1 − 9/30) = 70.
        if (set.type === SetType.SECONDS) {
            val duration = Duration(remainingValue.toLong(), TimeUnit.SECONDS)
            val remainingValueText = durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.TECHNICAL_SHORT)
            val percentageDoneFloat = 100f * (1 - Math.max(0f, remainingValue - 1f) / totalValue)
            view.setProgress(
                    remainingValueText,
                    if (remainingValue == totalValue) 0f else percentageDoneFloat
            )
        } else {
            val remainingValueText = remainingValue.toString()
            // Rep set without offset. Example: 12 reps with 4 left gives 100 × (1 − 4/12) ≈ 66.7.
            val percentageDoneFloat = 100f * (1 - remainingValue.toFloat() / totalValue)
            view.setProgress(remainingValueText, percentageDoneFloat)
        }
    }

    /**
     * Moves playback to the given activity, resets progress where needed, refreshes the display
     * and logs the start.
     */
    fun selectActivity(activityLocalId: Long) {
        // Selecting before any playlist has loaded does nothing.
        if (!::playlist.isInitialized) {
            return
        }

        // While the end of the playlist is pending, a selection only pauses and stops; it is
        // logged as a "video" pause.
        if (isEndOfPlaylistPending) {
            trackPlayerPause("video")
            stopPlaying()
            return
        }

        // Clears any audio from the previous item before switching.
        activityPlayerController.audioPlayer.reset()

        // When isRestarting is set, rest items are left out of the search below; the flag is
        // cleared, so it affects only this one call.
        var shouldSkipToNextUncompletedItem = !isRestarting
        isRestarting = false

        // First check if we can just skip to the appropriate item in the playlist
        val indexOfUncompletedItem = playlist.items.indexOfFirst { playlistItem ->
            return@indexOfFirst if (playlistItem is ActivityRestPlaylistItem) {
                shouldSkipToNextUncompletedItem &&
                        playlistItem.previousItem.activityInfo.activity!!.localId == activityLocalId &&
                        !playlistItem.isCompleted
            } else {
                playlistItem.activityInfo.activity!!.localId == activityLocalId &&
                        !playlistItem.isCompleted
            }
        }

        // Skip to item while resetting any rest if necessary
        var hasSkippedToItem = false
        if (indexOfUncompletedItem >= 0) {
            // A rest that is left mid-countdown gets its full duration back, so it starts over if
            // it plays again.
            if (playlist.currentIndex != indexOfUncompletedItem) {
                val previousRestItem = playlist.getCurrent()
                if (previousRestItem is ActivityRestPlaylistItem) {
                    previousRestItem.remainingSeconds = previousRestItem.totalDuration
                }
            }

            playlist.currentIndex = indexOfUncompletedItem
            hasSkippedToItem = true
        }

        // Every item of the activity is already completed, so its items and rests are reset and
        // playback restarts from its first item.
        if (!hasSkippedToItem) {
            // Reset the completion states of the activity's items and select it
            for (playlistItem in playlist.items) {
                if (playlistItem is ActivityRestPlaylistItem) {
                    if (playlistItem.previousItem.activityInfo.activity!!.localId == activityLocalId) {
                        playlistItem.markCompleted(false)
                    }
                } else if (playlistItem.activityInfo.activity!!.localId == activityLocalId) {
                    playlistItem.markCompleted(false)
                }
            }

            // The 0 passed here starts the activity at its first item.
            playlist.selectActivityItem(activityLocalId, 0)
        }

        updateSetDisplay(playlist.getCurrent())
        view.showCurrentItem(playlist.getCurrent())

        // Restarts the clock that trackPlayerPause measures.
        startTimeMillis = System.currentTimeMillis()

        // Is −1 when the activity is not in activityInfos; it is reported as 0.
        val originPosition = activityInfos.indexOfFirst { activityInfo ->
            activityInfo.activity!!.localId == activityLocalId
        }
        val builder = AnalyticsParameterBuilder()
        builder.add(
            AnalyticsParameterEvent.SOURCE,
            Math.max(0, originPosition).toString()
        )
        analyticsInteractor.logEvent(
            AnalyticsEvent.ACTION_PLAYER_START,
            builder
        )
        analyticsInteractor.logScreenView(
            AnalyticsScreen.ACTIVITY_PLAYER
        )

        view.showPlayerStarted()
    }

    /**
     * Each subscribe method registers a new handler on one bus subject and keeps the subscription
     * in subscriptions; the handlers below cast the event payload to their item type.
     */
    fun subscribeCardioDurationChanged() {
        subscriptions.add(playerBus.subscribe(ActivityPlayerBus.cardioItemSubject, CardioDurationChangedAction(this)))
    }

    fun subscribeToPlayingSetRemainingAmountChanged() {
        subscriptions.add(playerBus.subscribe(ActivityPlayerBus.strengthItemSubject, PlayingSetRemainingAmountChangedAction(this)))
    }

    fun subscribeToEndOfPlaylistItem() {
        subscriptions.add(playerBus.subscribe(ActivityPlayerBus.playlistItemPairSubject, EndOfPlaylistItemAction(this)))
    }

    fun subscribeToEndOfPlaylist() {
        subscriptions.add(playerBus.subscribe(ActivityPlayerBus.playlistFinishedSubject, EndOfPlaylistAction(this)))
    }

    fun subscribeToRestChanged() {
        subscriptions.add(playerBus.subscribe(ActivityPlayerBus.restItemSubject, RestChangedAction(this)))
    }

    /**
     * Listens on the view bus, not the player bus, for the point when an item's setup has
     * finished.
     */
    fun subscribeStartedPlaying() {
        subscriptions.add(viewBus.subscribe(ActivityPlayerViewBus.events.playlistItemSetupComplete, StartedPlayingAction(this)))
    }

    /**
     * Stops the controller, pauses audio and shows the paused state; it also clears a pending end
     * of playlist on the view and in the flag.
     */
    fun stopPlaying() {
        activityPlayerController.stop()
        activityPlayerController.audioPlayer.pause()
        view.showPaused()

        if (isEndOfPlaylistPending) {
            view.resetEndOfPlaylist()
            isEndOfPlaylistPending = false
        }
    }

    /**
     * Shows the current item: rest items use their own view, and duration-based items also get
     * showDurationItem before showItem. It then refreshes progress or starts playback.
     */
    fun showCurrentPlaylistItem() {
        val currentPlaylistItem = playlist.getCurrent()

        if (currentPlaylistItem is ActivityRestPlaylistItem) {
            view.showRestItem(currentPlaylistItem)
        } else {
            if (currentPlaylistItem.activityInfo.isDurationBased) {
                view.showDurationItem()
            }

            view.showItem(currentPlaylistItem)
        }

        updateNextItem(currentPlaylistItem)
    }

    /**
     * Decides whether the item can play: it needs a video or may play without one, must not be a
     * pro item for a non-pro user, and must not be a rest. Playable items get their progress
     * refreshed; for any other item, including rests, the controller's play() is called.
     */
    fun updateNextItem(currentPlaylistItem: ActivityPlaylistItem) {
        val currentActivityInfo = currentPlaylistItem.activityInfo

        val isCurrentActivityPlayable = currentActivityInfo.activityDefinition.run { hasVideo() || canPlayWithoutVideo } &&
                !(currentActivityInfo.activityDefinition.isPro && !userDetails.isProUser) &&
                currentPlaylistItem !is ActivityRestPlaylistItem

        if (isCurrentActivityPlayable) {
            if (currentPlaylistItem is ActivityRestPlaylistItem) {
                updateRestProgress(currentPlaylistItem)
            } else if (currentPlaylistItem is CardioActivityPlaylistItem) {
                updateCardioProgress(currentPlaylistItem)
            } else if (currentPlaylistItem is StrengthActivityPlaylistItem) {
                updateStrengthProgress(currentPlaylistItem)
            }
        } else {
            activityPlayerController.play()
        }
    }

    /**
     * Logs how long playback ran since the last selectActivity, in whole seconds, with the given
     * method. Math.round rounds halves up, so 2499 ms gives 2 and 2500 ms gives 3.
     */
    fun trackPlayerPause(method: String) {
        val playDurationMillis = (System.currentTimeMillis() - startTimeMillis).toFloat()
        val playDurationSeconds = Math.round(playDurationMillis / 1000f)
        val builder = AnalyticsParameterBuilder()
        builder.add(AnalyticsParameterEvent.DURATION, playDurationSeconds.toString())
        builder.add(AnalyticsParameterEvent.METHOD, method)
        analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_PLAYER_PAUSE,
                builder
        )
    }

    /**
     * Emits true only when this item ends its activity and the activity is not done yet and falls
     * before now. In that case the emission comes after the whole superset group has been saved
     * through changeDoneState; otherwise it emits false at once.
     */
    private fun markAsDone(playlistItem: ActivityPlaylistItem): Single<Boolean> {
        val currentActivity = playlistItem.activityInfo.activity!!
        // The activity must have a timestamp, or the !! throws.
        val isInCurrentSession = currentActivity.timestamp!!.isBefore(Timestamp.now())
        val isLastSet = if (!currentActivity.done && isInCurrentSession) {
            when (playlistItem) {
                is StrengthActivityPlaylistItem -> {
                    // A set inside a superset never counts as the last one, so supersets are not
                    // completed from here.
                    if (currentActivity.isInSuperset) {
                        false
                    } else {
                        // Example: with 4 sets, only setIndex 3 completes the activity.
                        playlistItem.setIndex == currentActivity.sets.size - 1
                    }
                }
                is CardioActivityPlaylistItem -> true
                else -> false
            }
        } else {
            false
        }

        return if (isLastSet) {
            changeDoneState(playlistItem.activityInfo.activity!!.localId!!, true).map { true }
        } else {
            Single.just(false)
        }
    }

    /**
     * Receives the strength item whose remaining amount changed; any other payload type makes the
     * cast throw.
     */
    class PlayingSetRemainingAmountChangedAction(private val presenter: ActivityPlayerControlsPresenter) :
            Action1<Any> {
        override fun call(o: Any) {
            val strengthActivityPlaylistItem = o as StrengthActivityPlaylistItem
            presenter.updateStrengthProgress(strengthActivityPlaylistItem)
        }

    }

    /**
     * Receives a rest item on every change to its countdown and refreshes the rest progress.
     */
    class RestChangedAction(private val presenter: ActivityPlayerControlsPresenter) : Action1<Any> {
        override fun call(o: Any) {
            val restPlaylistItem = o as ActivityRestPlaylistItem
            presenter.updateRestProgress(restPlaylistItem)
        }
    }

    /**
     * Receives a cardio item on every change to its remaining duration and refreshes the cardio
     * progress.
     */
    class CardioDurationChangedAction(private val presenter: ActivityPlayerControlsPresenter) :
            Action1<Any> {
        override fun call(o: Any) {
            val cardioActivityPlaylistItem = o as CardioActivityPlaylistItem
            presenter.updateCardioProgress(cardioActivityPlaylistItem)
        }
    }

    /**
     * Handles a move between two items: the first element of the pair is the item that ended and
     * the second is the item that follows.
     */
    class EndOfPlaylistItemAction(private val presenter: ActivityPlayerControlsPresenter) :
            Action1<Pair<ActivityPlaylistItem, ActivityPlaylistItem>> {
        override fun call(transitionItemPair: Pair<ActivityPlaylistItem, ActivityPlaylistItem>) {
            val itemBeforeTransition = transitionItemPair.first
            val itemAfterTransition = transitionItemPair.second
            // Is −1 when the next item's activity is not in activityInfos.
            val nextIndex = presenter.activityInfos.indexOfFirst { activityInfo ->
                activityInfo.activity!!.localId == itemAfterTransition.activityInfo.activity!!.localId
            }

            // Runs markAsDone on the IO scheduler and handles the result on the main thread; the
            // subscription is kept with the others.
            presenter.subscriptions.add(
                    presenter.markAsDone(itemBeforeTransition).subscribeOnIoObserveOnMain().subscribeLoggingErrors { isDone ->
                        if (isDone) {
                            presenter.view.setDone(isDone)
                        }
                        // Runs after markAsDone emits, whether it emitted true or false, so the
                        // view moves on only after any save has finished.
                        presenter.view.onItemChanged(itemBeforeTransition, itemAfterTransition, nextIndex)
                        presenter.updateNextItem(itemAfterTransition)
                    }
            )
        }
    }

    /**
     * Copies the position reported by the finished setup onto the current playlist item, then
     * starts playback if it is not already playing and the activity has a video or may play
     * without one.
     */
    class StartedPlayingAction(private val presenter: ActivityPlayerControlsPresenter) : Action1<Any> {

        override fun call(o: Any) {
            (o as ActivityInfo).let {
                presenter.playlist.getCurrent().activityInfo.position = it.position
            }

            if (!presenter.activityPlayerController.playing && o.activityDefinition.run { hasVideo() || canPlayWithoutVideo }) {
                presenter.activityPlayerController.play()
            }
        }
    }

    /**
     * Handles the end of the whole playlist in the presenter's coroutine scope.
     */
    class EndOfPlaylistAction(private val presenter: ActivityPlayerControlsPresenter) : Action1<Void> {

        override fun call(o: Void?) {
            presenter.coroutineScope.launch {
                val lastPlaylistItem = presenter.playlist.getCurrent()
                // Waits for markAsDone, so the last item is saved before analytics are logged and
                // playback stops.
                val isFulfillingDailyTargets = presenter.markAsDone(lastPlaylistItem).blockingValue()

                if (isFulfillingDailyTargets) {
                    presenter.view.setDone(true)
                }

                presenter.analyticsInteractor.logEvent(
                    AnalyticsEvent.ACTION_PLAYER_COMPLETE
                )

                presenter.stopPlaying()

                // When the last activity falls before now, the activity list is shown after a 200
                // ms pause.
                if (lastPlaylistItem.activityInfo.activity!!.timestamp!!.isBefore(Timestamp.now())) {
                    delay(200L)
                    presenter.view.showActivityList(presenter.activityInfos)
                }
            }
        }
    }

    /**
     * Receives the loaded activity infos and builds the playlist. On the first load it starts at
     * initialPosition with rests included; on later loads it follows the settings of the existing
     * playlist.
     */
    class LoadPlaylistDataOnSuccess(
        private val presenter: ActivityPlayerControlsPresenter,
        private val initialPosition: Int
    ) : Action1<Any> {

        override fun call(o: Any) {
            // The payload is cast without a check, so it must be a mutable list of ActivityInfo.
            presenter.activityInfos = o as MutableList<ActivityInfo>
            if (presenter::playlist.isInitialized) {
                // A reload starts at the current activity's index in the new list, or at 0 if that
                // activity is gone. Example: if the current activity is now at index 3, the new
                // playlist starts there. Rests are kept only if the old playlist had any, and the
                // item factories are built from the old playlist.
                presenter.playlist = presenter.activityPlaylistFactory.createPlaylist(
                    o,
                    maxOf(
                        o.indexOfFirst { activityInfo ->
                            activityInfo.activity!!.localId == presenter.playlist.getCurrent().activityInfo.activity!!.localId
                        },
                        0
                    ),
                    presenter.playlist.items.any { playlistItem ->
                        playlistItem is ActivityRestPlaylistItem
                    },
                    PlayListItemFactory(
                        presenter.activityPlaylistFactory.createUpdatedStrengthPlaylistItem(presenter.playlist),
                        presenter.activityPlaylistFactory.createUpdatedCardioPlaylistItem(presenter.playlist),
                        presenter.activityPlaylistFactory.createUpdatedRestPlaylistItem(presenter.playlist)
                    )
                )
            } else {
                presenter.playlist = presenter.activityPlaylistFactory.createPlaylist(
                    o,
                    initialPosition,
                    true,
                    PlayListItemFactory()
                )
            }

            // The controller is stopped before it gets the new playlist, then it selects a player
            // for the current item.
            with(presenter.activityPlayerController) {
                stop()
                playlist = presenter.playlist
                selectPlayer(presenter.playlist.getCurrent())
            }

            // Draws the timeline from the new data, highlighting the current item.
            presenter.view.showTimeline(presenter.activityInfos, presenter.playlist.getCurrent())
        }

    }

    /**
     * The screen implements this interface, and the presenter pushes every display change to it.
     */
    interface View {
        fun showPlayerStarted()
        fun showCountdown(seconds: Int)
        fun showPaused()
        fun showCardioInfo(duration: Duration, velocity: Velocity, hasDistance: Boolean)
        fun showSetInfo(upcomingSetNumber: Int, totalSets: Int, upcomingSet: StrengthSet, usesWeights: Boolean)
        fun showRestItem(item: ActivityRestPlaylistItem)
        fun showDurationItem()
        fun showCurrentItem(current: ActivityPlaylistItem)
        fun showTimeline(timelineActivities: List<ActivityInfo>, current: ActivityPlaylistItem)
        fun setProgress(remainingValueText: String, percentageDone: Float)
        fun setDone(isDone: Boolean)
        fun showTargetValue(targetValue: Float, progressState: Int)
        fun showActivityList(activityInfos: List<ActivityInfo>)
        fun resetEndOfPlaylist()
        fun showPlayingEnded()
        fun onItemChanged(previous: ActivityPlaylistItem, next: ActivityPlaylistItem,
                          nextActivityPositionInWorkout: Int)
        fun showItem(currentPlaylistItem: ActivityPlaylistItem)
    }

    companion object
}
