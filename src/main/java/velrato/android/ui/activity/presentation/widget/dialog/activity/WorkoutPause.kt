/*
 * Displays a pause screen with a countdown, a rotating hand, a title, a subtitle and a thumbnail,
 * all supplied through fragment arguments. A Countdown created with a tenth-of-a-second interval
 * drives the display. Each tick writes the remaining milliseconds back into the arguments, so
 * onStart picks up from the remaining time. One click handler on the stopwatch and the pause
 * button starts, pauses or resumes, keeping the countdown and the hand animation in step through
 * hasStarted and isCountingDown. Skip, completion or a tap on the layout fade the view out; only
 * skip and completion notify pauseFinishedListener.
 */
package velrato.android.ui.activity.presentation.widget.dialog.activity

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.image.loader.extensions.loadWithPlaceholder

import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class WorkoutPause : Fragment() {

    private lateinit var countdownView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var thumbnailView: ImageView
    private lateinit var pauseButton: Button
    private lateinit var titleView: TextView
    private lateinit var handView: View
    private lateinit var rotateAnimation: PausableRotateAnimation
    private lateinit var dialogLayout: RelativeLayout
    /**
     * Created with the fragment; its duration is set from the arguments in each onStart.
     */
    private val countdown = Countdown(Interval.TENTH_OF_A_SECOND, CountdownListener())
    /**
     * True only while the countdown runs; the click handler reads it to choose between pausing and
     * resuming.
     */
    private var isCountingDown: Boolean = false
    /**
     * Cleared by stopCountdown and never set again, so after any pause, including the one onPause
     * triggers, onStart waits for a tap instead of running on.
     */
    private var autoStart = true
    /**
     * Set on the first start and never cleared, so later starts resume rather than call
     * startCountdown again.
     */
    private var hasStarted = false
    var pauseFinishedListener: PauseFinishedListener? = null

    /** The audio player used to provide audio feedback during the countdown. */
    @Inject lateinit var audioPlayer: ActivityAudioPlayer

    @Inject lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("onCreate: ", null)
        super.onCreate(savedInstanceState)
        val injector = InjectorActivityUI.fragmentComponent(this)
        injector.injectWorkoutPause(this)

        // One full turn about the view's own centre.
        rotateAnimation = PausableRotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.interpolator = LinearInterpolator()
        // One rotation spans the whole duration argument in milliseconds. Ticks overwrite this
        // argument, so a recreated fragment gets the remaining time here.
        rotateAnimation.duration = arguments!!.getInt(KEY_DURATION).toLong()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_workout_pause, null)
        view.fitsSystemWindows = true

        handView = view.findViewById(R.id.hand)
        countdownView = view.findViewById(R.id.countdown)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        thumbnailView = view.findViewById(R.id.thumb)
        pauseButton = view.findViewById(R.id.button_pause)
        dialogLayout = view.findViewById(R.id.dialogLayout)

        val clickHandler = object : View.OnClickListener {
            override fun onClick(view: View) {
                // The first tap starts; later taps toggle between pause and resume.
                if (!hasStarted) {
                    startCountdown()
                } else {
                    if (isCountingDown) {
                        stopCountdown()
                    } else {
                        resumeCountdown()
                    }
                }
            }
        }

        view.findViewById<View>(R.id.stopwatch).setOnClickListener(clickHandler)
        pauseButton.setOnClickListener(clickHandler)
        view.findViewById<View>(R.id.button_skip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stops rather than pauses, so no further ticks or onComplete arrive before the
                // listener is told the pause finished.
                countdown.stop()
                hideWithFade()
                pauseFinishedListener?.onFinished()
            }
        })

        // A tap on the background only fades the view; the countdown keeps running and the
        // listener is not called.
        dialogLayout.setOnClickListener {
            hideWithFade()
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so completion does not call back into a host that is gone.
        pauseFinishedListener = null
    }

    override fun onPause() {
        Logger.log("onPause", null)
        super.onPause()
        // Besides pausing, this clears autoStart, so on return the button reads resume and the
        // countdown waits for the user.
        stopCountdown()
    }

    override fun onStart() {
        super.onStart()
        countdown.duration = arguments!!.getInt(KEY_DURATION)
        // Rounds up to whole seconds: 29500 ms gives 29.5, then 30, shown as "00:30".
        updateCountdownView(Math.ceil(
                (arguments!!.getInt(KEY_DURATION) / 1000f).toDouble()).toInt())

        titleView.text = arguments!!.getString(KEY_TITLE)
        subtitleView.text = arguments!!.getString(KEY_SUBTITLE)

        val headerImageUrl = arguments!!.getString(KEY_THUMBNAIL)
        // A null or empty URL skips loading, leaving the layout's own image in place.
        if (!TextUtils.isEmpty(headerImageUrl)) {
            imageLoader.loadWithPlaceholder(headerImageUrl,
                    ImageQualityPath.ACTIVITY_THUMB_180_180,
                    R.drawable.ic_activity_default).into(thumbnailView)
        }

        if (autoStart) {
            if (hasStarted) {
                resumeCountdown()
            } else {
                startCountdown()
            }
        } else {
            pauseButton.setText(R.string.btn_workout_pause_resume)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun startCountdown() {
        Logger.log("startCountdown", null)
        hasStarted = true
        isCountingDown = true
        pauseButton.setText(R.string.btn_workout_pause_pause)

        countdown.start()
        // The hand animation is started only here; later resumes only unpause it.
        handView.startAnimation(rotateAnimation)
    }

    private fun stopCountdown() {
        Logger.log("stopCountdown", null)
        isCountingDown = false
        pauseButton.setText(R.string.btn_workout_pause_resume)

        countdown.pause()
        if (!rotateAnimation.isPaused) {
            // Resetting pausedTime to 0 makes getTransformation capture the elapsed time again on
            // the next frame.
            rotateAnimation.pausedTime = 0
            rotateAnimation.isPaused = true
        }

        this.autoStart = false
    }

    private fun resumeCountdown() {
        Logger.log("resumeCountdown", null)
        isCountingDown = true
        pauseButton.setText(R.string.btn_workout_pause_pause)

        countdown.start()
        // Once isPaused is cleared, startTime stops being shifted, so the hand turns on from the
        // angle it was frozen at.
        rotateAnimation.isPaused = false
    }

    private fun updateCountdownView(seconds: Int) {
        val timeText = DateUtils.formatElapsedTime(seconds.toLong())
        countdownView.text = timeText
    }

    fun hideWithFade() {
        // Fades over 500 ms, then makes the view invisible; it keeps its space in the layout.
        view!!.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // The fragment's view may already be destroyed by the time the fade ends.
                        if (view != null) {
                            view!!.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {}

                    override fun onAnimationRepeat(animator: Animator) {}
                })
    }

    inner class CountdownListener : Countdown.Listener {
        override fun onTick(milliSecondsRemaining: Int) {
            // Saves the remaining time so onStart, or a recreated fragment, continues from it.
            arguments!!.putInt(KEY_DURATION, milliSecondsRemaining)

            // Updating the UI with the remaining seconds
            if (milliSecondsRemaining % 1000 == 0) {
                // Only whole-second ticks reach here. At 5000 ms or less a spoken count plays, so
                // 5000 plays 5 and shows "00:05"; ticks like 4900 skip both.
                if (milliSecondsRemaining <= 5000) {
                    audioPlayer.playCountdown(milliSecondsRemaining / 1000)
                }
                updateCountdownView(milliSecondsRemaining / 1000)
            }
        }

        override fun onComplete() {
            // The sound plays even when the fragment is no longer added; only the fade needs the
            // fragment's view.
            audioPlayer.playCountdownFinished()
            if (isAdded) {
                hideWithFade()
            }
            pauseFinishedListener?.onFinished()
        }
    }

    inner class PausableRotateAnimation @JvmOverloads constructor(
            fromDegrees: Float,
            toDegrees: Float,
            pivotXType: Int,
            pivotXValue: Float,
            pivotYType: Int,
            pivotYValue: Float

    ) : RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue) {

        var pausedTime: Long = 0
        var isPaused = false

        override fun getTransformation(currentTime: Long, outTransformation: Transformation): Boolean {
            var currentTime = currentTime
            // On the first frame after a pause, records the elapsed time. For example, with
            // startTime 1000 and a frame at 16000, pausedTime becomes 15000, which is half a turn
            // for a 30000 ms duration.
            if (isPaused && pausedTime == 0L) {
                pausedTime = currentTime - startTime
            }
            if (isPaused) {
                // While paused, moves startTime forward so the elapsed time stays at pausedTime. A
                // frame at 20000 sets startTime to 5000, holding the hand at the same angle.
                startTime = currentTime - pausedTime
            }
            return super.getTransformation(currentTime, outTransformation)
        }
    }

    /**
     * Implemented by the host to learn that the pause ended through skip or completion.
     */
    interface PauseFinishedListener {
        fun onFinished()
    }

    /**
     * Argument keys. The duration is in milliseconds and is rewritten with the remaining time on
     * every tick.
     */
    companion object {

        const val KEY_SUBTITLE = "subtitle"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_TITLE = "title"
        const val KEY_DURATION = "duration"
    }
}
