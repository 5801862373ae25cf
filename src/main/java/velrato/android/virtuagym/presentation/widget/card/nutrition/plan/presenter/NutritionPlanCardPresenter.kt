/*
 * Holds the dependencies and view contract for the nutrition plan card. Two top-level functions
 * serve the plan load: loadFoodPlanForDay chains a fallback query, and currentPlanSubscriber
 * renders the chosen plan or a promotion. The subscriber reads the lateinit view, so the view must
 * be set before it runs.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.plan.presenter

import rx.Single
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.foodplan.FoodPlanRepository
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.PieChartItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class NutritionPlanCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var foodPlanRepository: FoodPlanRepository

    @Inject
    lateinit var foodAppNavigator: FoodAppNavigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: NutritionPlanView

    val subscriptionHandler = CompositeSubscription()

    interface NutritionPlanView {
        fun onViewCreated()
        fun makeCardUnclickable()
        fun hidePromotion()
        fun showPromotion()
        fun showCoachPromotion()
        fun setCarbPercentage(carbPerc: Long)
        fun setDailyIntake(dailyNeed: Int)
        fun setFatPercentage(fatPerc: Long)
        fun setGoalDate(goalEndDate: String)
        fun setGoalWeight(prefWeight: Weight)
        fun setPieChartValues(chartData: List<PieChartItem>)
        fun setProteinPercentage(proteinPerc: Long)
    }
}

/**
 * The plan running today when there is one, else the next plan.
 */
fun loadFoodPlanForDay(foodPlanAfterDay: Single<FoodPlan?>): Func1<FoodPlan?, Single<FoodPlan?>> =
    Func1 { foodPlanBeforeDay -> if (foodPlanBeforeDay != null) Single.just(foodPlanBeforeDay) else foodPlanAfterDay }

/**
 * Shows the plan's goal and the share of protein, fats and carbs in its calories, or the
 * promotion when there is no plan.
 */
fun currentPlanSubscriber(presenter: NutritionPlanCardPresenter): (FoodPlan?) -> Unit = { foodPlan ->
    val view = presenter.view
    if (foodPlan == null) {
        // With no plan, users with coaching features get the coach promotion and everyone else
        // gets the general one.
        if (presenter.userDetails.hasCoachingFeatures) view.showCoachPromotion() else view.showPromotion()
    } else {
        view.hidePromotion()
        // The floor of 1 avoids dividing by zero when a plan has no macros. In that case protein
        // and fats are 0% and carbs get 100%.
        val total = (foodPlan.protein + foodPlan.fats + foodPlan.carbs).coerceAtLeast(1)
        val proteinPerc = Math.round(foodPlan.protein * 100.0 / total)
        val fatPerc = Math.round(foodPlan.fats * 100.0 / total)
        // Carbs take the remainder, so rounding cannot push the sum away from 100. For example,
        // 1/1/1 g gives 33, 33 and 34.
        val carbPerc = 100 - proteinPerc - fatPerc
        view.setGoalWeight(foodPlan.prefWeight)
        // The end date is formatted with the default locale's date format.
        view.setGoalDate(java.text.DateFormat.getDateInstance().format(java.util.Date(foodPlan.endDate.getMillis())))
        view.setDailyIntake(foodPlan.dailyNeed)
        view.setProteinPercentage(proteinPerc)
        view.setFatPercentage(fatPerc)
        view.setCarbPercentage(carbPerc)
        val resources = presenter.resourceRetriever
        // The chart uses the same percentages as the labels, in protein, fats, carbs order.
        view.setPieChartValues(listOf(
            PieChartItem(resources.getString(R.string.protein), proteinPerc.toFloat(), resources.getColor(R.color.nutrition_protein)),
            PieChartItem(resources.getString(R.string.fats), fatPerc.toFloat(), resources.getColor(R.color.nutrition_fats)),
            PieChartItem(resources.getString(R.string.carbs), carbPerc.toFloat(), resources.getColor(R.color.nutrition_carbs))
        ))
    }
}
