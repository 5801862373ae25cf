/*
 * Shows and edits the settings of one habit passed in through the intent: its icon, long
 * description, advice text, daily goal and, for some types, its preferred days. onCreate builds a
 * HabitSettingsDetailItem holding per-type goal limits and resources, then stores it and the
 * starting goal in the injected presenter. A goal picked in the dialog is kept in
 * presenter.goalValue until the screen is left. finish() compares the kept goal and the selected
 * days with the original habit and closes at once if nothing changed. Otherwise it saves a rebuilt
 * habit on the IO scheduler and closes once the insert completes.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.view

import android.app.Dialog
import android.os.Bundle
import velrato.android.common.extensions.setHtmlWithLinks
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.unit.UnitPickerDialog
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.screen.settings.detail.model.HabitSettingsDetailItem
import velrato.android.features.habits.presentation.screen.settings.detail.presenter.HabitSettingsDetailPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_habit_settings_detail.*
import java.text.NumberFormat
import javax.inject.Inject

class HabitSettingsDetailActivity : BaseActivity(), HabitSettingsDetailPresenter.View {

    companion object

    /**
     * Holds the screen's shared state, which the view methods here read and write: the detail
     * item, the pending goal, the subscriptions, the habit factory and the view.
     */
    @Inject lateinit var presenter: HabitSettingsDetailPresenter

    /**
     * Named for loading, but it only makes the preferred-days picker visible; onCreate calls it
     * only for types with days.
     */
    override fun showLoading() {
        preferred_days.visible()
    }

    override fun showItem(item: HabitSettingsDetailItem) {
        icon.setImageResource(item.habit.type.iconResId)
    }

    override fun getHabit(): Habit {
        // Throws if the extra is missing or is not a Habit, because the cast is unchecked against
        // null.
        return intent.getSerializableExtra("extra_habit") as Habit
    }

    override fun showGoalValue(item: HabitSettingsDetailItem, goalValue: Float) {
        val goalDialog = UnitPickerDialog(this).apply {
            // Quantity 2 picks the plural form of the unit label, whatever the current value is.
            val unitText = resources.getQuantityString(item.unitResId, 2)
            setUnitLabel(unitText)
            // Limits are truncated to whole numbers for the picker, so 1000f becomes 1000.
            minValue = item.minValue.toInt()
            maxValue = item.maxValue.toInt()
            setIncrement(item.increment)
            value = goalValue
            title = resources.getString(R.string.habit_set_daily_goal)
            listener = object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onOk(dialog: Dialog?) {
                    // The new goal is only kept in the presenter and shown here; nothing is saved
                    // until finish().
                    val newGoalValue = (dialog as ValueFloatDialog).value
                    presenter.goalValue = newGoalValue
                    presenter.view.updateGoalValue(presenter.settingsDetailItem, newGoalValue)
                    dialog.dismiss()
                }
            }
        }
        goalDialog.show()
    }

    override fun showGoalDialog(item: HabitSettingsDetailItem) {
        // Despite its name, this only fills in the advice text. No dialog is opened.
        habit_world_health_organization_advice.setText(item.adviceResId)
    }

    override fun showItemDetails(item: HabitSettingsDetailItem) {
        description.setHtmlWithLinks(resources.getString(item.descriptionResId))
    }

    override fun updateGoalValue(item: HabitSettingsDetailItem, newValue: Float) {
        // The plural form follows the truncated value, so 1.5 selects the form for 1.
        val unitText = resources.getQuantityString(item.unitResId, newValue.toInt())
        // Formats with the app's default locale, so 10000f shows as "10,000 steps" in an English
        // locale.
        val newGoalValue = "${NumberFormat.getNumberInstance(Language.defaultLocale).format(newValue)} $unitText"
        daily_goal_value.text = newGoalValue
    }

    override fun showDays(days: Set<Habit.Day>) {
        // The picker works on day indices rather than Habit.Day values, so days are mapped to
        // their indices here and back in finish().
        val selectedIndices = days.map { it.dayIndex }.toHashSet()
        preferred_days.selectedDays = selectedIndices
    }

    override fun getSelectedDayIndices(): Set<Int> = preferred_days.selectedDays

    override fun finish() {
        // We only want to save the habit type settings when edits were made
        val newGoalValue = presenter.goalValue ?: presenter.settingsDetailItem.habit.dailyGoal
        val isGoalValueDirty = newGoalValue != presenter.settingsDetailItem.habit.dailyGoal
        var isDaysDirty = false
        // Read up front because both the dirty check and the habit rebuild below need the picker's
        // current selection.
        val selectedDayIndices = presenter.view.getSelectedDayIndices()
        if (!isGoalValueDirty) {
            if (presenter.settingsDetailItem.hasDays) {
                // If the size of the days doesn't match we can consider it dirty
                val existingDayIndices = presenter.settingsDetailItem.habit.preferredDays.map { it.dayIndex }.toSet()
                // Same size plus containment means the two sets are equal. For example, existing
                // {1,3} against selected {1,4} has equal sizes, but containsAll fails, so the days
                // count as dirty.
                isDaysDirty = (existingDayIndices.size != selectedDayIndices.size) ||
                        !selectedDayIndices.containsAll(existingDayIndices)
            }
        }

        if (!isGoalValueDirty && !isDaysDirty) {
            presenter.view.closeScreen()
        } else {
            // Something's dirty.
            // Set the new daily goal value
            val habit = presenter.habitFactory.createHabit(
                type = presenter.settingsDetailItem.habit.type,
                goal = (presenter.goalValue ?: presenter.settingsDetailItem.habit.dailyGoal),
                days = (if (presenter.settingsDetailItem.hasDays) {
                    // Map the selected day indices back to their days
                    val dayMap = Habit.Day.values().map { it.dayIndex to it }.toMap()
                    // Indices that match no Habit.Day are dropped rather than failing.
                    presenter.view.getSelectedDayIndices().mapNotNull { dayMap[it] }.toSet()
                } else {
                    // Types without days keep their original preferred days unchanged.
                    presenter.settingsDetailItem.habit.preferredDays
                }),
                createdAt = presenter.settingsDetailItem.habit.created
            )
            habit.dirty = true
            // The screen closes only after the insert completes. The subscription is held in
            // presenter.subscriptions, which onDestroy unsubscribes.
            val subscription = InsertHabits(listOf(habit)).toSingle()
                .subscribeOnIoObserveOnMain()
                .subscribeLoggingErrors { presenter.view.closeScreen() }
            // Back presses while the insert is running start another dirty check and another
            // insert, because the screen is still open.
            presenter.subscriptions.add(subscription)
        }
    }

    override fun closeScreen() {
        // This calls super.finish() directly, because calling finish() would run the dirty check
        // again and could start another save.
        super.finish()
        overridePendingTransition(
            R.anim.push_in_from_background_right,
            R.anim.push_out_to_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habit_settings_detail)
        val component =
            CommonInjector.factory.getComponentForActivity(HabitActivityComponent::class, this) as HabitActivityComponent
        component.inject(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.title = resources.getString(getHabit().type.nameResId)
        scroll_view.elevateToolbarOnScroll(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        scroll_view.addNavigationBarMargin()
        // Opens the picker on the pending goal, falling back to the habit's stored goal when none
        // is pending.
        dialy_goal_holder.setOnClickDebouncedListener {
            val goalValue = presenter.goalValue ?: presenter.settingsDetailItem.habit.dailyGoal
            presenter.view.showGoalValue(presenter.settingsDetailItem, goalValue)
        }
        // Must be set before the presenter.view calls below. The click listener also relies on it,
        // but only runs later.
        presenter.view = this
        // Per-type goal limits, step size and resources for the picker and texts. STEPS sets
        // hasDays to false; CARDIO and STRENGTH leave hasDays unset.
        val item = getHabit().run {
            when (type) {
                HabitType.STEPS -> {
                    HabitSettingsDetailItem(
                        habit = this,
                        descriptionResId = R.string.habit_steps_description_long,
                        adviceResId = R.string.habit_steps_world_health_organization_advice,
                        minValue = 1000f,
                        maxValue = 50000f,
                        increment = Increment.create(500f),
                        unitResId = R.plurals.steps_only_text,
                        hasDays = false
                    )
                }
                HabitType.CARDIO -> {
                    HabitSettingsDetailItem(
                        habit = this,
                        descriptionResId = R.string.habit_cardio_description_long,
                        adviceResId = R.string.habit_cardio_world_health_organization_advice,
                        minValue = 1f,
                        maxValue = 300f,
                        increment = Increment.defaultIncrement(),
                        unitResId = R.plurals.duration_minutes_only_text
                    )
                }
                HabitType.STRENGTH -> {
                    HabitSettingsDetailItem(
                        habit = this,
                        descriptionResId = R.string.habit_strength_description_long,
                        adviceResId = R.string.habit_strength_world_health_organization_advice,
                        minValue = 1f,
                        maxValue = 99f,
                        increment = Increment.defaultIncrement(),
                        unitResId = R.plurals.sets_only_text
                    )
                }
            }
        }
        presenter.settingsDetailItem = item
        // Seeded with the stored goal, so finish() sees no change unless the dialog sets another
        // value.
        presenter.goalValue = item.habit.dailyGoal
        presenter.view.showItem(item)
        presenter.view.showItemDetails(item)
        presenter.view.updateGoalValue(item, item.habit.dailyGoal)
        presenter.view.showGoalDialog(item)
        // The preferred-days views are populated only for types with days. Otherwise hideLoading
        // applies gone to them.
        if (item.hasDays) {
            presenter.view.showDays(item.habit.preferredDays)
            presenter.view.showLoading()
        } else {
            presenter.view.hideLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending save, so its closeScreen callback never runs on a destroyed activity.
        presenter.subscriptions.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view every time the screen resumes, not only when it is first created.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.HABITS_SETTINGS_DETAIL)
    }

    /**
     * Hides the preferred-days label, the picker and the divider below the goal row; onCreate
     * calls it for types without days.
     */
    override fun hideLoading() {
        preferred_days_label.gone()
        preferred_days.gone()
        dialy_goal_divide_line_bottom.gone()
    }
}
