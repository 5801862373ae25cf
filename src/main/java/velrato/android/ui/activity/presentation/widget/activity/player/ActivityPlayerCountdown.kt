/*
 * Countdown widget: startCounter posts an ActivityPlayerCountdownStartCounter, which runs a
 * CountDownTimer and calls showCountdownText once per second. showCountdownText shrinks and fades
 * the current number out over 400 ms, and when that ends it calls announce with the next lower
 * number, or GO after 1. announce plays the count sound and pops the text in over 200 ms. The
 * Listener is told of the start, of each tick and of the end, and the audio player is injected and
 * prepared during construction, so it is ready before the first sound.
 */
package velrato.android.ui.activity.presentation.widget.activity.player

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActivityPlayerCountdown(context: Context,
                              attrs: AttributeSet) : RelativeLayout(context, attrs) {

    /**
     * Set and started by ActivityPlayerCountdownStartCounter, which cancels any earlier timer held
     * here before it replaces it.
     */
    var countDownTimer: CountDownTimer? = null
    var listener: Listener? = null
    var pendingRunnable: Runnable? = null
    /**
     * Whole seconds to count down from; startCounter turns this into the timer length, so 3 gives
     * 3000 ms.
     */
    var startTime: Int = 0
    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    init {
        View.inflate(context, R.layout.widget_activity_player_countdown, this)
        // Injection has to come before prepare, because audioPlayer is lateinit and reading it
        // earlier throws.
        InjectorActivityUI.viewComponent(this).injectActivityPlayerCountdown(this)
        audioPlayer.prepare()
    }

    /** Counts down from startTime to GO, one number a second. */
    fun startCounter() {
        // The listener hears about the start before the first number is posted, so
        // onCountdownStart comes before every onTick.
        listener?.onCountdownStart()
        pendingRunnable = ActivityPlayerCountdownStartCounter(this, startTime, startTime * 1000L)
        // Posting runs the counter later from the view's message queue, after this call returns,
        // and not inline.
        post(pendingRunnable)
    }

    /**
     * Plays the given countdown text through the audio player and performs a short animation.
     */
    private fun announce(number: String) {
        audioPlayer.playCountSound(number)

        val countText = findViewById<AppCompatTextView>(R.id.countdown_text)
        countText.text = number
        // scale up while fading in
        val scale = ScaleAnimation(0.25f, 1.0f, 0.25f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scale.interpolator = OvershootInterpolator()

        val alpha = AlphaAnimation(0.0f, 1.0f)
        alpha.interpolator = AccelerateInterpolator()

        // The false flag lets each child keep its own interpolator: overshoot for the scale and
        // accelerate for the fade.
        val show = AnimationSet(false)
        show.addAnimation(scale)
        show.addAnimation(alpha)

        // A duration set on the AnimationSet is passed on to both children.
        show.duration = 200

        findViewById<AppCompatTextView>(R.id.countdown_text).startAnimation(show)

        // fillAfter keeps the text full-size and opaque when the pop-in ends, so it does not snap
        // back.
        findViewById<AppCompatTextView>(R.id.countdown_text).animation.fillAfter = true
    }

    companion object {

        fun showCountdownText(countdown: ActivityPlayerCountdown, number: String) {
            val countText = countdown.findViewById<AppCompatTextView>(R.id.countdown_text)
            countText.text = number

            // The view's alpha is forced to 1 so that the animated fade runs from fully visible.
            countdown.findViewById<AppCompatTextView>(R.id.countdown_text).alpha = 1f
            val scale = ScaleAnimation(1.0f, 0.25f, 1.0f, 0.25f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)

            val alpha = AlphaAnimation(1.0f, 0.0f)

            // The true flag makes scale and fade share the accelerate interpolator that is set
            // next.
            val show = AnimationSet(true)
            show.interpolator = AccelerateInterpolator()

            show.addAnimation(scale)
            show.addAnimation(alpha)

            show.duration = 400

            show.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        // For example, ending on 3 announces 2 and ending on 1 announces GO;
                        // ending on GO makes parseInt throw NumberFormatException, and the empty
                        // catch stops the chain there.
                        val value = Integer.parseInt(number)
                        // After a number has scaled down, the next lower number is announced,
                        // or GO once 1 has been shown.
                        if (value == 1) {
                            countdown.announce("GO")
                        } else {
                            countdown.announce((value - 1).toString())
                        }
                    } catch (e: Exception) {

                    }

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })

            countdown.findViewById<AppCompatTextView>(R.id.countdown_text).startAnimation(show)

            // Keeps the text shrunk and invisible after the 400 ms fade, until the next announce
            // pops it back in.
            countdown.findViewById<AppCompatTextView>(R.id.countdown_text).animation.fillAfter = true
        }
    }

    interface Listener {
        fun onCountdownStart()
        fun onCountdownEnd()
        /**
         * Here total is startTime and remaining is the count left after the number being shown, so
         * showing 3 of 3 reports 2.
         */
        fun onTick(total: Int, remaining: Int)
    }
}
