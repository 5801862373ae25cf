/*
 * A countdown overlay that shows secondsLeft one number at a time, each number shrinking and
 * fading. startCounter runs a timer that rewrites secondsLeft on each tick and animates it through
 * showNumber. When the timer ends, the holder is hidden and onCountdownFinished is reported. A tap
 * on the holder, or a call to hideCounter, cancels the timer, so onFinish does not run and
 * onCounterHidden is reported instead.
 */
package velrato.android.common.presentation.widget.secondscounter.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

class SecondsCounter(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    interface Listener {
        fun onCounterHidden()

        fun onCountdownFinished()
    }

    private var countDownTimer: CountDownTimer? = null
    var listener: Listener? = null

    /**
     * startCounter reads this as its start value and its timer rewrites it, so it holds the
     * seconds still being shown.
     */
    var secondsLeft = 0

    init {
        inflate(getContext(), R.layout.widget_counter, this)
        CommonInjector.getViewComponent(this).injectSecondsCounter(this)

        findViewById<ConstraintLayout>(R.id.counter_holder)!!.setOnClickListener { hideCounter() }
    }

    fun hideCounter() {
        countDownTimer?.cancel()
        findViewById<AppCompatTextView>(R.id.number_text_view)!!.clearAnimation()
        findViewById<ConstraintLayout>(R.id.counter_holder)!!.visibility = View.INVISIBLE

        listener?.onCounterHidden()
    }

    /** Shows secondsLeft counting down one number a second, then hides and reports the end. */
    fun startCounter() {
        // Cancelling first stops any earlier timer, so two timers never update the number at once.
        countDownTimer?.cancel()
        findViewById<ConstraintLayout>(R.id.counter_holder)!!.visibility = View.VISIBLE
        countDownTimer = object : CountDownTimer(secondsLeft * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // This rounds up, so a tick at 2990 ms shows 3, not 2.
                secondsLeft = ((millisUntilFinished + 999) / 1000).toInt()
                showNumber(secondsLeft)
            }

            override fun onFinish() {
                // The reset means a later startCounter call with no new value starts from zero.
                secondsLeft = 0
                findViewById<ConstraintLayout>(R.id.counter_holder)!!.visibility = View.INVISIBLE
                listener?.onCountdownFinished()
            }
        }.start()
    }

    fun showNumber(number: Int) {
        findViewById<AppCompatTextView>(R.id.number_text_view)!!.text = number.toString()
        findViewById<AppCompatTextView>(R.id.number_text_view)!!.alpha = 1f

        val scaleAnimation = ScaleAnimation(1.0f, 0.25f, 1.0f,
                0.25f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)

        scaleAnimation.duration = 1000
        val fadeAnimation = AlphaAnimation(1.0f, 0.0f)
        // The fade starts at 400 ms and lasts 600 ms, so it and the scale both end at 1000 ms,
        // which is one timer interval.
        fadeAnimation.startOffset = 400
        fadeAnimation.duration = 600

        val animationSet = AnimationSet(false)

        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(fadeAnimation)

        findViewById<AppCompatTextView>(R.id.number_text_view)!!.startAnimation(animationSet)
        // The faded, shrunk end frame is kept, so the number stays hidden until the next
        // showNumber replaces it.
        findViewById<AppCompatTextView>(R.id.number_text_view)!!.animation.fillAfter = true
    }

    companion object
}
