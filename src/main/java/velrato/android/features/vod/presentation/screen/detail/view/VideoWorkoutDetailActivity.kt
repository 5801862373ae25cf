/*
 * Hosts a single video workout: it plays the video inline in a 16:9 frame, switches to immersive
 * full screen on rotation or on the player's request, and supports picture-in-picture and Google
 * Cast. onCreate injects dependencies, takes the player's EventEmitter, asks the Brightcove
 * catalog for the video, then subscribes to player events and hands itself to the presenter as its
 * view. Player events flow into handlers here that resize the player, toggle the system bars and
 * overlays, and forward progress, completion and playback-state changes to the presenter. The
 * presenter calls back through the View methods to fill in the title, details, labels and action
 * button. The flags isCasting, orientationChangeEnabled, retryPending and seekStartPosition tie
 * these handlers together.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Rational
import android.view.Menu
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarMargin
import com.brightcove.cast.GoogleCastComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Component
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import com.brightcove.player.pictureinpicture.PictureInPictureManager
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.vod.injection.component.VideoWorkoutActivityComponent
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.pro.nextlevelme.R

import java.io.Serializable
import java.util.Locale

import javax.inject.Inject

import kotlin.math.min

/**
 * Acts both as the presenter's view and as a Brightcove event Component; player state is read from
 * the player view, which is looked up by id on each use rather than cached.
 */
class VideoWorkoutDetailActivity : BrightcovePlayerActivity(), VideoWorkoutDetailPresenter.View, Component {

    @Inject
    lateinit var presenter: VideoWorkoutDetailPresenter

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var userDetails: UserDetails
    /**
     * Taken from the player view in onCreate; every event subscription, catalog request and
     * full-screen command goes through it, so it must be assigned before loadVideo, setupEvents
     * and setupCasting run.
     */
    lateinit var eventEmitter: EventEmitter
    /**
     * Created by startOrientationSensorListener; lockPortrait and the didExitFullScreen handler
     * both use it, so neither may run before that method has.
     */
    lateinit var orientationEventListener: OrientationEventListener
    /**
     * Read from the launching intent on first access; the intent must carry a Config under
     * "extra_flow_data", otherwise the cast fails at that first access.
     */
    override val config: Config by lazy { intent.getSerializableExtra("extra_flow_data") as Config }
    /**
     * Player position when the user starts dragging the seek bar, read again by the didSeekTo
     * handler.
     */
    var seekStartPosition = 0
    /**
     * Set when play is tapped while offline; after a load error, the reload that waits for the
     * network passes this as autoPlay, so the video starts by itself only if the user had already
     * asked for it.
     */
    var retryPending = false
    /**
     * True between castSessionStarted and castSessionEnded; while set, updatePauseOverlay keeps
     * the pause overlay hidden.
     */
    var isCasting = false
    override var watchedTime: Int = 0
    override var isCastEnabled: Boolean = false

    /**
     * Cleared when leaving full screen and set again once the device is held upright; while false,
     * a landscape configuration change does not re-enter full screen.
     */
    var orientationChangeEnabled = true

    override fun setInstructor(instructorName: String) {
        val instructorTextView = findViewById<TextView>(R.id.instructor_text).apply {
            text = instructorName
        }
        instructorTextView.visible()
    }

    override fun setDescription(description: String) {
        findViewById<TextView>(R.id.description_text).text = description
    }

    override fun showInstructorIcon() {
        findViewById<BrandAwareImageView>(R.id.instructor_icon).visible()
    }

    override fun setVideoTitle(title: String) {
        findViewById<TextView>(R.id.video_title).text = title
    }

    override fun setSubtitle(subtitle: String) {
        findViewById<TextView>(R.id.video_subtitle).text = subtitle
    }

    /**
     * A blank URL goes straight to the fallback drawable; a non-blank one loads center-cropped and
     * uses the same drawable on error. Both paths then refresh the pause overlay.
     */
    override fun showThumbnail(imageUrl: String) {
        if (imageUrl.isNotBlank()) {
            val imageLoaderBuilder = imageLoader.loadUrl(imageUrl)
            imageLoaderBuilder.centerCrop()
            imageLoaderBuilder.error(R.drawable.vod_fallback_image)
            imageLoaderBuilder.into(findViewById<ImageView>(R.id.video_thumbnail))
        } else {
            val image = AppCompatResources.getDrawable(this, R.drawable.vod_fallback_image)
            findViewById<ImageView>(R.id.video_thumbnail).setImageDrawable(image)
        }

        updatePauseOverlay()
    }

