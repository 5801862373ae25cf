/*
 * Announces an upcoming rest by naming the next activity, using the rest's current remaining
 * seconds.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.domain.conversion.Duration
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit

class PlayRestAction(
        val player: ActivityRestPlayer,
        val item: ActivityRestPlaylistItem
) : () -> Unit {
    override fun invoke() {
        // The rest item's activityInfo belongs to the next item, so this is the name of the
        // activity that follows the rest.
        val activityName = item.activityInfo.activityDefinition.name
        val nextItem = item.nextItem
        when (nextItem) {
            is StrengthActivityPlaylistItem -> {
                // For rep-based sets, a rest intro line is spoken with the rest seconds, the
                // activity name and a plural reps phrase. For example, 30, the activity name and
                // "12 reps".
                if (nextItem.activityInfo.activity!!.setType == SetType.REPS) {
                    val audioPlayer = player.audioPlayer
                    val restDuration = item.remainingSeconds
                    val numberOfReps = nextItem.totalReps
                    val repsDescription = audioPlayer.resourceRetriever.getPluralStringWithArgs(
                            R.plurals.x_reps, numberOfReps, numberOfReps
                    )
                    audioPlayer.speak(
                            audioPlayer.resourceRetriever.getFormattedTriple(
                                    R.string.rest_intro, restDuration.toString(), activityName, repsDescription
                            )
                    )
                } else {
                    // For other set types, totalReps is passed as a number of seconds to the rest
                    // intro.
                    player.audioPlayer.playRestIntro(
                            item.remainingSeconds,
                            activityName,
                            Duration(nextItem.totalReps.toLong(), TimeUnit.SECONDS)
                    )
                }
            }
            is CardioActivityPlaylistItem -> {
                // Cardio announces its default duration, and any other kind of next item produces
                // no announcement.
                player.audioPlayer.playRestIntro(
                        item.remainingSeconds,
                        activityName,
                        nextItem.defaultDuration
                )
            }
        }
    }
}
