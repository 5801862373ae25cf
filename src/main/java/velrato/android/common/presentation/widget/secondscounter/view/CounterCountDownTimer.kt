/*
 * A countdown timer that drives a SecondsCounter's number through counters it shares by reference
 * with its creator. When it finishes, it hides the counter and reports the end to the counter's
 * listener.
 */
package velrato.android.common.presentation.widget.secondscounter.view

import android.os.CountDownTimer
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.virtuagym.pro.nextlevelme.R

import kotlin.jvm.internal.Ref

class CounterCountDownTimer(private val counter: SecondsCounter,
                            private val previousMillis: Ref.LongRef,
                            private val remainingSeconds: Ref.IntRef,
                            millisInFuture: Long,
                            countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        counter.findViewById<ConstraintLayout>(R.id.counter_holder)!!.visibility = View.INVISIBLE

        counter.listener?.onCountdownFinished()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Each tick steps down by at most one second: with previousMillis at 5000 and
        // remainingSeconds at 5, a tick at 3990 sets them to 4000 and 4 and shows 4.
        if (millisUntilFinished < previousMillis.element - 1000) {
            previousMillis.element = previousMillis.element - 1000
            counter.showNumber(--remainingSeconds.element)
        }
    }
}
