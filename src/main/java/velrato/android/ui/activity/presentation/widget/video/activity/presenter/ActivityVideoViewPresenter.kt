/*
 * Drives one activity's video widget through initial, downloading, playing and paused states,
 * using a YouTube player, a stored local clip, or playback with no video at all.
 * prepareActivityInfoForPlay is the entry point: it stores the flags and activity, resets the view
 * and resolves a URI. A local URI failure can start a download, and a successful download calls
 * prepareActivityInfoForPlay again. Every start path goes through playAfterCountdown, then sets
 * the playing state and notifies the bus. The boolean flags are shared by Rx callbacks, view
 * callbacks and bus subscribers, and view and activityInfo must be assigned before most calls.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import android.content.Context
import android.net.Uri
import android.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.asset.request.VideoAssetRequest
import velrato.android.common.presentation.widget.secondscounter.view.SecondsCounter
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.presentation.widget.activity.cardio.ActivityCardioDataBus
import velrato.android.ui.activity.presentation.widget.activity.strength.ActivityStrengthDataBus
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalVideoDownloadInteractor
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStateDownloading
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStateInitial
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStatePaused
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.ActivityVideoViewStatePlaying
import velrato.android.ui.activity.presentation.widget.video.activity.model.state.State
import velrato.android.ui.activity.presentation.widget.video.activity.view.IActivityVideoView
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.internal.util.ScalarSynchronousSingle
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ActivityVideoViewPresenter @Inject constructor() {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException. Most methods use
     * it without checking.
     */
    lateinit var view: IActivityVideoView
    /**
     * Replaced on every prepare call. Its definition id decides whether the still image and
     * isVideoLoaded are reset.
     */
    lateinit var activityInfo: ActivityInfo

    /**
     * When true, onYouTubePrepared and the no-video branch start playback on their own.
     * notifyPlayerBus clears it, and startDownloadingVideo overwrites it.
     */
    var autoPlay: Boolean = false
    /**
     * Lets a failed local URI lookup start a download. It is cleared when playback starts or a
     * download begins, so a single failure triggers one download, not a loop.
     */
    private var autoDownload: Boolean = false
    /**
     * One-shot flag: the next start replays or restarts from the beginning instead of resuming,
     * then resets itself to false.
     */
    var skipNextPlay: Boolean = false
    /**
     * playAfterCountdown reads this and clears it, so the countdown is shown at most once per
     * prepare call.
     */
    private var countDownBeforePlay: Boolean = false
    /**
     * Cleared by every prepare call and set again only through isVideoPrepared, so a new clip has
     * to be prepared by the view before play2DVideo plays it directly.
     */
    private var isPrepared: Boolean = false
    var isPlaying: Boolean = false
    /**
     * True only while the view's countdown runs. It lets pauseVideo act before isPlaying is set.
     */
    var isCountingDown: Boolean = false
    /**
     * Nothing here sets it back to false. Once the YouTube player is ready, later YouTube prepares
     * call onYouTubePrepared directly instead of initialising the player again.
     */
    private var isYouTubePrepared: Boolean = false

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var bus: ActivityPlayerViewBus
    @Inject
    lateinit var activityPlayerBus: ActivityPlayerBus
    @Inject
    lateinit var activityCardioDataBus: ActivityCardioDataBus
    @Inject
    lateinit var activityStrengthDataBus: ActivityStrengthDataBus
    @Inject
    lateinit var localUriRetrieveInteractor: LocalUriRetrieveInteractor
    @Inject
    lateinit var localVideoDownloadInteractor: LocalVideoDownloadInteractor

    /**
     * Collects every Rx subscription this presenter makes, so the owner can stop all callbacks at
     * once.
     */
    var subscriptions = CompositeSubscription()
    /**
     * Cleared when a different definition is prepared. In the YouTube paths it decides between
     * resuming or replaying and loading the URL. notifyPlayerBus does nothing while it is false.
     */
    var isVideoLoaded = false

    var isEnabled = true

    /**
     * Example: a pro-only definition with a non-pro user gives false, so play2DVideo only asks the
     * view to listen for an upgrade.
     */
    fun canPlayVideo(): Boolean {
        return !activityInfo.activityDefinition.isProOnly || userDetails.isProUser
    }

    /**
     * Each message is logged twice: once with the tag passed separately, once with the tag
     * prefixed to the text.
     */
    fun logMessage(message: String) {
        val tag = ActivityVideoViewPresenter::class.java.simpleName
        Logger.log(message, tag)
        Logger.log("$tag : $message")
    }

    /**
     * Runs when the YouTube player reports ready, and from prepare when it was already ready.
     * isPlaying is forced to false first, so playback starts whenever autoPlay and canPlayVideo
     * allow it.
     */
    fun onYouTubePrepared() {
        logMessage("onYouTubePrepared")
        isYouTubePrepared = true
        isPlaying = false
        if (autoPlay && canPlayVideo()) {
            logMessage("playYouTubeVideoOnPreparedPlayer")
            if (!isPlaying) {
                playAfterCountdown(3, {
                    setPlayingState()
                    if (isVideoLoaded) {
                        // A completed activity replays from the start instead of resuming where it
                        // stopped.
                        if (skipNextPlay || activityInfo.isCompleted()) {
                            skipNextPlay = false
                            view.replayYouTubeVideo()
                        } else {
                            view.resumeYouTubeVideo()
                        }
                    } else {
                        // getYouTubeUrl is asserted non-null, so a YouTube definition without a
                        // URL throws here.
                        view.playYouTubeVideo(Uri.parse(activityInfo.activityDefinition.getYouTubeUrl()!!))
                    }
                })
            }
        } else {
            showInitialState()
        }
    }

    /**
     * Acts only after a video has loaded. Clearing autoPlay and autoDownload stops later prepare
     * callbacks from starting playback or a download again.
     */
    fun notifyPlayerBus() {
        if (isVideoLoaded) {
            bus.notifyPlaylistItemSetupComplete(activityInfo)
            isPlaying = true
            autoPlay = false
            autoDownload = false
        }
    }

    /**
     * Does nothing unless a countdown or playback is running. Passing false pauses playback
     * without switching to the paused overlay, which the editing subscribers rely on. The
     * play-button event is emitted on every pause that gets past the guard.
     */
    fun pauseVideo(showPausedState: Boolean) {
        if (isCountingDown || isPlaying) {
            logMessage("pauseVideo")
            if (activityInfo.activityDefinition.isYouTubeVideo()) {
                view.pauseYouTubeVideo()
            } else {
                view.pauseVideo()
            }

            if (showPausedState) {
                setState(ActivityVideoViewStatePaused())
            }

            ActivityPlayerViewBus.events.playButtonPaused.onNext(null)

            isPlaying = false
        }
    }

    /**
     * Manual play. The checks run in this order: pro gate, play without video if the view is
     * prepared, the ready YouTube player, the prepared local clip, then a download if the file is
     * missing, otherwise the initial state.
     */
    fun play2DVideo() {
        if (!::activityInfo.isInitialized) {
            Logger.log("play2DVideo - no activity info prepared")
            return
        }
        // A manual play never shows the countdown, even if the last prepare asked for one.
        countDownBeforePlay = false
        logMessage("play2DVideo")
        if (!canPlayVideo()) {
            view.listenForBecomePro()
        } else if (activityInfo.activityDefinition.canPlayWithoutVideo && view.isPrepared()) {
            logMessage("playWithoutVideo")
            if (!isPlaying) {
                playAfterCountdown(3, {
                    setPlayingState()
                    bus.notifyPlaylistItemSetupComplete(activityInfo)
                    isPlaying = true
                    autoDownload = false
                })
            }
        } else if (isYouTubePrepared && activityInfo.activityDefinition.isYouTubeVideo()) {
            logMessage("playYouTubeVideoOnPreparedPlayer")
            if (!isPlaying) {
                playAfterCountdown(3, {
                    setPlayingState()
                    if (isVideoLoaded) {
                        if (skipNextPlay || activityInfo.isCompleted()) {
                            skipNextPlay = false
                            view.replayYouTubeVideo()
                        } else {
                            view.resumeYouTubeVideo()
                        }
                    } else {
                        view.playYouTubeVideo(Uri.parse(activityInfo.activityDefinition.getYouTubeUrl()!!))
                    }
                })
            }
        } else if (isPrepared) {
            playPreparedVideo()
        } else {
            // A local video whose file is not stored yet has to be downloaded first
            val shouldDownload = activityInfo.activityDefinition.hasLocalVideo()
                    && !File(context.filesDir, activityInfo.activityDefinition.getVideoFileName()!!).exists()

            if (shouldDownload) {
                // true makes the clip start playing as soon as its download finishes.
                startDownloadingVideo(true)
            } else {
                showInitialState()
            }
        }
    }

    /**
     * The flags passed here replace the stored ones on every call, including the re-entry from a
     * finished download.
     */
    fun prepareActivityInfoForPlay(newActivityInfo: ActivityInfo, autoPlay: Boolean,
                                   autoDownload: Boolean, countDownBeforePlay: Boolean) {
        logMessage("prepareActivityInfoForPlay")
        this.autoPlay = autoPlay
        this.autoDownload = autoDownload
        this.countDownBeforePlay = countDownBeforePlay
        isPrepared = false
        // Preparing the same definition again, such as after a download, keeps isVideoLoaded and
        // the current still image.
        if (!::activityInfo.isInitialized
                || activityInfo.activityDefinition.id != newActivityInfo.activityDefinition.id) {
            isVideoLoaded = false
            // An empty id is passed when the definition has no thumbnail.
            view.loadStillImage(newActivityInfo.activityDefinition.thumbnailImageId ?: "")
        }
        activityInfo = newActivityInfo
        // The view is reset only after activityInfo is replaced, so anything it reads back refers
        // to the new activity.
        view.resetView()

        if (newActivityInfo.activityDefinition.hasVideo()) {
            logMessage("getVideoUri")
            val subscription = if (newActivityInfo.activityDefinition.isYouTubeVideo()) {
                view.hideVideoView()
                view.showYouTubeView()
                logMessage("getYouTubeUri")
                // The single emits the parsed URI synchronously on the calling thread, so the
                // success callback runs before subscribe returns.
                ScalarSynchronousSingle.create(Uri.parse(activityInfo.activityDefinition.getYouTubeUrl()!!))
                        .subscribe({ uri ->
                            logMessage("onYouTubeUriRetrieved")
                            if (isYouTubePrepared) {
                                onYouTubePrepared()
                            } else {
                                view.initYouTubePlayer(uri)
                            }
                        }, {
                            logMessage("onYouTubeUriNotRetrieved")
                            showInitialState()
                            view.showNoVideoError()
                        })
            } else {
                logMessage("getLocalVideoUri")
                // The lookup runs off the main thread. Results are moved back to the main thread
                // because the callbacks touch the view.
                localUriRetrieveInteractor.getLocalVideoUri(activityInfo)
                        .delay(75, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ uri ->
                            logMessage("onLocalVideoUriRetrieved")
                            logMessage("onUriRetrieved")
                            logMessage("prepareVideoView")
                            view.showHackedVideoView()
                            view.setVideoUri(uri)
                        }, {
                            logMessage("onLocalVideoUriNotRetrieved")
                            // this.autoDownload and this.autoPlay are read when the callback runs,
                            // not when the call was made, so changes made during the 75 ms delay
                            // count.
                            if (this.autoDownload && canPlayVideo()) {
                                startDownloadingVideo(this.autoPlay)
                            } else {
                                showInitialState()
                            }
                        })
            }
            // Both branches' subscriptions end up here.
            subscriptions.add(subscription)
        } else {
            // With no video, playback starts only when autoPlay is set, the definition can play
            // without video, the user is allowed and the view is prepared. Otherwise the initial
            // state is shown.
            val canPlaySlide = autoPlay && newActivityInfo.activityDefinition.canPlayWithoutVideo
                    && canPlayVideo() && view.isPrepared()

            if (canPlaySlide) {
                logMessage("playWithoutVideo")
                if (!isPlaying) {
                    playAfterCountdown(3, {
                        setPlayingState()
                        bus.notifyPlaylistItemSetupComplete(activityInfo)
                        isPlaying = true
                        this.autoDownload = false
                    })
                }
            } else {
                showInitialState()
            }
        }
    }

    /** The local clip is prepared: isVideoPrepared is what the view's prepared listener sets. */
    var isVideoPrepared: Boolean
        get() = isPrepared
        set(value) {
            isPrepared = value
        }

    /** Plays the prepared local clip (after the countdown when one was asked for at prepare time). */
    fun playPreparedVideo() {
        logMessage("playPreparedVideo")
        if (!isPlaying) {
            playAfterCountdown(3, {
                setPlayingState()
                // A completed activity restarts the clip from zero; otherwise the clip starts from
                // its current position.
                if (skipNextPlay || activityInfo.isCompleted()) {
                    skipNextPlay = false
                    view.restartVideo()
                } else {
                    view.startVideo()
                }
                // The duration is read from the view after the clip starts and before the bus is
                // notified, so listeners see it.
                activityInfo.videoDuration = view.getDuration()
                bus.notifyPlaylistItemSetupComplete(activityInfo)
                isPlaying = true
                autoDownload = false
            })
        }
    }

    fun showPausedState() {
        setState(ActivityVideoViewStatePaused())
    }

    private fun showInitialState() {
        setState(ActivityVideoViewStateInitial())
    }

    private fun setPlayingState() {
        setState(ActivityVideoViewStatePlaying())
    }

    /**
     * The State object applies itself to the view with the current activityInfo, so both lateinit
     * properties must be set.
     */
    private fun setState(state: State) {
        state.setState(view, activityInfo)
    }

    /**
     * If a countdown was requested, the flag is cleared before counting, so nested or repeated
     * calls run the action at once. Example: with the flag set, the view counts 3 seconds and then
     * the action runs. If the counter is hidden first, the action never runs and pauseVideo(true)
     * is called instead.
     */
    private fun playAfterCountdown(countdownDuration: Int, action: () -> Unit) {
        if (countDownBeforePlay) {
            countDownBeforePlay = false
            view.prepareCountdown()
            isCountingDown = true
            view.startCountdown(countdownDuration, object : SecondsCounter.Listener {
                override fun onCountdownFinished() {
                    isCountingDown = false
                    action.invoke()
                }

                override fun onCounterHidden() {
                    isCountingDown = false
                    pauseVideo(true)
                }
            })
        } else {
            action.invoke()
        }
    }

    /**
     * Shows the downloading state and clears autoDownload before fetching, so a failed URI lookup
     * in the next prepare cannot start a second download. On success, prepareActivityInfoForPlay
     * runs again with autoDownload false and the stored countdown flag. On error, it shows the
     * initial state and a network error.
     */
    private fun startDownloadingVideo(autoPlayAfterDownload: Boolean) {
        logMessage("startDownloadingVideo")
        autoPlay = autoPlayAfterDownload

        setState(ActivityVideoViewStateDownloading())

        logMessage("downloadVideo")
        autoDownload = false

        val definition = activityInfo.activityDefinition
        val videoRequester = localVideoDownloadInteractor.videoRequester
        val videoFileName = definition.getVideoFileName()
        // Fetching and storing the file through StoreResponseAsVideo both run on the io scheduler.
        // Only the result callbacks run on the main thread.
        val subscription = videoRequester.apiClient.fetch(VideoAssetRequest(videoFileName))
                .map(videoRequester.StoreResponseAsVideo(videoFileName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    logMessage("onVideoDownloadSuccess")
                    prepareActivityInfoForPlay(activityInfo, autoPlay, false, countDownBeforePlay)
                }, {
                    logMessage("onVideoDownloadError")
                    showInitialState()
                    view.showNetworkError()
                })

        subscriptions.add(subscription)
    }

    /**
     * Each subscribe method adds one more subscriber, so calling it twice pauses twice per event.
     * The second pause does nothing because isPlaying is already false.
     */
    fun subscribeToEndOfPlaylistItem() {
        subscriptions.add(ActivityPlayerBus.playlistItemPairSubject.subscribe(EndOfPlaylistItemSubscriber(this)))
    }

    fun subscribeToEndOfPlaylist() {
        subscriptions.add(ActivityPlayerBus.playlistFinishedSubject.subscribe(EndOfPlaylistSubscriber(this)))
    }

    fun subscribeToStartEditingCardio() {
        subscriptions.add(ActivityCardioDataBus.startEditingSubject.subscribe(StartEditingCardioSubscriber(this)))
    }

    fun subscribeToStartEditingStrength() {
        subscriptions.add(ActivityStrengthDataBus.startEditingSubject.subscribe(StartEditingStrengthSubscriber(this)))
    }

    /**
     * Starting cardio editing pauses playback without showing the paused state.
     */
    class StartEditingCardioSubscriber(private val presenter: ActivityVideoViewPresenter) : Action1<Any?> {
        override fun call(any: Any?) {
            presenter.pauseVideo(false)
        }
    }

    class StartEditingStrengthSubscriber(private val presenter: ActivityVideoViewPresenter) : Action1<Any?> {
        override fun call(any: Any?) {
            presenter.pauseVideo(false)
        }
    }

    /**
     * When the playlist ends, playback pauses and the paused state is shown.
     */
    class EndOfPlaylistSubscriber(private val presenter: ActivityVideoViewPresenter) : Action1<Void?> {
        override fun call(aVoid: Void?) {
            presenter.pauseVideo(true)
        }
    }

    class EndOfPlaylistItemSubscriber(private val presenter: ActivityVideoViewPresenter) : Action1<Pair<*, *>> {
        override fun call(unused: Pair<*, *>?) {
            // Set before pausing. A later prepareActivityInfoForPlay replaces it with its own
            // argument.
            presenter.autoDownload = true
            presenter.pauseVideo(true)
        }
    }
}
