/*
 * Performs one countdown update for a challenge holder. If the holder has a challenge with
 * non-negative remaining time, that time is read as seconds, formatted in the technical format and
 * shown in the time label. Otherwise the countdown is stopped, and the label is hidden only when
 * the time has run out.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.widget.TextView
import velrato.android.common.extensions.visible
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit

class CountdownTick(private val holder: ChallengeViewHolder) : () -> Unit {

    override fun invoke() {

        if (holder.hasChallenge) {

            val timeLeftInSeconds = holder.challenge.remainingTime()

            // Zero still shows, so a challenge with 0 seconds left displays once, and the first
            // negative value stops the stream.
            if (timeLeftInSeconds >= 0) {

                val timeLeft = Duration(timeLeftInSeconds, TimeUnit.SECONDS)
                val countdown = holder.durationFormatter.formatDuration(timeLeft, DurationFormatter.DurationFormat.TECHNICAL)

                holder.itemView.findViewById<TextView>(R.id.text_left).visible()
                holder.itemView.findViewById<TextView>(R.id.text_left).text = countdown

            } else {

                holder.hideCountdownText()
                holder.unsubscribeCountdown()
            }

        } else {

            holder.unsubscribeCountdown()
        }
    }
}
