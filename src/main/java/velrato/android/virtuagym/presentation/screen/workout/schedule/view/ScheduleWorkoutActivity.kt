/*
 * Lets the user choose a start date, training weekdays and a number of repeat weeks for one plan
 * definition, then hands those choices to the presenter and returns the scheduled result to the
 * caller. onCreate reads the start date and plan id from the intent, wires the date picker and
 * plan button, computes the end date, and only then attaches itself to the presenter and asks it
 * to load data. The presenter fills the screen back through the view callbacks. startDate and
 * repeatWeeks are the shared state that updateEndDate turns into the displayed and submitted end
 * date.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import app.common.image.extensions.loadImage
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarMargin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.workout.ScheduleOptions
import velrato.android.virtuagym.presentation.screen.workout.schedule.presenter.ScheduleWorkoutPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.Serializable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_schedule_workout.*

class ScheduleWorkoutActivity : BaseActivity(), ScheduleWorkoutPresenter.ScheduleWorkoutView {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var presenter: ScheduleWorkoutPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var userDetails: UserDetails

    private var loadingDialog: LoadingDialog? = null

    // Set in onCreate from the intent, or in onRestoreInstanceState, and replaced whenever the
    // date picker returns a date.
    private lateinit var startDate: Timestamp

    // Only assigned by updateEndDate, which onCreate calls before the plan button can be clicked,
    // so the button's listener always finds it set.
    private lateinit var endDate: Timestamp

    private var daysPerWeek = 0

    // Number of weeks the plan repeats, first set by setRepeat and then by the spinner; it is 0
    // until setRepeat runs.
    private var repeatWeeks = 0

    private var planDefinitionLocalId: Long = 0

    private lateinit var simpleDateFormat: DateFormat

    // Gives the view interface the plan definition id read from the intent or from restored state;
    // it is 0 when the extra is missing.
    override fun getLocalId(): Long = planDefinitionLocalId

    override fun onWorkoutScheduled(firstDay: Timestamp, planInstanceLocalId: Long) {
        // The result data is put on this activity's own launch intent, which is then returned as
        // the RESULT_OK data.
        val modifiedActivitiesData = DiaryModifiedActivitiesData(firstDay, 6, planInstanceLocalId = planInstanceLocalId)
        intent.putExtra("extra_diary_modified_data", modifiedActivitiesData)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setSessionCount(sessionCount: Int) {
        val assignedSuccessfullyString = resources.getQuantityString(R.plurals.workout_assigned_successfully, sessionCount, sessionCount)
        Toast.makeText(this, assignedSuccessfullyString, Toast.LENGTH_LONG).show()
    }

    override fun setName(name: String) {
        workout_name.text = name
    }

    override fun setThumbnail(thumbImageId: String?) {
        // A null or empty id skips the loader and shows the fallback drawable directly.
        if (!thumbImageId.isNullOrEmpty()) {
            imageLoader.loadImage(thumbImageId, ImageQualityPath.ACTIVITY_THUMB_180_180, R.drawable.workout_fallback_image).into(workout_image)
        } else {
            workout_image.setImageResource(R.drawable.workout_fallback_image)
        }
    }

    override fun setDaysPerWeek(daysPerWeek: Int) {
        this.daysPerWeek = daysPerWeek

        val days: List<Int>
        // With one training day the current weekday is preselected; otherwise the first N entries
        // of dayOrder are used, so 3 days gives Monday, Wednesday and Friday.
        if (daysPerWeek == 1) {
            days = listOf(Calendar.getInstance()[Calendar.DAY_OF_WEEK])
        } else {
            // Training days in the order in which they are filled
            val dayOrder = intArrayOf(Calendar.MONDAY, Calendar.WEDNESDAY,
                    Calendar.FRIDAY, Calendar.SATURDAY, Calendar.TUESDAY,
                    Calendar.THURSDAY, Calendar.SUNDAY)
            days = (0 until daysPerWeek).map { dayOrder[it] }
        }
        workout_days_widget.selectedDays = days.toMutableSet()
    }

    override fun setRepeat(repeat: Int) {
        repeatWeeks = repeat
        val adapter = ArrayAdapter<String>(this@ScheduleWorkoutActivity, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The spinner lists at least 20 options, and more only when the plan's own repeat count is
        // larger; for example, repeat 4 gives 20 entries and selects the fourth.
        val array = Math.max(20, repeatWeeks)
        for (i in 0 until array) {
            // Entry i is labelled with i + 1 weeks, so a spinner position maps to a week count of
            // position + 1.
            adapter.add(resources.getQuantityString(R.plurals.workoutdetails_repeat_weeks, i + 1, i + 1))
        }
        amount_of_weeks_value.adapter = adapter

        val position = repeatWeeks - 1
        // Selecting the position makes the listener below fire, which recomputes the end date with
        // the plan's repeat count.
        amount_of_weeks_value.setSelection(position)
        amount_of_weeks_value.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                // Converts the zero-based position back to a week count before the end date is
                // recomputed.
                repeatWeeks = position + 1
                updateEndDate()
            }

            override fun onNothingSelected(arg0: AdapterView<*>) { }
        }
    }

    override fun setDifficulty(difficulty: Difficulty) {
        workout_level.text = getString(difficulty.titleResId).toUpperCase(Locale.getDefault())
    }

    override fun showProgress() {
        // A new dialog is created on every call, and hideProgress dismisses only the most recent
        // one.
        loadingDialog = dialogFactory.createLoadingDialog(resources.getString(R.string.assigning_workout))
        loadingDialog?.show()
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_workout)

        Injector.getActivityComponent(this).injectScheduleWorkoutActivity(this)

        // Falls back to the current time when the caller passed no start date.
        startDate = Timestamp.fromMillis(intent.getLongExtra(EXTRA_START_DATE, System.currentTimeMillis()))
        planDefinitionLocalId = intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        toolbar.title = getString(R.string.plan_workout)
        toolbar.addSystemTopPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        start_date_value.setOnClickListener {
            MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(startDate) {
                // The picked date becomes the new start, and the end date is recomputed from it
                // with the current week count.
                this.startDate = it
                updateEndDate()
            }.showFrom(root_view)
        }

        plan_workout_button.setOnClickListener {
            // The user weights are read from the launch intent on every click and cast to a list
            // of UserWeight.
            val scheduleOptions = ScheduleOptions(startDate, endDate, workout_days_widget.selectedDays,
                    intent.getSerializableExtra(EXTRA_USER_WEIGHTS) as List<UserWeight>)
            presenter.scheduleWorkout(scheduleOptions)
        }

        // The navigation bar margin is added only for users who are not coaching local members.
        if (!userDetails.isCoachingLocalMember) {
            plan_workout_button.addNavigationBarMargin()
        }

        // This runs before the presenter has set repeatWeeks, so at first the end date is the day
        // before the start; setRepeat later corrects it through the spinner listener.
        updateEndDate()

        // The view is attached before loadData so the presenter's callbacks have a screen to
        // update.
        presenter.view = this
        presenter.loadData()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Stops the presenter when the screen is destroyed.
        presenter.stop()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // These restored values replace the ones that onCreate read from the intent.
        startDate = Timestamp.fromMillis(savedInstanceState.getLong(EXTRA_START_DATE))
        planDefinitionLocalId = savedInstanceState.getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The weights come from the intent extra, and they are stored again under the same key.
        val weights = intent.getSerializableExtra(EXTRA_USER_WEIGHTS) as List<UserWeight>
        outState.putSerializable(EXTRA_USER_WEIGHTS, weights as Serializable)
        outState.putLong(EXTRA_PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalId)
        outState.putLong(EXTRA_START_DATE, startDate.getMillis())
    }

    override fun finish() {
        super.finish()
        // The custom exit animation is applied on every finish, including the one after a
        // successful schedule.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    // Formats both dates with the default locale's date style. The end date is inclusive: start
    // plus weeks × 7 − 1 days, so a Monday start with 2 weeks ends 13 days later on a Sunday.
    fun updateEndDate() {
        simpleDateFormat = SimpleDateFormat.getDateInstance()

        start_date_value.text = simpleDateFormat.format(startDate.toDate())

        val endDateCalendar = startDate.toCalendar(startDate)
        endDateCalendar.add(Calendar.DAY_OF_YEAR, (repeatWeeks * 7) - 1)
        endDate = Timestamp.fromMillis(endDateCalendar.timeInMillis)
        end_data_value.text = simpleDateFormat.format(endDateCalendar.time)
    }

    companion object {
        /**
         * The same keys are used for the launch intent extras and for the saved instance state.
         */
        internal const val EXTRA_USER_WEIGHTS = "extra_workout_user_weights"
        const val EXTRA_START_DATE = "extra_workout_start_date"
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
    }
}
