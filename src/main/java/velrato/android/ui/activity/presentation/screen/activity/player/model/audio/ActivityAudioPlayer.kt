package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.app.Activity
import android.content.Context
import android.content.res.AssetManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Spoken and sound feedback of the activity player: the sounds are asset files played through one
 * MediaPlayer, the cues and counts are spoken by the device's text to speech. Nothing is played or
 * spoken while the media volume is off.
 */
class ActivityAudioPlayer @Inject constructor() {

    @Inject lateinit var audioPreferences: AudioPreferences
    @Inject lateinit var assetManager: AssetManager
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var activity: Activity
    @Inject lateinit var durationFormatter: DurationFormatter

    private var player: MediaPlayer? = null
    private var textToSpeech: TextToSpeech? = null
    private var paused = false

    /** The player for the sounds, made on first use and again after [stop]. */
    val mediaPlayer: MediaPlayer
        get() = player ?: MediaPlayer().also { player = it }

    private val speech: TextToSpeech
        get() = textToSpeech ?: TextToSpeech(activity, null).also { textToSpeech = it }

    fun prepare() {
        mediaPlayer
        speech
    }

    fun reset() {
        paused = false
        player?.reset()
        textToSpeech?.stop()
    }

    fun pause() {
        textToSpeech?.stop()
        val current = player ?: return
        if (current.isPlaying) {
            current.pause()
            paused = true
        }
    }

    fun stop() {
        paused = false
        player?.release()
        player = null
        textToSpeech?.shutdown()
        textToSpeech = null
    }

    fun continuePlaying() {
        if (paused) {
            paused = false
            player?.start()
        }
    }

    /** Sound is off while the device is silenced or on vibrate. */
    fun isSoundEnabled(): Boolean {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
    }

    /** Plays the sound file at assetPath from the start; a file that can't be read is logged. */
    fun playAsset(player: MediaPlayer?, assetPath: String) {
        if (player == null || !isSoundEnabled()) return
        try {
            assetManager.openFd(assetPath).use { file ->
                paused = false
                player.reset()
                player.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                player.prepare()
                player.start()
            }
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    fun play(feedback: () -> Unit) = feedback()

    /** @return whether the text was handed to speech. */
    fun speak(text: String): Boolean =
        isSoundEnabled() && speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text) == TextToSpeech.SUCCESS

    fun playActivityStart() = playAsset(mediaPlayer, ASSET_START)

    fun playStartSound() = playAsset(mediaPlayer, ASSET_START)

    fun playCountSound(number: String) {
        speak(number)
    }

    fun playCountdown(secondsRemaining: Int) {
        if (secondsRemaining > 0) playNumber(secondsRemaining.toLong())
    }

    fun playCountdownFinished() = playAsset(mediaPlayer, ASSET_FINISHED)

    fun playBeep() = playAsset(mediaPlayer, ASSET_BEEP)

    fun playTick() = playAsset(mediaPlayer, ASSET_TICK)

    fun playRestIntro(restSeconds: Int, activityName: String, nextDuration: Duration) =
        speak(resourceRetriever.getFormattedTriple(R.string.rest_intro, restSeconds.toString(), activityName,
            durationFormatter.formatDuration(nextDuration, DurationFormatter.DurationFormat.NORMAL)))

    /** Counts up to ten are spoken. @return whether a number was announced. */
    fun playNumber(number: Long): Boolean = number in 1..10 && speak(number.toString())

    /** Whole minutes and the announced seconds are spoken. @return whether a remaining time cue was announced. */
    fun playTimeRemainingCue(remaining: Int): Boolean {
        if (remaining <= 0 || (remaining % 60 != 0 && remaining !in ANNOUNCED_SECONDS)) return false
        val duration = Duration(remaining.toLong(), TimeUnit.SECONDS)
        return speak(resourceRetriever.getFormattedString(R.string.time_remaining_cue,
            durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.NORMAL)))
    }

    /** The last three seconds are counted. */
    fun tryPlayCountdownAnnouncement(secondsRemaining: Int): Boolean =
        secondsRemaining in 1..3 && playNumber(secondsRemaining.toLong())

    companion object {
        /** Remaining rep counts that are announced besides every tenth. */
        val ANNOUNCED_REP_COUNTS = listOf(1, 2, 3, 4, 5)
        /** Remaining seconds that are announced besides whole minutes. */
        val ANNOUNCED_SECONDS = listOf(30, 10)
        const val ASSET_START = "audio/start.wav"
        const val ASSET_FINISHED = "audio/finished.wav"
        const val ASSET_BEEP = "audio/beep.wav"
        const val ASSET_TICK = "audio/tick.wav"
    }
}
