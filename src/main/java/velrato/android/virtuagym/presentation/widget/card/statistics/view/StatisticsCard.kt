/*
 * Implements the statistics presenter's view. It registers itself in initContent, asks the
 * presenter to load when its promotion is shown or it is refreshed, and offers small show, hide
 * and setter calls for the presenter to drive. The loader, error text and content toggle
 * independently, so the presenter decides how they combine. It is shown only when the club has
 * activities.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.statistics.presenter.StatisticsCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The user's totals: kcal burned, fitness points, minutes of exercise and distance traveled.
 */
class StatisticsCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), StatisticsCardPresenter.StatisticsView {

    @Inject
    lateinit var presenter: StatisticsCardPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    override fun initContent() {
        Injector.getViewComponent(this).injectStatisticsCard(this)
        // The view is attached before the first load, so the presenter has somewhere to send its
        // results.
        presenter.view = this
        setContentView(View.inflate(context, R.layout.widget_statistics_card, null))
        setTitle(resources.getString(R.string.statistics_card_title))
    }

    override fun isContentVisible(): Boolean = clubFeatures.hasActivities()

    override fun onPromotionShown() {
        refreshContent()
    }

    override fun refreshContent() {
        presenter.loadStatistics()
    }

    override fun showLoader() = findViewById<View>(R.id.statistics_loader).visible()

    override fun hideLoader() = findViewById<View>(R.id.statistics_loader).gone()

    /**
     * The error text stays visible until showStatistics hides it.
     */
    override fun showError(message: String) {
        findViewById<TextView>(R.id.statistics_error).apply {
            text = message
            visible()
        }
    }

    /**
     * show and hide toggle the whole card, while showContent and hideContent toggle only the
     * content view.
     */
    override fun show() = visible()

    override fun hide() = gone()

    override fun showContent() = findViewById<View>(R.id.statistics_content).visible()

    override fun hideContent() = findViewById<View>(R.id.statistics_content).gone()

    override fun showStatistics() {
        findViewById<View>(R.id.statistics_error).gone()
        // The distance label follows the presenter's unit: the miles string for MILES, and the
        // kilometre string for any other unit.
        setTotalTraveledLabelText(if (presenter.distanceUnit == velrato.android.common.data.unit.DistanceUnit.MILES) R.string.statistics_miles_traveled else R.string.statistics_km_traveled)
    }

    override fun setTotalTraveledLabelText(stringResId: Int) {
        findViewById<TextView>(R.id.total_traveled_label).setText(stringResId)
    }

    /**
     * These setters take text that the caller has already formatted.
     */
    override fun setCaloriesBurned(valueText: String) {
        findViewById<TextView>(R.id.calories_burned_value).text = valueText
    }

    override fun setFitnessPoints(valueText: String) {
        findViewById<TextView>(R.id.fitness_points_value).text = valueText
    }

    override fun setMinutesOfExercise(valueText: String) {
        findViewById<TextView>(R.id.minutes_of_exercise_value).text = valueText
    }

    override fun setTotalTraveled(valueText: String) {
        findViewById<TextView>(R.id.total_traveled_value).text = valueText
    }
}