    /**
     * Read from the video currently added to the player view.
     */
    override val videoDuration: Int
        get() = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).currentVideo.duration

    /**
     * Forces portrait and stops the upright watcher, so its callback can no longer switch the
     * screen back to sensor rotation.
     */
    override fun lockPortrait() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        orientationEventListener.disable()
    }

    override fun showProLabel() {
        findViewById<ImageView>(R.id.pro_label).visible()
    }

    override fun showCategoryIcon() {
        findViewById<BrandAwareImageView>(R.id.category_icon).visible()
    }

    override fun showConfirmation(confirmationTextResId: Int) {
        findViewById<ConfirmationView>(R.id.confirmation_view).apply {
            setTitle(resources.getString(confirmationTextResId))
        }
        findViewById<ConfirmationView>(R.id.confirmation_view).show()
    }

    override fun showCategory(categoryText: String) {
        findViewById<TextView>(R.id.category_text).text = categoryText
        findViewById<TextView>(R.id.category_text).visible()
    }

    override fun showEquipment(equipmentText: String) {
        findViewById<TextView>(R.id.equipment_text).text = equipmentText
        findViewById<TextView>(R.id.equipment_text).visible()
    }

    override fun showCaloriesIcon() {
        findViewById<BrandAwareImageView>(R.id.calories_icon).visible()
    }

    override fun showCalories(calorieText: String) {
        findViewById<TextView>(R.id.calories_text).text = calorieText
        findViewById<TextView>(R.id.calories_text).visible()
    }

    /**
     * NO_BUTTON hides the button, and the other states pick a label and a click action. For
     * example, PLAN_AS_USER shows the plan-for-later text and opens the date picker through the
     * presenter's view, PLAN_AS_COACH shows the add-to-calendar text with the same picker, and
     * MARK_AS_DONE asks the presenter to mark the activity done.
     */
    override fun setActionButtonState(buttonState: ActionButtonState) {
        if (buttonState == ActionButtonState.NO_BUTTON) {
            hideActionButton()
        } else {
            findViewById<MaterialButton>(R.id.action_button).apply {
                setText(
                    when (buttonState) {
                        ActionButtonState.PLAN_AS_COACH -> R.string.add_to_calendar
                        ActionButtonState.PLAN_AS_USER -> R.string.plan_for_later
                        else -> R.string.mark_as_done
                    }
                )
                setOnClickDebouncedListener {
                    when (buttonState) {
                        ActionButtonState.MARK_AS_DONE -> presenter.markVideoActivityAsDone()
                        ActionButtonState.NO_BUTTON -> Unit
                        else -> presenter.view.showDatePicker()
                    }
                }
                visible()
            }
        }
    }

    override fun markAsDone() {
        findViewById<StatusLabelWidget>(R.id.status_label).apply {
            setStatusColor(StatusLabelWidget.StatusColor.POSITIVE)
            setStatusText(resources.getString(R.string.marked_as_done_status))
            showStatus()
        }
    }

    /**
     * Hands the launching intent back unchanged with RESULT_OK before closing.
     */
    override fun finishWithResult() {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The overlay shows only when the player is not playing, not full screen and not casting; any
     * one of those hides it. For example, a paused inline video shows it, while a paused
     * full-screen or cast video does not.
     */
    override fun updatePauseOverlay() {
        if (!(findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).isPlaying)
            && !isFullScreen() && !isCasting) {
            findViewById<ConstraintLayout>(R.id.pause_overlay).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.pause_overlay).gone()
        }
    }

    /**
     * isInPictureInPictureMode exists only from API 24 (N), so older devices always report false.
     */
    override val isInPictureInPictureModeCompat: Boolean
        get() = SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode

    override fun showCoachBottomBar() {
        findViewById<CoachSelectedClientBottomBar>(R.id.selected_coach_client_bottom_bar).visible()
        findViewById<CoachSelectedClientImage>(R.id.selected_coach_client_bottom_bar_image).visible()
    }

    /**
     * While the player is full screen, finishing only asks the player to leave full screen, and
     * the didExitFullScreen handler then restores the inline layout; the screen closes with the
     * slide-out transition only from the inline layout.
     */
    override fun finish() {
        if (findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).isFullScreen) {
            eventEmitter.emit("exitFullScreen")
        } else {
            super.finish()
            overridePendingTransition(
                R.anim.push_in_from_background_right,
                R.anim.push_out_to_right
            )
        }
    }

    /**
     * Closes with the same transition as finish but skips its full-screen check; used when casting
     * starts in picture-in-picture.
     */
    private fun finishWithTransition() {
        super.finish()
        overridePendingTransition(
            R.anim.push_in_from_background_right,
            R.anim.push_out_to_right
        )
    }

    override val currentPosition: Int
        get() = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).currentPosition

    override fun isFullScreen(): Boolean {
        return findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).isFullScreen
    }

    /**
     * Restores the inline layout after full screen: it shows the rounded frame and the system bars
     * and sizes the player to 16:9 within the screen's shorter side minus a keyline on each side.
     * Using the shorter side gives the same size whether this runs in portrait or in landscape.
     */
    fun setupFullScreenLayout() {
        findViewById<View>(R.id.rounded_corners_layout).visible()

        if (SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

        initNavigationBar()

        /*
            This acts as a margin between the sides of the screen and the video view.
            The width keyline is found out by checking the screen size and deducting the keyline from both sides.
          */
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // For example, on a 1080 by 2340 pixel display with a 48 pixel keyline, width is 1080 - 96
        // = 984 and height is 984 / 16 * 9 = 553.5, which toInt truncates to 553.
        val screenWidth = min(metrics.widthPixels, metrics.heightPixels)
        val width = screenWidth - 2 * resources.getDimension(R.dimen.keyline1)
        val height = width / 16 * 9
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.keyline1)
        val verticalMargin = resources.getDimensionPixelSize(R.dimen.keyline1_plus_content_spacing)

        val params = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).layoutParams as ConstraintLayout.LayoutParams
        params.height = height.toInt()
        params.width = width.toInt()
        params.marginEnd = horizontalMargin
        params.marginStart = horizontalMargin
        params.topMargin = verticalMargin
        // Constraining both sides to the parent centres the player between the equal start and end
        // margins.
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).layoutParams = params
    }

    /**
     * Applies a light status bar and a half-transparent white navigation bar to the root layout;
     * runs on creation and again when leaving full screen, because entering full screen hides the
     * system bars.
     */
    fun initNavigationBar() {
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        this.setNavigationBarColor(
            R.color.white_fifty_percent_alpha,
            findViewById<RelativeLayout>(R.id.root)
        )
    }

    fun hideCoachBottomBar() {
        findViewById<CoachSelectedClientBottomBar>(R.id.selected_coach_client_bottom_bar).gone()
        findViewById<CoachSelectedClientImage>(R.id.selected_coach_client_bottom_bar_image).gone()
    }

    fun hideActionButton() {
        findViewById<MaterialButton>(R.id.action_button).gone()
    }

    override fun hideLoader() {
        findViewById<BrandAwareLoader>(R.id.loader).gone()
    }

    override fun hideProLabel() {
        findViewById<ImageView>(R.id.pro_label).gone()
    }

    override fun play() {
        findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).start()
    }

    fun showSnackbar(messageString: String) {
        val snackbar = Snackbar.make(
            findViewById<View>(R.id.root),
            messageString,
            Snackbar.LENGTH_SHORT
        )
        snackbar.show()
    }

    /**
     * Each catalog error is logged and sent as an analytics event with the video id, using the
     * error code when the message is empty. The user then sees either a no-network or a not-found
     * snackbar, and only the no-network case waits once for connectivity and retries the load.
     */
    fun handleVideoErrors(catalogErrors: List<CatalogError>) {
        hideLoader()

        for (catalogError in catalogErrors) {
            val errorMessage = if (catalogError.message.isEmpty()) {
                catalogError.catalogErrorCode
            } else {
                catalogError.message
            }
            val message = String.format(
                Locale.getDefault(),
                "Brightcove Player Error: video: %s, %s, %s",
                presenter.view.config.videoId,
                catalogError.errorCode,
                errorMessage
            )
            Logger.log(message)
            presenter.trackGoogleAnalyticsEvent(
                AnalyticsEvent.VOD_VIDEO_ERROR.technicalName,
                message,
                presenter.view.config.videoId
            )
        }

        if (!networkDetector.isConnected()) {
            showSnackbar(resources.getString(R.string.error_video_no_network))
            networkDetector.observeNetworkOnce {
                // The loader and the reload touch views, so they are posted to the main thread
                // from the network callback.
                runOnUiThread {
                    findViewById<BrandAwareLoader>(R.id.loader).visible()
                    loadVideo(retryPending)
                }
            }
        } else {
            showSnackbar(resources.getString(R.string.error_video_not_found))
        }
    }

    /**
     * Adds the fetched video to the player; playback starts here only when autoPlay was requested,
     * otherwise only the play button or a later call to play starts it.
     */
    fun onVideoLoaded(video: Video?, autoPlay: Boolean) {
        findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).add(video)
        if (autoPlay) {
            findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).start()
        }
    }

    /**
     * Both branches query the catalog asynchronously and route the result to onVideoLoaded or
     * handleVideoErrors. VOD_VIDEO looks the video up by reference ID under a fixed account and
     * policy, while CLUB_VIDEO looks it up by video ID under an account chosen by the app's
     * test-server preference.
     */
    fun loadVideo(autoPlay: Boolean) {
        when (config.contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> {
                val catalog = Catalog.Builder(
                    eventEmitter,
                    resources.getString(R.string.vod_player_account)
                )
                    .setPolicy(resources.getString(R.string.vod_player_policy))
                    .build()

                catalog.findVideoByReferenceID(
                    config.videoId.toString(),
                    object : VideoListener() {
                        override fun onError(catalogErrors: MutableList<CatalogError>) {
                            handleVideoErrors(catalogErrors)
                        }

                        override fun onVideo(video: Video?) {
                            onVideoLoaded(video, autoPlay)
                        }
                    }
                )
            }
            VideoWorkoutContentType.CLUB_VIDEO -> {
                val useTest = VelratoAppBase.prefs.isTestServer()
                // One preference decides both the account and the policy, so a test account is
                // always paired with the test policy and a production account with the production
                // policy.
                val accountId = if (useTest) {
                    resources.getString(R.string.test_workout_video_player_account)
                } else {
                    resources.getString(R.string.production_workout_video_player_account)
                }
                val playbackAPIEndpoint = if (useTest) {
                    resources.getString(R.string.test_workout_video_player_policy)
                } else {
                    resources.getString(R.string.production_workout_video_player_policy)
                }

                val catalog = Catalog.Builder(eventEmitter, accountId)
                    .setPolicy(playbackAPIEndpoint)
                    .build()

                catalog.findVideoByID(
                    config.videoId.toString(),
                    object : VideoListener() {
                        override fun onError(catalogErrors: MutableList<CatalogError>) {
                            handleVideoErrors(catalogErrors)
                        }

                        override fun onVideo(video: Video?) {
                            onVideoLoaded(video, autoPlay)
                        }
                    }
                )
            }
        }
    }

    /**
     * Builds the upright watcher only once; later calls keep the same listener, which the
     * didExitFullScreen handler enables again each time.
     */
    private fun startOrientationSensorListener() {
        if (!this::orientationEventListener.isInitialized) {
            orientationEventListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    // Device is held (close to) upright again
                    if (orientation > 320 || orientation < 20) {
                        orientationChangeEnabled = true
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        orientationEventListener.disable()
                    }
                }
            }
        }
    }

    /**
     * Wires player and cast events to layout changes and presenter calls; must run after
     * eventEmitter is assigned, since every subscription goes through it.
     */
    private fun setupEvents() {
        eventEmitter.on("didEnterFullScreen") {
            // Sensor rotation lets the full-screen player follow the device in either landscape
            // direction.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

            findViewById<View>(R.id.rounded_corners_layout).gone()

            if (SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.hide(WindowInsets.Type.systemBars())
                window.decorView.windowInsetsController?.setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE
                )
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
            hideActionButton()
            hideCoachBottomBar()
            hideProLabel()
            updatePauseOverlay()

            // Full screen drops the fixed 16:9 size and the margins set by setupFullScreenLayout
            // and lets the player fill its parent.
            val params = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).layoutParams as ConstraintLayout.LayoutParams
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            params.marginEnd = 0
            params.marginStart = 0
            params.topMargin = 0
            findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).layoutParams = params
        }
        eventEmitter.on("didExitPictureInPictureMode") {
            presenter.onPlaybackStateChanged()
        }
        eventEmitter.on("didEnterPictureInPictureMode") {
            // Hide action button, coach bottom bar
            hideActionButton()
            hideCoachBottomBar()
        }
        // Leaving full screen forces portrait and blocks automatic re-entry until the watcher sees
        // the device upright. Without the block, a device still held sideways would send
        // enterFullScreen again from onConfigurationChanged.
        eventEmitter.on("didExitFullScreen") {
            setupFullScreenLayout()
            orientationChangeEnabled = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            startOrientationSensorListener()
            orientationEventListener.enable()
            presenter.onPlaybackStateChanged()
        }
        eventEmitter.on("castSessionStarted") {
            isCasting = true
            hideActionButton()
            hideCoachBottomBar()
            updatePauseOverlay()
            // Starting a cast while in picture-in-picture closes this screen through
            // finishWithTransition.
            if (SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
                finishWithTransition()
            }
            val castSession =
                CastContext.getSharedInstance(this).sessionManager.currentCastSession
            // Remote progress is reported every 500 ms with the flag set to true, whereas the
            // local progress handler passes false.
            castSession!!.remoteMediaClient!!
                .addProgressListener(RemoteMediaClient.ProgressListener { progressMs, _ ->
                    presenter.onProgress(progressMs.toInt(), true)
                }, 500)
        }
        // isCasting is cleared before presenter.onPlaybackStateChanged runs.
        eventEmitter.on("castSessionEnded") {
            isCasting = false
            presenter.onPlaybackStateChanged()
        }
        eventEmitter.on("didPause") {
            if (!presenter.view.isFullScreen()) {
                presenter.view.updatePauseOverlay()
            }
        }
        // Playback starting removes the pause overlay, the pro label and the loader.
        eventEmitter.on("didPlay") {
            presenter.view.updatePauseOverlay()
            presenter.view.hideProLabel()
            presenter.view.hideLoader()
        }
        // Local progress reports the player's current position with the flag set to false.
        eventEmitter.on("progress") {
            presenter.onProgress(currentPosition, false)
        }
        // Both natural completion and a stop are reported to the presenter as finished playback.
        eventEmitter.on("completed") {
            presenter.onPlaybackFinished()
        }
        eventEmitter.on("stop") {
            presenter.onPlaybackFinished()
        }
        // Saves the start of a seek so the didSeekTo handler can work out how far the user moved.
        eventEmitter.on("seekbarDraggingStart") {
            seekStartPosition = currentPosition
        }
        eventEmitter.on("didSeekTo") {
            // Don't count any seeks as "watched" time
            watchedTime += currentPosition - seekStartPosition
        }
    }

    /**
     * When picture-in-picture is enabled, it is set to 16:9 with closed captions and on-user-leave
     * turned off. The Google Cast component is attached with autoplay, the orientation listener is
     * created, and then the presenter receives this activity and a tracker and loads the activity
     * and video info.
     */
    private fun setupCasting() {
        if (isPictureInPictureEnabled) {
            PictureInPictureManager.getInstance()
                .setClosedCaptionsEnabled(false)
                .setOnUserLeaveEnabled(false)
                .setAspectRatio(Rational(16, 9))
        }

        val castComponentBuilder = GoogleCastComponent.Builder(eventEmitter, this)
        castComponentBuilder.setAutoPlay(true)
        castComponentBuilder.build()

        startOrientationSensorListener()

        // The view and tracker are assigned before loadActivityInfo and loadVideoInfo run.
        presenter.apply {
            view = this@VideoWorkoutDetailActivity
            vodGoogleAnalyticsTracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXXX-X")

            loadActivityInfo()

            loadVideoInfo()
        }
    }

    /**
     * Order matters here. Injection comes first, so presenter, networkDetector and userDetails
     * exist. eventEmitter is assigned next, because loadVideo, setupEvents and setupCasting all
     * use it. The video is fetched without autoplay, and the inline layout is sized before the
     * events are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_workout_detail)

        (CommonInjector.factory
            .getComponentForActivity(VideoWorkoutActivityComponent::class, this) as VideoWorkoutActivityComponent)
            .inject(this)

        setSupportActionBar(findViewById<BrandAwareToolbar>(R.id.toolbar))
        displayBackArrow(findViewById<BrandAwareToolbar>(R.id.toolbar))
        findViewById<BrandAwareToolbar>(R.id.toolbar).addSystemTopPadding()
        initNavigationBar()

        // An offline tap only records the request in retryPending and shows a snackbar. Online,
        // playback depends on isCastEnabled: when it is set, the play is logged with content id
        // and type and the video starts; otherwise the presenter's showBecomePro is called.
        findViewById<CardView>(R.id.play_button).setOnClickListener {
            if (networkDetector.isConnected()) {
                if (presenter.view.isCastEnabled) {
                    val parameterBuilder = AnalyticsParameterBuilder()
                    parameterBuilder.add(
                        AnalyticsParameterEvent.CONTENT_ID,
                        presenter.videoWorkoutDetailItem.videoId.toString()
                    )
                    parameterBuilder.add(
                        AnalyticsParameterEvent.CONTENT_TYPE,
                        presenter.view.config.contentType.type
                    )
                    presenter.firebaseAnalyticsInteractor.logEvent(
                        AnalyticsEvent.ACTION_VIDEO_WORKOUT_PLAY,
                        parameterBuilder
                    )
                    presenter.view.play()
                } else {
                    presenter.showBecomePro()
                }
            } else {
                retryPending = true
                showSnackbar(resources.getString(R.string.error_video_no_network))
            }
        }

        // Only non-employees get the extra navigation-bar margin on the action button.
        if (!userDetails.isEmployee) {
            findViewById<MaterialButton>(R.id.action_button).addNavigationBarMargin()
        }

        eventEmitter = findViewById<BrightcoveExoPlayerVideoView>(R.id.brightcove_video_view).eventEmitter

        loadVideo(false)

        setupFullScreenLayout()

        setupEvents()

        setupCasting()
    }

    /**
     * Opens the month calendar at the configured date, or at now when none is set, and passes the
     * chosen date to the presenter.
     */
    override fun showDatePicker() {
        val date = config.date ?: Timestamp.now()

        val datePickerDialog = MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(date) { newDate ->
            presenter.onDatePickerDialogOkClicked(newDate)
        }

        datePickerDialog.showFrom(findViewById<RelativeLayout>(R.id.root))
    }

    /**
     * The cast route button and the details menu appear only when isCastEnabled is set;
     * invalidateMenu re-runs this method, so a change to the flag shows or hides them.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isCastEnabled) {
            menuInflater.inflate(R.menu.cast_menu, menu)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
            findViewById<BrandAwareToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_vod_details)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun invalidateMenu() {
        invalidateOptionsMenu()
    }

    /**
     * Landscape enters full screen only when the player is not already full screen and
     * orientationChangeEnabled is set. The full-screen background follows the orientation without
     * that check.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val isLandscapeModeActive = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isPortraitModeActive = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT

        if (isLandscapeModeActive && !isFullScreen() && orientationChangeEnabled) {
            eventEmitter.emit("enterFullScreen")
        }

        if (isLandscapeModeActive) {
            findViewById<View>(R.id.full_screen_background).visible()
        }

        if (isPortraitModeActive) {
            findViewById<View>(R.id.full_screen_background).gone()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.activityResumed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 14 is handled here. A successful result with data carries the selected
        // users list, which goes to the presenter; any other result for that code is ignored.
        if (requestCode == 14) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                val selectedUsers = data.getSerializableExtra("extra_selected_users") as List<UserWeight>
                presenter.onUsersSelected(selectedUsers)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Picks the action button's label and click behavior in setActionButtonState.
     */
    enum class ActionButtonState {
        PLAN_AS_COACH,
        PLAN_AS_USER,
        MARK_AS_DONE,
        NO_BUTTON
    }

    /**
     * Serializable so it can travel as the intent extra read by the config property; when date is
     * null, showDatePicker falls back to now.
     */
    class Config(
        val videoId: Long,
        val contentType: VideoWorkoutContentType,
        val isCoachMode: Boolean,
        val isSkippable: Boolean = false,
        var date: Timestamp? = null,
        var selectedUsers: List<UserWeight> = emptyList(),
        val activityId: Long? = null
    ) : Serializable

    companion object
}
