/*
 * Loads one workout plan for its detail screen and turns it into list rows. retrieveWorkoutDetail
 * reads three sources in parallel: the plan definition, all goals, and the plan's activities
 * joined with their definitions. It zips them into CreateItems. CreateItems builds one header row,
 * then a day header followed by that day's activities for each day, and finally passes the list
 * through the linked-activity grouper. roundedDuration shapes only the header's total duration.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.text.TextUtils
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivitiesListItemGrouper
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.LinkedActivityGroupListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single
import rx.functions.Func3

/**
 * Retrieve interactor for activity data of a workout.
 */
class WorkoutDetailRetrieveInteractor @Inject constructor() {
    /**
     * Fields are injected after construction, so calling retrieveWorkoutDetail before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var headerItemMapper: WorkoutDetailHeaderItemMapper
    @Inject lateinit var activityItemRepository: WorkoutDetailActivityItemRepository
    @Inject lateinit var linkedActivitiesListItemGrouper: LinkedActivitiesListItemGrouper
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    fun retrieveWorkoutDetail(planDefinitionLocalId: Long): Single<WorkoutDetailRetrieveInteractor.Result?> {
        // Its emitted value can be null. CreateItems then returns a null Result instead of
        // failing.
        val bens = planDefinitionRepository.selectByLocalId(planDefinitionLocalId)
        val ads = goalRetrieveInteractor.retrieveGoals()

        // Activities of the plan, joined with their activity definitions
        val joinCondition = activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.activityDefinitionIdColumn) +
                " = " + activityItemRepository.qualifyActivityDefinitionColumn("actdefid")
        // The two tables are listed in FROM and joined by a WHERE condition, so an activity
        // instance with no matching activity definition row is left out.
        val builder = SqlQueryBuilder()
        builder.select(
                activityItemRepository.qualifyActivityInstanceColumn("*"),
                activityItemRepository.qualifyActivityDefinitionColumn("name"),
                activityItemRepository.qualifyActivityDefinitionColumn("actdefid"),
                activityItemRepository.qualifyActivityDefinitionColumn("thumbnail"),
                activityItemRepository.qualifyActivityDefinitionColumn("thumbnail_female"),
                activityItemRepository.qualifyActivityDefinitionColumn("pro"),
                activityItemRepository.qualifyActivityDefinitionColumn("equipment"),
                activityItemRepository.qualifyActivityDefinitionColumn("activitytype"),
                activityItemRepository.qualifyActivityDefinitionColumn("met"),
                activityItemRepository.qualifyActivityDefinitionColumn("musc_prim_keys"),
                activityItemRepository.qualifyActivityDefinitionColumn("musc_sec_keys"))
        builder.from("actinst", "activitydef")
        builder.where(joinCondition)
        // Only instances of this plan are kept, and only those whose timestamp is null and whose
        // deleted flag is 0.
        builder.and(activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.planDefinitionLocalIdColumn))
        builder.equalTo(planDefinitionLocalId)
        builder.and(activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.timestampColumn))
        builder.isNull()
        builder.and(activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.deletedColumn))
        builder.equalTo(0)
        // Ordering by day and then ord is what later gives day numbers and activity order within
        // each day.
        builder.orderBy(
                activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.dayIdColumn) + " ASC",
                activityItemRepository.qualifyActivityInstanceColumn(ActivityTable.ordColumn) + " ASC")
        // Each cursor row becomes one WorkoutDetailActivityItem through the repository's mapper.
        val cs = SelectDatabaseOperation(builder.build()).toSingle()
                .map(MapCursorToEntitiesFunction(activityItemRepository.activityItemMapper))
        // CreateItems runs once, after all three sources have emitted. An error from any of them
        // becomes the error of the returned Single.
        val ds = Single.zip(bens, ads, cs, CreateItems())

        return ds.subscribeOnIoObserveOnMain()
    }

    /**
     * Rounds to whole minutes; from thresholdMinutes on, to the nearest multiple of stepMinutes
     * (for example 47 minutes with (15, 5) gives 45, 12 minutes 20 seconds gives 12).
     * Core's Duration has no rounding of its own.
     */
    private fun roundedDuration(seconds: Long, thresholdMinutes: Int, stepMinutes: Int): Duration {
        // Seconds are first rounded to whole minutes. For example, 1000 seconds is 16.67 minutes,
        // which rounds to 17.
        var minutes = Math.round(seconds / 60.0)
        if (minutes >= thresholdMinutes) {
            // Continuing the example, 17 is at or above a threshold of 15, so 17/5 = 3.4 rounds to
            // 3, giving 15 minutes (900 seconds). Below the threshold, minutes stay as they are.
            minutes = Math.round(minutes.toDouble() / stepMinutes) * stepMinutes
        }
        return Duration(minutes * 60, TimeUnit.SECONDS)
    }

