/*
 * A card view that shows the user's body composition. It shows only when the club feature allows
 * it and the coaching state permits, and it receives its data from the injected presenter through
 * the view interface callbacks: up to three metric slots, a pie chart, and an animated body-water
 * circle. initContent must run first: it injects the fields, inflates the layout and attaches
 * itself to the presenter. refreshContent then asks the presenter to reload data and to listen for
 * sync completion. Tapping the card opens the progress overview.
 */
package velrato.android.virtuagym.presentation.widget.card.bodycomposition.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.extensions.Helpers
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.circle.CircleView
import velrato.android.common.presentation.widget.percentagecircle.PercentageCircle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.BodyCompositionChart
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * The card implements the presenter's view interface, so the presenter drives every update by
 * calling the overrides below.
 */
class BodyCompositionCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs),
    BodyCompositionCardPresenter.BodyCompositionCardView {

    /**
     * These lateinit fields are only filled by the injection in initContent, and reading any of
     * them earlier throws.
     */
    @Inject
    lateinit var presenter: BodyCompositionCardPresenter
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var userDetails: UserDetails

    override fun isContentVisible(): Boolean {
        // The content shows only with the club feature on and either a coach client selected or no
        // coaching features at all. For example, a coach with no client selected gets false.
        return clubFeatures.isBodyCompositionEnabled() && (userDetails.isCoachClientSelected || !userDetails.hasCoachingFeatures)
    }

    override fun showEmptyState() {
        // The empty state hides the whole card rather than showing a placeholder.
        Helpers.gone(this)
    }

    override fun setListData(items: List<BodyCompositionListItem>) {
        // The list is copied so that the removal below leaves the caller's list untouched.
        val listData = items.toMutableList()
        // Tissue entries are dropped before slots are assigned, so they never take one of the
        // three places.
        listData.removeAll { it.bodyMetricType == "tissue" }

        var i = 0
        for (item in listData) {
            // The card only has room for the first three metrics
            if (i < 3) {
                // Unknown metric types get an empty label, and only the water label is uppercased
                // with the default locale.
                val bodyMetricName = when (item.bodyMetricType) {
                    "fat" -> resources.getString(R.string.body_composition_card_fat)
                    "muscle_perc" -> resources.getString(R.string.body_composition_card_muscle)
                    "bonemass_percent" -> resources.getString(R.string.body_composition_card_bone)
                    "bodywater" -> resources.getString(R.string.water).uppercase(Locale.getDefault())
                    else -> ""
                }
                val color = item.color
                val percentageText = item.percentageText

                // The index maps to circle_1/percentage_1/bodymetric_1 through the third set. With
                // fewer than three items, the unused slots keep whatever they last showed.
                when (i) {
                    0 -> {
                        with(findViewById<CircleView>(R.id.circle_1)) {
                            setFillColor(color)
                        }
                        findViewById<TextView>(R.id.percentage_1).text = percentageText
                        findViewById<TextView>(R.id.bodymetric_1).text = bodyMetricName
                    }
                    1 -> {
                        with(findViewById<CircleView>(R.id.circle_2)) {
                            setFillColor(color)
                        }
                        findViewById<TextView>(R.id.percentage_2).text = percentageText
                        findViewById<TextView>(R.id.bodymetric_2).text = bodyMetricName
                    }
                    2 -> {
                        with(findViewById<CircleView>(R.id.circle_3)) {
                            setFillColor(color)
                        }
                        findViewById<TextView>(R.id.percentage_3).text = percentageText
                        findViewById<TextView>(R.id.bodymetric_3).text = bodyMetricName
                    }
                }
            }
            // The index grows for every item, so later items are still iterated but fall outside
            // the three slots. With five items, only the first three are shown.
            i += 1
        }
    }

    override fun setChartData(chartData: List<PieChartItem>) {
        // Each call hands the whole list to the chart in one setData call.
        findViewById<BodyCompositionChart>(R.id.chart).setData(chartData, false)
    }

    override fun initContent() {
        // Injection must come before onViewCreated, which reads the presenter.
        Injector.getViewComponent(this).injectBodyCompositionCard(this)
        onViewCreated()
    }

    override fun refreshContent() {
        // The data is requested first, and then the sync-finished subscription is made.
        presenter.updateData()
        presenter.subscribeToSyncFinished()
    }

    fun onViewCreated() {
        setTitle(resources.getString(R.string.body_composition_tab))
        // The layout is inflated with no parent, and the base card's setContentView then places
        // it.
        setContentView(inflate(context, R.layout.widget_body_composition_card, null))

        setCardClickListener {
            val navigator = presenter.navigator
            val intent = Intent(navigator.activity, ProgressOverviewActivity::class.java)
            // The intent carries a boolean flag under this key, set to true, for the opened
            // activity.
            intent.putExtra("extra_show_body_composition_on_start", true)
            navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }

        // The presenter gets its view only after the layout exists, so its callbacks can find the
        // child views.
        presenter.view = this
    }

    fun hideCaption() {
        // The caption is looked up inside the water circle view, not across the whole card.
        val caption = findViewById<PercentageCircle>(R.id.water).findViewById<TextView>(R.id.caption)
        caption.visibility = View.GONE
    }

    override fun showContent() = Helpers.visible(this)

    override fun setWeightText(weightText: String) {
        findViewById<PercentageCircle>(R.id.water).setText(weightText)
    }

    override fun setBodyWaterPercentage(bodyWaterPercentage: Float) {
        // Fluid display is switched on before the circle fades in.
        findViewById<PercentageCircle>(R.id.water).showFluid = true

        // The alpha runs from 0 to 1 over 600 ms, while the percentage animation below starts
        // without waiting for it.
        with(ValueAnimator.ofFloat(0f, 1f)) {
            duration = 600
            addUpdateListener {
                findViewById<PercentageCircle>(R.id.water).alpha = it.animatedValue as Float
            }
            start()
        }

        // The percentage is rounded to the nearest whole number, so 55.4 becomes 55 and 55.6
        // becomes 56.
        findViewById<PercentageCircle>(R.id.water).animatePercentage(bodyWaterPercentage.roundToInt())
    }

}
