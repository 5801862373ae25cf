/*
 * A square badge that shows an earned achievement's image, or a circular progress chart with a
 * percentage for one not yet earned. The constructor inflates the layout and then injects the
 * image loader, brand color and platform URL, so these are ready before bindAchievement is called.
 * bindAchievement switches between the two modes by toggling which child views are visible.
 */
package velrato.android.features.achievements.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import velrato.android.common.extensions.Helpers

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.injection.component.AchievementsViewComponent
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class AchievementBadge(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    lateinit var achievement: Achievement

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var platformUrl: PlatformUrl

    init {
        // Inflating must come first, because every findViewById in bindAchievement looks up
        // children of this layout.
        View.inflate(context, R.layout.widget_achievement_badge, this)

        (CommonInjector.factory.getComponentForView(AchievementsViewComponent::class, this) as AchievementsViewComponent).inject(this)
    }

    /**
     * Call only after construction has injected the fields, since both branches read injected
     * values. The achievement passed in is also stored in the achievement property.
     */
    fun bindAchievement(achievement: Achievement) {
        this.achievement = achievement

        // An earned achievement hides the chart views and shows the thumb. Otherwise the reverse
        // happens, so rebinding a reused badge always leaves exactly one mode visible.
        if (achievement.achieved) {
            findViewById<ImageView>(R.id.thumb).visibility = View.VISIBLE

            Helpers.invisible(findViewById<CircularProgressBar>(R.id.chart_background))
            Helpers.invisible(findViewById<CircularProgressBar>(R.id.chart_progress))
            Helpers.invisible(findViewById<BrandAwareTextView>(R.id.percentage))
            Helpers.invisible(findViewById<BrandAwareTextView>(R.id.percentage_sign))

            // The image URL is the static hostname, the achievements images path, and the image
            // name from the achievement's definition.
            val url = "${platformUrl.staticHostname}/images/achievements/" + if (achievement.achieved) achievement.definition.imageName else "not_achieved.png"
            imageLoader.loadUrl(url).into(findViewById<ImageView>(R.id.thumb))
        } else {
            // The same progress value drives both the chart animation and the number shown as
            // text. For example, a progress of 40 animates the chart to 40f and shows "40" next to
            // the percentage sign.
            val progress = achievement.progress
            Helpers.visible(findViewById<CircularProgressBar>(R.id.chart_background))
            Helpers.visible(findViewById<CircularProgressBar>(R.id.chart_progress))
            Helpers.visible(findViewById<BrandAwareTextView>(R.id.percentage))
            Helpers.visible(findViewById<BrandAwareTextView>(R.id.percentage_sign))
            findViewById<ImageView>(R.id.thumb).visibility = View.INVISIBLE

            findViewById<CircularProgressBar>(R.id.chart_progress).animateProgress(progress.toFloat())
            // The progress arc takes the brand's primary color.
            findViewById<CircularProgressBar>(R.id.chart_progress).setColor(primaryColor.color)

            findViewById<TextView>(R.id.percentage).text = progress.toString()
        }
    }

    // Keeps the badge square by using the width for both dimensions.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