    /**
     * name and hasMultipleDays are computed once, when the Result is built. hasMultipleDays is
     * true from two distinct day ids on.
     */
    class Result(val planDefinition: PlanDefinition, amountOfDays: Int, val listItems: List<ListItem>) {
        val name = planDefinition.name
        val hasMultipleDays = amountOfDays > 1
    }

    /**
     * Declared inner so that call can use the interactor's injected mappers and roundedDuration.
     */
    inner class CreateItems :
            Func3<PlanDefinition?, List<Goal>, List<WorkoutDetailActivityItem>, Result?> {
        override fun call(
            modifiableDefinition: PlanDefinition?,
            goals: List<Goal>,
            activityItems: List<WorkoutDetailActivityItem>
        ): Result? {
            if (modifiableDefinition == null) {
                return null
            }

            // The plan's goal is replaced in place by the matching goal from the loaded list. If
            // no id matches, the goal already on the plan stays.
            val goal = goals.find { it.id == modifiableDefinition.goal.id }
            if (goal != null) {
                modifiableDefinition.goal = goal
            }
            val listItems = mutableListOf<ListItem>()

            // A null dayId is counted as one day of its own.
            val distinctDays = mutableSetOf<Int?>()
            activityItems.forEach { distinctDays.add(it.dayId) }
            val amountOfDays = distinctDays.size

            // Workout header
            val equipment = if (TextUtils.isEmpty(modifiableDefinition.equipment)) {
                // TextUtils.isEmpty is true for both null and an empty string, so the !! below
                // only runs on a non-empty value.
                headerItemMapper.resourceRetriever.getString(R.string.workouts_no_equipment)
            } else {
                modifiableDefinition.equipment!!
            }
            val muscleGroupItems = activityItems.map {
                MuscleGroupsView.MuscleGroupItem(
                        it.primaryMuscleGroupKeys,
                        it.secondaryMuscleGroupKeys,
                        ActivityDurationCalculator().calculate(it.activityInstance, it.activityType, false).inSeconds().toInt())
            }
            // The plan's duration is passed as seconds, with a threshold of 15 minutes and a step
            // of 5.
            val duration = roundedDuration(modifiableDefinition.duration, 15, 5)
            var durationText: String = headerItemMapper.durationFormatter.formatDuration(
                    duration,
                    DurationFormatter.DurationFormat.SHORT,
                    TimeUnit.MINUTES)
            // For example, with 3 days the text gains a new line made of the "distributed over"
            // string and the day plural formatted with 3.
            if (amountOfDays > 1) {
                durationText += String.format(
                        "\n%s %s",
                        headerItemMapper.resourceRetriever.getString(R.string.workout_duration_distributed_over),
                        headerItemMapper.resourceRetriever.getPluralStringWithArgs(
                                R.plurals.day_plural,
                                amountOfDays,
                                amountOfDays))
            }
            // This total covers all activities across all days.
            val totalCalories = activityItems.sumBy { it.calories }
            listItems.add(
                WorkoutDetailHeaderItem(
                    modifiableDefinition,
                    equipment,
                    muscleGroupItems,
                    durationText,
                    totalCalories
                )
            )

            // Days header
            val workoutDetailStructuredItems = mutableListOf<ListItem>()
            // groupBy keeps the order in which keys first appear. Thanks to the query's ORDER BY,
            // groups come in ascending dayId and activities stay in ord order.
            val activityItemsPerDay = activityItems.groupBy { it.dayId }
            activityItemsPerDay.entries.forEachIndexed { index, entry ->
                val activities = entry.value
                // The day number counts groups from 1 and can differ from the dayId itself.
                val dayNum = index + 1
                // The day name is looked up by the dayId value, not by dayNum. It is null when
                // dayNames is null or the index is out of range.
                val dayName = modifiableDefinition.dayNames?.getOrNull((entry.key as Number).toInt())
                val caloriesTotal = activities.sumBy { it.calories }
                val dayDuration = activities.sumBy {
                    // Unlike the header's per-activity durations, day totals use the last
                    // calculate argument set to true.
                    ActivityDurationCalculator().calculate(it.activityInstance, it.activityType, true).inSeconds().toInt()
                }
                val dayHeaderItem = WorkoutDetailDayHeaderItem(
                        dayNum,
                        dayName,
                        caloriesTotal,
                        Duration(dayDuration.toLong(), TimeUnit.SECONDS))
                workoutDetailStructuredItems.add(dayHeaderItem)

                // Activity items
                workoutDetailStructuredItems.addAll(activities)
            }

            listItems.addAll(workoutDetailStructuredItems)

            // The grouper receives the whole list, header included. Each group of linked
            // activities it forms is wrapped into a LinkedActivityGroupListItem by the lambda.
            val groupedItems = linkedActivitiesListItemGrouper.groupLinkedActivities(listItems) {
                LinkedActivityGroupListItem(it)
            }
            // The plan carries the goal that may have been replaced above.
            return Result(
                    modifiableDefinition,
                    amountOfDays,
                    groupedItems
            )
        }
    }
}
