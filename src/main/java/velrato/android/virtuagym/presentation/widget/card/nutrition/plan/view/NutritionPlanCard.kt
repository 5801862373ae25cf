/*
 * Shows a dashboard card for the user's nutrition plan, with its goal weight, goal date, daily
 * kcal figure, macro percentages and a pie chart. Once the card is set up, its dependencies are
 * injected, its layout is inflated and it registers itself as the presenter's view. On each
 * refresh it looks up the food plans just before and just after now. The loaded result goes to
 * currentPlanSubscriber, which passes values back through the setter and promotion methods below.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.Helpers
import com.github.mikephil.charting.data.PieData
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartDataSet
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.NutritionPlanCardPresenter
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.currentPlanSubscriber
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter.loadFoodPlanForDay
import velrato.android.virtuagym.pro.nextlevelme.R
import shared.data.db.query.QueryHelper
import java.util.Locale
import javax.inject.Inject

class NutritionPlanCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), NutritionPlanCardPresenter.NutritionPlanView {

    @Inject
    lateinit var presenter: NutritionPlanCardPresenter
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var navigator: Navigator

    /**
     * The card shows only when the club offers food plans. For coaching users, it also needs a
     * coach client to be selected.
     */
    override fun isContentVisible(): Boolean =
        clubFeatures.hasFoodPlans() && (!userDetails.hasCoachingFeatures || userDetails.isCoachClientSelected)

    override fun initContent() {
        // Injection must run first, because onViewCreated and every later call read the lateinit
        // fields. Reading them before injection throws.
        Injector.getViewComponent(this).injectNutritionPlanCard(this)
        onViewCreated()
    }

    override fun refreshContent() {
        // Both queries compare start_date against this instant in whole seconds, as an Int. A plan
        // starting in exactly this second matches neither query.
        val today = Timestamp.now()

        // Latest plan starting before today and the first plan starting after it
        val (foodPlanBeforeDay, foodPlanAfterDay) = if (presenter.userDetails.hasCoachingFeatures) {
            val beforeQuery = SqlQueryBuilder()
            beforeQuery.select()
            beforeQuery.from("food_plan")
            beforeQuery.where("start_date")
            beforeQuery.lessThan(today.toSeconds().toInt())
            beforeQuery.and("user_id")
            beforeQuery.equalTo(presenter.userDetails.userId)
            beforeQuery.orderBy("start_date DESC")
            // With a limit of 1 and descending order, this yields only the most recent plan that
            // started before now.
            val before = QueryHelper.selectLimited(beforeQuery, 1, presenter.foodPlanRepository)

            val afterQuery = SqlQueryBuilder()
            afterQuery.select()
            afterQuery.from("food_plan")
            afterQuery.where("start_date")
            afterQuery.greaterThan(today.toSeconds().toInt())
            afterQuery.and("user_id")
            afterQuery.equalTo(presenter.userDetails.userId)
            afterQuery.orderBy("start_date ASC")
            // With ascending order and a limit of 1, this yields the earliest plan that starts
            // after now.
            val after = QueryHelper.selectLimited(afterQuery, 1, presenter.foodPlanRepository)
            Pair(before, after)
        } else {
            val beforeQuery = SqlQueryBuilder()
            beforeQuery.select()
            beforeQuery.from("food_plan")
            beforeQuery.where("start_date")
            beforeQuery.lessThan(today.toSeconds().toInt())
            beforeQuery.orderBy("start_date DESC")
            val before = QueryHelper.selectLimited(beforeQuery, 1, presenter.foodPlanRepository)

            val afterQuery = SqlQueryBuilder()
            afterQuery.select()
            afterQuery.from("food_plan")
            afterQuery.where("start_date")
            afterQuery.greaterThan(today.toSeconds().toInt())
            afterQuery.orderBy("start_date ASC")
            val after = QueryHelper.selectLimited(afterQuery, 1, presenter.foodPlanRepository)
            Pair(before, after)
        }

        // The lookup runs on the IO thread and delivers on the main thread, so views are only
        // touched from the main thread. Errors are logged rather than thrown. Adding the
        // subscription to presenter.subscriptionHandler lets it be managed together with the
        // presenter's other subscriptions.
        presenter.subscriptionHandler.add(
            Helpers.subscribeLoggingErrors(
                Helpers.subscribeOnIoObserveOnMain(foodPlanBeforeDay.flatMap(loadFoodPlanForDay(foodPlanAfterDay))),
                currentPlanSubscriber(presenter)))
    }

    override fun onViewCreated() {
        val card = View.inflate(context, R.layout.widget_nutrition_plan_card, null)
        setContentView(card)
        this.setTitle(resources.getString(R.string.nutrition_plan_card_title))
        // The click only opens the food app for users without coaching features. For coaching
        // users the card is also made unclickable below.
        this.setCardClickListener {
            if (!presenter.userDetails.hasCoachingFeatures) {
                presenter.foodAppNavigator.openFoodApp()
            }
        }

        val kcalLabel = findViewById<TextView>(R.id.daily_advice_label)
        // The kcal label's first letter is uppercased using the device's default locale.
        kcalLabel.text = resources.getString(R.string.kcal).capitalize(Locale.getDefault())

        // Registering the view here lets the presenter call back into this card's setters once
        // plan data arrives.
        presenter.view = this
        if (presenter.userDetails.hasCoachingFeatures) {
            makeCardUnclickable()
        }
    }

    override fun hidePromotion() {
        val promotion = findViewById<FrameLayout>(R.id.promotion_container)
        Helpers.gone(promotion)
    }

    override fun makeCardUnclickable() {
        val cardView = findViewById<CardView>(R.id.card)
        cardView.isClickable = false
    }

    /**
     * Besides making the promotion container visible, this tints its star image with the green
     * colour resource.
     */
    override fun showPromotion() {
        val promotion = findViewById<FrameLayout>(R.id.promotion_container)
        Helpers.visible(promotion)

        val promotionContainer = findViewById<FrameLayout>(R.id.promotion_container)
        val stars = promotionContainer.findViewById<ImageView>(R.id.stars)
        stars.setColorFilter(ContextCompat.getColor(context, R.color.green))
    }

    override fun showCoachPromotion() {
        // This uses the three-argument showPromotion, with a drawable, a description string and
        // null. It is not the no-argument override above.
        this.showPromotion(
            R.drawable.ic_nutrition_promotion,
            R.string.nutrition_plan_card_promotion_description_coach,
            null)
    }

    override fun setCarbPercentage(carbPerc: Long) {
        val carbPercentage = findViewById<TextView>(R.id.carb_value)
        // The value is shown as given with a percent sign, so 45 becomes "45%".
        carbPercentage.text = "$carbPerc%"
    }

    override fun setDailyIntake(dailyNeed: Int) {
        val dailyIntakeView = findViewById<TextView>(R.id.daily_advice_value)
        dailyIntakeView.text = dailyNeed.toString()
    }

    override fun setFatPercentage(fatPerc: Long) {
        val fatPercentage = findViewById<TextView>(R.id.fats_value)
        fatPercentage.text = "$fatPerc%"
    }

    override fun setGoalDate(goalEndDate: String) {
        val goalDateView = findViewById<TextView>(R.id.subtitle)
        goalDateView.text = goalEndDate
    }

    override fun setGoalWeight(prefWeight: Weight) {
        // The weight value is rounded half up before display. The title then reads as the goal
        // string, ": ", the rounded value, a space and the weight unit's localized name.
        val formattedWeightValue = Helpers.roundHalfUp(prefWeight.value)

        val title = findViewById<TextView>(R.id.title)
        title.text = buildString {
            append(resources.getString(R.string.goal))
            append(": ")
            append(formattedWeightValue)
            append(" ")
            append(resources.getString(prefWeight.unit.nameResId))
        }
    }

    override fun setPieChartValues(chartData: List<PieChartItem>) {
        val pieChart: NutritionPlanPieChart = findViewById(R.id.chart)
        // The dataset is built from the given items with 4f as its second argument. It is stored
        // on the chart and also wrapped in PieData, and the chart must be invalidated to redraw
        // with the new values.
        val dataSet = PieChartDataSet.createDataSet(chartData, 4f)
        pieChart.dataSet = dataSet
        pieChart.setData(PieData(dataSet))
        pieChart.invalidate()

        val chart = findViewById<NutritionPlanPieChart>(R.id.chart)
        chart.invalidate()
    }

    override fun setProteinPercentage(proteinPerc: Long) {
        val proteinPercentage = findViewById<TextView>(R.id.protein_value)
        proteinPercentage.text = "$proteinPerc%"
    }
}
