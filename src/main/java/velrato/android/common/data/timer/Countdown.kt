package velrato.android.common.data.timer

import android.os.Handler
import android.os.Looper

/**
 * Counts a duration down on the main thread, telling the listener the time left at every interval and
 * once more when it reaches zero. A paused countdown resumes where it stopped; a stopped one starts over.
 */
class Countdown(private val interval: Interval, private val listener: Listener) {

    interface Listener {
        fun onTick(remainingInMillis: Int)
        fun onComplete() {}
    }

    var durationInMillis: Long = 0L

    /** The duration in seconds. */
    var duration: Int
        get() = (durationInMillis / 1000L).toInt()
        set(value) {
            durationInMillis = value * 1000L
        }

    private val handler = Handler(Looper.getMainLooper())
    private var remainingInMillis: Long = -1L

    private val tick = object : Runnable {
        override fun run() {
            remainingInMillis = maxOf(0L, remainingInMillis - interval.millis)
            listener.onTick(remainingInMillis.toInt())
            if (remainingInMillis > 0L) {
                handler.postDelayed(this, interval.millis)
            } else {
                remainingInMillis = -1L
                listener.onComplete()
            }
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        if (remainingInMillis < 0L) remainingInMillis = durationInMillis
        listener.onTick(remainingInMillis.toInt())
        handler.postDelayed(tick, interval.millis)
    }

    fun pause() {
        handler.removeCallbacks(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        remainingInMillis = -1L
    }
}
