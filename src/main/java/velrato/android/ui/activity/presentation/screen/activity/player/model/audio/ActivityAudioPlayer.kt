package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.app.Activity
import android.content.res.AssetManager
import android.media.MediaPlayer
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Spoken and sound feedback of the activity player. Stand-in: the app ships no voice or sound
 * files here, so nothing is played; announcements are logged and report that nothing was played.
 */
class ActivityAudioPlayer @Inject constructor() {

    @Inject lateinit var audioPreferences: AudioPreferences
    @Inject lateinit var assetManager: AssetManager
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var activity: Activity
    @Inject lateinit var durationFormatter: DurationFormatter

    fun prepare() {}

    fun reset() {}

    fun pause() {}

    fun stop() {}

    /** No player is kept by this stand-in, as nothing is played. */
    val mediaPlayer: MediaPlayer? = null

    fun continuePlaying() {}

    /** Sound counts as off here, as this stand-in plays nothing. */
    fun isSoundEnabled(): Boolean = false

    fun playAsset(player: MediaPlayer?, assetPath: String) {}

    fun play(feedback: () -> Unit) = feedback()

    /** Nothing is spoken by this stand-in, so it returns false and callers fall back as when speech fails. */
    fun speak(text: String): Boolean {
        Logger.logMessage("Player says: $text")
        return false
    }

    fun playActivityStart() {}

    fun playStartSound() {}

    fun playCountSound(number: String) {}

    fun playCountdown(secondsRemaining: Int) {}

    fun playCountdownFinished() {}

    fun playBeep() {}

    fun playTick() {}

    fun playRestIntro(restSeconds: Int, activityName: String, nextDuration: Duration) =
        speak("Rest $restSeconds seconds, then $activityName")

    /** @return whether a number was announced. */
    fun playNumber(number: Long): Boolean = false

    /** @return whether a remaining time cue was announced. */
    fun playTimeRemainingCue(remaining: Int): Boolean = false

    fun tryPlayTimeAnnouncement(secondsRemaining: Int): Boolean = false

    fun tryPlayCountdownAnnouncement(secondsRemaining: Int): Boolean = false

    companion object {
        /** Remaining rep counts that are announced besides every tenth. */
        val ANNOUNCED_REP_COUNTS = listOf(1, 2, 3, 4, 5)
    }
}
