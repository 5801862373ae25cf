/*
 * Step indicator that draws one grey dot per step and fills a progress bar tinted with the
 * injected brand colour. setAmountOfSteps builds the dots and stores the count, and setProgress
 * takes a zero-based step. Both then call updateProgress, which turns the step into a percentage
 * over dots and gaps.
 */
package velrato.android.virtuagym.presentation.widget.progressindicator

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.toPx
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_progress_indicator.view.*
import javax.inject.Inject
import kotlin.math.roundToInt

class BrandAwareStepsProgressIndicator(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    @Inject lateinit var primaryColor: PrimaryColor

    private var stepCount = 1

    var currentStep = 1

    init {
        Injector.getViewComponent(this).injectBrandAwareStepsProgressIndicator(this)

        View.inflate(context, R.layout.widget_progress_indicator, this)

        val myColorList = ColorStateList.valueOf(primaryColor.color)
        progress_bar.progressTintList = myColorList
    }

    /**
     * Example with stepCount 3: allStages is 5. A currentStep of 1, 2 or 3 gives 1, 3 or 5
     * finished stages, which is 20, 60 or 100 percent.
     */
    private fun updateProgress() {
        // Dots and the gaps between them each count as a stage
        val allStages = stepCount * 2 - 1
        val finishedStages = if (currentStep != 1) currentStep * 2 - 1 else currentStep

        val progress = finishedStages.toDouble() / allStages
        val progressInPercent = progress * 100

        val progressBar = progress_bar
        val roundedProgress = progressInPercent.roundToInt()
        // The animated setProgress overload exists only from API 24 (N). Older devices get an
        // immediate jump.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(roundedProgress, true)
        } else {
            progressBar.progress = roundedProgress
        }
    }

    fun setAmountOfSteps(stepCount: Int) {
        this.stepCount = stepCount

        // Dots are appended to dots_holder, and every dot after the first gets a left margin equal
        // to its own size.
        for (i in 0 until stepCount) {
            val newDot = ImageView(context)
            newDot.setImageResource(R.drawable.circle_filled_grey)
            dots_holder.addView(newDot)

            val dotParams = newDot.layoutParams as LinearLayout.LayoutParams
            val dotSize = 8.toPx(context)
            dotParams.height = dotSize
            dotParams.width = dotSize

            if (i != 0) {
                dotParams.setMargins(dotSize, 0, 0, 0)
            }
        }

        updateProgress()
    }

    fun setProgress(currentStep: Int) {
        // The +1 turns the zero-based argument into the one-based step that updateProgress
        // expects.
        this.currentStep = currentStep + 1

        updateProgress()
    }
}
