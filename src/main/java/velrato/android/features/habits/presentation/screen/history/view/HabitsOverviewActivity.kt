/*
 * Shows one week of habits as up to three week cards, each with its icon, title, subtitle and a
 * row of day circles. An injected presenter drives the screen, calling back into this activity
 * through its View interface. onCreate builds the views and wires the controls, then hands itself
 * to the presenter and calls reload. onResume refreshes the data and subscribes to sync-finished
 * events, and onPause clears those subscriptions. When a day is chosen, that day goes back to the
 * calling screen as the activity result.
 */
package velrato.android.features.habits.presentation.screen.history.view

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.screen.history.presenter.HabitsOverviewPresenter
import velrato.android.features.habits.presentation.screen.history.presenter.HabitsOverviewSyncFinishedAction
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWeekWidgetItem
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekClickListener
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekStepsCallToAction
import velrato.android.features.habits.presentation.widget.habitweek.view.HabitWeekWidgetView
import velrato.android.virtuagym.pro.nextlevelme.R
import org.jetbrains.anko.find
import java.text.DecimalFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Implements the presenter's View callbacks, and every callback looks up its views with find on
 * each call rather than keeping them in fields.
 */
class HabitsOverviewActivity : BaseActivity(), HabitsOverviewPresenter.View {

    /**
     * The title is the long month name of the given timestamp, with the year added only outside
     * the current year. For example, a March timestamp from another year gives "March" plus that
     * year.
     */
    override fun updateTitle(timestamp: Timestamp) {
        var monthString = DateUtils.getMonthString(timestamp.toCalendar().get(Calendar.MONTH), DateUtils.LENGTH_LONG)
        if (!timestamp.isCurrentYear()) {
            monthString = "$monthString ${timestamp.getYear()}"
        }
        supportActionBar?.setTitle(monthString)
    }

    /**
     * The cases are checked in a fixed order: this week, then the week of now plus 7 days, then
     * now minus 7 days. Only a week matching none of these gets an explicit day range.
     */
    override fun updateWeekInformation(timestamp: Timestamp) {
        val weekInformation = find<TextView>(R.id.week_information)
        if (timestamp.isSameWeek(Timestamp.now())) {
            weekInformation.text = resources.getString(R.string.this_week)
        } else {
            // Adding 7 days to now always lands in the following week, whatever today's weekday
            // is, so isSameWeek against it identifies next week.
            val nextWeekCalendar = Timestamp.now().toCalendar()
            nextWeekCalendar.add(Calendar.DAY_OF_YEAR, 7)
            if (timestamp.isSameWeek(Timestamp.fromMillis(nextWeekCalendar.timeInMillis))) {
                weekInformation.text = resources.getString(R.string.next_week)
            } else {
                val lastWeekCalendar = Timestamp.now().toCalendar()
                lastWeekCalendar.add(Calendar.DAY_OF_YEAR, -7)
                if (timestamp.isSameWeek(Timestamp.fromMillis(lastWeekCalendar.timeInMillis))) {
                    weekInformation.text = resources.getString(R.string.last_week)
                } else {
                    // The fallback label joins the medium day names and zero-padded day numbers of
                    // the week's start and end, e.g. "Mon 03 - Sun 09".
                    val StartDayNameString = DateUtils.getDayOfWeekString(timestamp.startOfWeek().toCalendar().get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM)
                    val EndDayNameString = DateUtils.getDayOfWeekString(timestamp.endOfWeek().toCalendar().get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM)
                    val df = DecimalFormat("00")
                    val StartDayNumberString = df.format(timestamp.startOfWeek().getDayOfMonth())
                    val EndDayNumberString = df.format(timestamp.endOfWeek().getDayOfMonth())
                    weekInformation.text = "$StartDayNameString $StartDayNumberString - $EndDayNameString $EndDayNumberString"
                }
            }
        }
    }

