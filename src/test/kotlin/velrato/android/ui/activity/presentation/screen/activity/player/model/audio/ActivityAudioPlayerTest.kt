/*
 * Builds ActivityAudioPlayer through the app's injected view component and prepares it before each
 * test. What it said is read from Robolectric's shadow of the last TextToSpeech instance.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import velrato.android.virtuagym.data.injection.Injector

/** The player's audio coach, as the view component builds it for the rest countdown and the set counts. */
@RunWith(RobolectricTestRunner::class)
class ActivityAudioPlayerTest {

    private lateinit var activity: Activity
    private lateinit var player: ActivityAudioPlayer

    @Before
    fun build() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The cast works only while the component that Injector returns is a
        // DaggerFitnessViewComponent; otherwise the setup throws ClassCastException.
        player = Injector.getViewComponent(android.view.View(activity)).let {
            (it as velrato.android.virtuagym.data.injection.component.DaggerFitnessViewComponent).createActivityAudioPlayer()
        }
        player.prepare()
    }

    /**
     * Returns null when no TextToSpeech instance exists yet.
     */
    private fun spoken(): String? = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }

    @Test
    fun speaksTheLastSecondsAndWholeMinutesOnly() {
        assertTrue(player.tryPlayCountdownAnnouncement(3))
        assertEquals("3", spoken())
        assertFalse(player.tryPlayCountdownAnnouncement(5))
        assertFalse(player.playNumber(11))

        // 120 s is exactly two minutes and is spoken starting with "2". 119 s is not a whole
        // minute, so it is skipped.
        assertTrue(player.playTimeRemainingCue(120))
        assertTrue(spoken()!!.startsWith("2"))
        assertFalse(player.playTimeRemainingCue(119))
    }

    @Test
    fun saysNothingWithTheSoundOff() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The ringer is silenced after prepare(), and the player is expected to go quiet without
        // being prepared again.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT

        assertFalse(player.isSoundEnabled())
        assertFalse(player.speak("Go"))
        assertNull(spoken())
    }
}
