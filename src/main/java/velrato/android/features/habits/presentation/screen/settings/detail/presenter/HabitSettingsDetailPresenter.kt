package velrato.android.features.habits.presentation.screen.settings.detail.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailInteractor
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

/**
 * Presenter for one habit settings detail item; it keeps the view, the item and an optional goal
 * value, with collaborators filled in by field injection after the empty constructor runs.
 */
class HabitSettingsDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Screen callbacks the presenter drives; days are shown as Habit.Day values but read back as a
     * set of indices.
     */
    interface View {
        fun closeScreen()
        fun showLoading()
        fun hideLoading()
        fun showItemDetails(item: HabitSettingsDetailItem)
        fun updateGoalValue(item: HabitSettingsDetailItem, newValue: Float)
        fun showGoalValue(item: HabitSettingsDetailItem, goalValue: Float)
        fun showDays(days: Set<Habit.Day>)
        fun getSelectedDayIndices(): Set<Int>
        fun showItem(item: HabitSettingsDetailItem)
        fun getHabit(): Habit
        fun showGoalDialog(item: HabitSettingsDetailItem)
    }

    /**
     * Must be attached before any callback reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Set when the screen is created, before any reader.
     */
    lateinit var settingsDetailItem: HabitSettingsDetailItem
    /**
     * Null means no goal value has been chosen yet.
     */
    var goalValue: Float? = null
    @Inject
    internal lateinit var habitFactory: HabitFactory
    @Inject
    internal lateinit var habitDataMapper: HabitDataMapper
    @Inject
    internal lateinit var interactor: HabitSettingsDetailInteractor
    @Inject
    internal lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * One composite per presenter, so subscriptions added here can be released together.
     */
    val subscriptions = CompositeSubscription()

    // Closes the screen once the finish subscription emits.
    class OnFinishSubscription(private val presenter: HabitSettingsDetailPresenter) : (Int) -> Unit {
        // The emitted Int is ignored; any emission closes the screen through the presenter's view,
        // which must already be set.
        override fun invoke(value: Int) {
            presenter.view.closeScreen()
        }
    }
}
