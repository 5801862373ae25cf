/*
 * Shows the starting number, then runs a CountDownTimer over millisLeft with 100 ms ticks and
 * lowers remaining by one each time another full second has passed. On finish it shows GO, plays
 * the start sound and tells the listener the countdown has ended.
 */
package velrato.android.ui.activity.presentation.widget.activity.player

import android.os.CountDownTimer

internal class ActivityPlayerCountdownStartCounter(val countdown: ActivityPlayerCountdown, var remaining: Int,
                                                   var millisLeft: Long) : Runnable {
    override fun run() {
        ActivityPlayerCountdown.showCountdownText(countdown, remaining.toString())
        countdown.listener?.onTick(countdown.startTime, remaining - 1)

        // Cancelling first means a repeated run never leaves two timers ticking.
        countdown.countDownTimer?.cancel()
        countdown.countDownTimer = object : CountDownTimer(millisLeft, 100) {
            override fun onTick(miliis: Long) {
                // Example with 3000 ms: the first tick below 2000 steps 3 to 2 and lowers
                // millisLeft to 2000, so the next step waits for a tick below 1000.
                if (miliis < millisLeft - 1000) {
                    millisLeft -= 1000
                    remaining--

                    countdown.listener?.onTick(countdown.startTime, remaining - 1)
                    ActivityPlayerCountdown.showCountdownText(countdown, remaining.toString())
                }
            }

            override fun onFinish() {
                ActivityPlayerCountdown.showCountdownText(countdown, "GO")
                countdown.audioPlayer.playStartSound()
                countdown.listener?.onCountdownEnd()
            }
        }
        countdown.countDownTimer?.start()
    }

}
