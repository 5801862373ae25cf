package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import android.os.Handler
import android.os.Looper

import velrato.android.common.data.timer.Interval

/**
 * Counts the elapsed time up, one interval a tick, while its runnable is posted on the handler.
 */
class Countup(val interval: Interval, private val listener: Listener) {

    interface Listener {
        fun onElapsedTime(elapsedTimeInMillis: Int)
    }

    val handler = Handler(Looper.getMainLooper())

    private var elapsedTimeInMillis = 0

    val runnable: Runnable = object : Runnable {
        override fun run() {
            elapsedTimeInMillis += interval.millis.toInt()
            listener.onElapsedTime(elapsedTimeInMillis)
            handler.postDelayed(this, interval.millis)
        }
    }
}
