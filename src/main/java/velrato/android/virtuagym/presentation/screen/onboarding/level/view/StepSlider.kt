package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Seek bar that snaps to whole steps, tinted in the club's primary colour.
 */
class StepSlider(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    init {
        Injector.obtain(this).inject(this)
        val tint = ColorStateList.valueOf(primaryColor.getColor())
        progressTintList = tint
        thumbTintList = tint
    }

    fun setStepCount(stepCount: Int) {
        max = stepCount - 1
    }
}