    /**
     * The day is written under "extra_timestamp" into the same intent that started this activity
     * and returned with RESULT_OK. The caller must read that key in its result handler.
     */
    override fun returnSelectedDay(day: Timestamp) {
        intent.putExtra("extra_timestamp", day)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The transition is applied after super.finish, so it runs on every finish, including the one
     * from returnSelectedDay.
     */
    override fun finish() {
        super.finish()
        // Apply custom activity transitions
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showLoader() {

        find<BrandAwareLoader>(R.id.loader).visible()
    }

    override fun hideLoader() {

        find<BrandAwareLoader>(R.id.loader).gone()
    }

    override fun hideScrollView() {
        find<NestedScrollView>(R.id.scroll_view).gone()
    }

    override fun showScrollView() {
        find<NestedScrollView>(R.id.scroll_view).visible()
    }

    override fun hideNoContentView() {
        find<NoContentView>(R.id.no_content_view).gone()
    }

    override fun showNoContentView() {
        find<NoContentView>(R.id.no_content_view).visibility = View.VISIBLE
    }

    /**
     * The three fixed cards are matched by index to the widget list. Items past the third are not
     * shown, and cards without an item are hidden.
     */
    override fun renderWidgets(widgets: List<HabitWeekWidgetItem>) {

        val habitWeekWidgetViews: List<HabitWeekWidgetView>
            = listOf(find<HabitWeekWidgetView>(R.id.habit_widget_card_1),
                      find<HabitWeekWidgetView>(R.id.habit_widget_card_2),
                      find<HabitWeekWidgetView>(R.id.habit_widget_card_3)
        )

        habitWeekWidgetViews.forEachIndexed({ index, habitWeekWidgetView ->
            if (index < widgets.size) {
                habitWeekWidgetView.visible()
                val habitWeekWidgetItem = widgets[index]
                habitWeekWidgetView.widget = habitWeekWidgetItem
                // A habit click opens the habit through the presenter's navigator. A day click
                // goes through presenter.view, which onCreate sets to this activity, so it ends in
                // returnSelectedDay and closes the screen.
                habitWeekWidgetView.listener = object : HabitWeekWidgetView.Listener {
                    override fun onHabitClicked(habit: Habit) {
                        presenter.navigator.openHabit(habit)
                    }

                    override fun onDayClicked(day: Timestamp) {
                        presenter.view.returnSelectedDay(day)
                    }
                }

                // first() throws on an empty days list, so each item must carry at least one day.
                val firstDayOfWeek = habitWeekWidgetItem.days.first().date
                // The title button only reacts for the current week or for weeks whose first day
                // is in the past. Later weeks render but cannot be tapped there.
                val clickable = firstDayOfWeek.isPast() ||  firstDayOfWeek.isSameWeek(Timestamp.now())
                habitWeekWidgetView.find<View>(R.id.title_button).isClickable = clickable

                val habitType = habitWeekWidgetItem.habit.type
                // The habit type's color is resolved once and tints both the icon and the
                // completion circle behind the check.
                val vibrantColor = ContextCompat.getColor(habitWeekWidgetView.context, habitType.colorResId)

                habitWeekWidgetView.find<ImageView>(R.id.icon).setImageResource(habitType.iconResId)
                habitWeekWidgetView.find<ImageView>(R.id.icon).setColorFilter(vibrantColor)
                habitWeekWidgetView.find<ImageView>(R.id.habit_completed_circle).setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP)

                // Show a 'completed' icon if state fulfilled
                if (habitWeekWidgetItem.state.isCompleted) {
                    habitWeekWidgetView.find<ImageView>(R.id.habit_completed_check).visible()
                    habitWeekWidgetView.find<ImageView>(R.id.habit_completed_circle).visible()
                    habitWeekWidgetView.find<ImageView>(R.id.icon).invisible()
                } else {
                    habitWeekWidgetView.find<ImageView>(R.id.habit_completed_check).gone()
                    habitWeekWidgetView.find<ImageView>(R.id.habit_completed_circle).gone()
                    habitWeekWidgetView.find<ImageView>(R.id.icon).visible()
                }

                habitWeekWidgetView.find<TextView>(R.id.title).text = habitWeekWidgetItem.title

                // A completed item shows the fixed completed-subtitle string instead of its own
                // subtitle.
                if (habitWeekWidgetItem.state.isCompleted) {
                    habitWeekWidgetView.find<TextView>(R.id.subtitle).text = habitWeekWidgetView.resources.getString(R.string.habit_completed_subtitle)
                } else {
                    habitWeekWidgetView.find<TextView>(R.id.subtitle).text = habitWeekWidgetItem.subtitle
                }

                // The configured first day of the week rotates the day labels below so they line
                // up with the layout's day slots.
                val weekStart = VelratoAppBase.firstDayOfWeek

                // The loop runs over the layout's day children, not over the days list, so the
                // list must hold at least that many entries or days[dayNumber] throws.
                for (dayNumber in 0 until habitWeekWidgetView.find<LinearLayout>(R.id.days).childCount) {

                    val day = habitWeekWidgetItem.days[dayNumber]
                    val dayView = habitWeekWidgetView.find<LinearLayout>(R.id.days).getChildAt(dayNumber)
                    val completedCheck = dayView.find<ImageView>(R.id.completed_check)
                    val completedCircle = dayView.find<ImageView>(R.id.completed_circle)
                    // Completed days get the check and a circle tinted with the habit color. Other
                    // days hide both, so a reused view drops any earlier state.
                    if (day.isCompleted) {
                        completedCircle.setColorFilter(ContextCompat.getColor(habitWeekWidgetView.context, habitWeekWidgetView.widget.habit.type.colorResId), PorterDuff.Mode.SRC_ATOP)
                        completedCheck.visible()
                        completedCircle.visible()
                    } else {
                        completedCheck.gone()
                        completedCircle.gone()
                    }

                    val label = habitWeekWidgetView.find<LinearLayout>(R.id.days).getChildAt(dayNumber).find<TextView>(R.id.label)
                    // This maps slot index to a Calendar weekday from 1 to 7. With weekStart 2,
                    // slot 0 gives (0+2-1)%7+1 = 2 and slot 6 gives (6+1)%7+1 = 1, so the row runs
                    // from the weekday numbered 2 through the weekday numbered 1. The long name is
                    // then cut to its first two characters.
                    val dayOfWeekString = DateUtils.getDayOfWeekString((dayNumber + weekStart - 1) % 7 + 1, DateUtils.LENGTH_LONG)
                    label.text = dayOfWeekString.substring(0, 2)
                    // Only today's label uses the primary text color. Every other day is reset to
                    // the muted day-label color.
                    if (day.date.isToday()) {
                        label.setTextColor(ContextCompat.getColor(habitWeekWidgetView.context, R.color.fg_text_primary))
                    } else {
                        label.setTextColor(ContextCompat.getColor(habitWeekWidgetView.context, R.color.habit_day_label))
                    }

                    val clickDay = habitWeekWidgetItem.days[dayNumber]
                    val clickedDayView = habitWeekWidgetView.find<LinearLayout>(R.id.days).getChildAt(dayNumber)
                    val color = ContextCompat.getColor(habitWeekWidgetView.context, habitWeekWidgetItem.habit.type.colorResId)

                    // Widget base circle.
                    val widgetBase = clickedDayView.find<CircularProgressBar>(R.id.habit_progress_bg)
                    // Each preferred day's dayIndex is compared with the day's Calendar
                    // DAY_OF_WEEK. A match fills the base ring to 100, and any other day sets it
                    // to 0.
                    val habitDays = habitWeekWidgetItem.habit.preferredDays.map { it.dayIndex }
                    if (habitDays.contains(clickDay.date.toCalendar().get(Calendar.DAY_OF_WEEK))) {
                        widgetBase.setProgress(100f)
                    } else {
                        widgetBase.setProgress(0f)
                    }

                    // Committed progress - circle that shows that progress is committed by this goal type.
                    val committedProgressWidget = clickedDayView.find<CircularProgressBar>(R.id.habit_progress_committed)
                    // The committed ring uses a faded version of the same habit color, produced by
                    // ColorConverter.applyAlpha, under the full-color progress ring.
                    committedProgressWidget.setProgress(clickDay.committedProgress)
                    committedProgressWidget.setColor(ColorConverter.applyAlpha(color, 30))

                    // Regular progress widget. Shows colorized progress according to the goal type
                    val progressWidget = clickedDayView.find<CircularProgressBar>(R.id.habit_progress)
                    progressWidget.setColor(color)
                    progressWidget.setProgress(clickDay.progress)

                    val daySubView = habitWeekWidgetView.find<LinearLayout>(R.id.days).getChildAt(dayNumber)

                    // A new listener is set on each render, replacing the previous one, so every
                    // day slot always refers to the current card and item.
                    daySubView.setOnClickListener(HabitWeekClickListener(habitWeekWidgetView, habitWeekWidgetItem, dayNumber))

                }

                if (habitWeekWidgetItem.habit.type == HabitType.STEPS) {
                    // The debounced listener is attached even when the call to action is then
                    // hidden.
                    habitWeekWidgetView.find<ConstraintLayout>(R.id.call_to_action).setOnClickDebouncedListener(HabitWeekStepsCallToAction(habitWeekWidgetView))
                    // For step habits the call to action goes through gone when the Google Fit
                    // connection preference is on, and through visible otherwise. The preference
                    // defaults to off.
                    val googleFitPreferenceEnabled = VelratoAppBase.prefs.getBoolean("google_fit.connection_enabled", false)
                    if (googleFitPreferenceEnabled) {
                        habitWeekWidgetView.find<ConstraintLayout>(R.id.call_to_action).gone()
                    } else {
                        habitWeekWidgetView.find<ConstraintLayout>(R.id.call_to_action).visible()
                    }
                    // The divider margin changes depending on if the steps call to action is visible or not.
                    val dividerLayoutParams = habitWeekWidgetView.find<View>(R.id.divider).layoutParams as ConstraintLayout.LayoutParams
                    // Expanded margin only when the call to action takes the gone branch, otherwise
                    // 0.
                    dividerLayoutParams.topMargin =  if (googleFitPreferenceEnabled) habitWeekWidgetView.resources.getDimension(R.dimen.habit_widget_divider_margin_top_expanded).toInt() else 0
                    habitWeekWidgetView.find<View>(R.id.divider).layoutParams = dividerLayoutParams
                } else {
                    // Other habit types never show the call to action and always use the expanded
                    // divider margin, the same layout a steps habit gets when its call to action
                    // is hidden.
                    habitWeekWidgetView.find<ConstraintLayout>(R.id.call_to_action).gone()
                    val dividerLayoutParams = habitWeekWidgetView.find<View>(R.id.divider).layoutParams as ConstraintLayout.LayoutParams
                    dividerLayoutParams.topMargin =  habitWeekWidgetView.resources.getDimension(R.dimen.habit_widget_divider_margin_top_expanded).toInt()
                    habitWeekWidgetView.find<View>(R.id.divider).layoutParams = dividerLayoutParams
                }

            } else {
                // A hidden card stays gone until a later render has an item for its index and
                // calls visible() again.
                habitWeekWidgetView.gone()
            }
        })
    }

    override fun showEditButton() {
        val editButton = find<BrandAwareRoundedButton>(R.id.edit_button)
        editButton.visible()
    }

    override fun hideEditButton() {
        val editButton = find<BrandAwareRoundedButton>(R.id.edit_button)
        editButton.gone()
    }

    /**
     * This field is filled by the inject call in onCreate. Touching it before that throws, because
     * it is lateinit.
     */
    @Inject internal lateinit var presenter: HabitsOverviewPresenter

    /**
     * The order matters. The layout must be set before any find, injection must come before any
     * presenter use, and the view must be assigned before reload, since reload may call back into
     * it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_habits_overview)
        (CommonInjector.factory.getComponentForActivity(HabitActivityComponent::class, this) as HabitActivityComponent).inject(this)

        setSupportActionBar(find<BrandAwareToolbar>(R.id.toolbar))
        // The title and week label start at the current date until the presenter pushes the real
        // selected week.
        updateTitle(Timestamp.now())
        displayBackArrow(find<BrandAwareToolbar>(R.id.toolbar))
        elevateToolbarOnScroll(find<NestedScrollView>(R.id.scroll_view), find<BrandAwareToolbar>(R.id.toolbar))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, find<ConstraintLayout>(R.id.root_view))
        updateWeekInformation(Timestamp.now())

        find<NestedScrollView>(R.id.scroll_view).addNavigationBarPadding()

        find<NoContentView>(R.id.no_content_view).setContentRes(R.drawable.ic_habits_empty, R.string.no_habits_for_week)

        // The arrows only pass 7 or -7 to shiftWeek. What that moves, and the redraw that follows,
        // are up to the presenter.
        find<ImageView>(R.id.next_date_button).setOnClickListener {
            presenter.shiftWeek(7)
        }

        find<ImageView>(R.id.previous_date_button).setOnClickListener {
            presenter.shiftWeek(-7)
        }

        // The edit button always opens the edit screen through the navigator. showEditButton and
        // hideEditButton only change its visibility.
        find<BrandAwareRoundedButton>(R.id.edit_button).setOnClickListener {
            presenter.navigator.openEditHabits()
        }

        // The presenter keeps this reference and uses it for every later View call, including
        // those made from widget listeners.
        presenter.view = this
        presenter.reload()
    }

    /**
     * The menu is inflated into the toolbar, but the today item is looked up in the menu passed
     * in, with safe calls throughout so a null menu skips the setup. The action view shows today's
     * day-of-month number.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        find<BrandAwareToolbar>(R.id.toolbar).inflateMenu(R.menu.menu_habits_overview)
        val todayItem = menu?.findItem(R.id.menu_to_today)
        todayItem?.setActionView(R.layout.menu_day_number_calendar_branded)
        val actionView = todayItem?.actionView
        actionView?.findViewById<TextView>(R.id.day_number)?.text = Timestamp.now().getDayOfMonth().toString()
        actionView?.findViewById<ImageView>(R.id.menu_calendar_today)?.setOnClickListener {

            // Tapping the calendar icon resets the selected date to now, then calls reload and
            // refresh in that order.
            presenter.selectedDate = Timestamp.now()
            presenter.reload()
            presenter.refresh()
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Clearing here drops the sync subscription added in onResume, so sync events are only handled
     * while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        presenter.subscription.clear()
    }


    /**
     * Each resume refreshes the data, adds a fresh sync-finished subscription and logs a screen
     * view, so returning from another screen repeats all three.
     */
    override fun onResume() {
        super.onResume()

        presenter.refresh()
        presenter.subscription.add(presenter.syncBus.subscribeSyncFinished(HabitsOverviewSyncFinishedAction(presenter)))
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.HABITS_OVERVIEW)
    }

    companion object
}
