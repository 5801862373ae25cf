/*
 * Inflates its layout into itself and has the audio player injected outside the layout editor. On
 * startAnimations it fades itself in while the countdown-finished sound plays.
 */
package velrato.android.ui.activity.presentation.widget.workoutcomplete

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import velrato.android.common.extensions.inflate
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** The "workout finished" celebration: the burnt calories fade in with a sound. */
class WorkoutCompletedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    @Inject lateinit var activityAudioPlayer: ActivityAudioPlayer

    init {
        inflate(R.layout.widget_workout_completed, true)
        // In the layout preview, injection is skipped, so activityAudioPlayer stays unset and
        // startAnimations would throw there.
        if (!isInEditMode) {
            InjectorActivityUI.viewComponent(this).injectWorkoutCompletedView(this)
        }
    }

    fun startAnimations() {
        // Alpha is set to 0 first, so each call fades in from fully transparent.
        alpha = 0f
        animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        activityAudioPlayer.playCountdownFinished()
    }

    companion object {
        private const val ANIMATION_DURATION = 600L
    }
}
