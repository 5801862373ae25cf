package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.text.format.DateUtils
import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.logging.Logger
import java.util.Calendar
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers

class CreateWorkoutActivitiesFunc(
    private val workout: ScheduleWorkout,
    private val definition: PlanDefinition,
    private val startDay: Timestamp,
    private val endDay: Timestamp,
    private val weekdays: Set<Int>,
    private val userWeight: UserWeight
) : Func1<PlanInstance, Single<List<Activity>>> {

    override fun call(planInstance: PlanInstance): Single<List<Activity>> {

        // Get the weekdays in "local week" order. That is, if the user set starting day to Monday,
        // it should be Monday nummer 1, Tuesday #2, etc. If the user set starting day to Sunday,
        // the list should be Sunday nummer 1, Monday #2, etc. In both cases we're basing the list
        // off Calendar constants, which will have a different order depending on the starting day
        // setting.
        val selectedWeekdays = ArrayList<Int>(7)
        val startingDayOfTheWeek = Calendar.getInstance().firstDayOfWeek
        for (i in 0..6) {
            // Maps local position to Calendar constants (SUNDAY=1..SATURDAY=7); with Monday (2)
            // first, i=0 gives ((0+2-1)%7)+1 = 2 and i=6 gives 1 (Sunday).
            val possibleDay = (((i + startingDayOfTheWeek - 1) % 7) + 1)
            if (weekdays.contains(possibleDay)) {
                selectedWeekdays.add(possibleDay)
            }
        }

        // Get plandays
        // Fails early when the repository has not been injected
        workout.planDefinitionRepository
        // Throws unless the plan definition has been stored locally.
        val planDefinitionId = definition.localId!!

        // Each distinct day id of the definition's undeleted template activities (those without
        // timestamp), once per day because of the grouping.
        return SelectDatabaseOperation(
            SqlQueryBuilder().apply {
                select(ActivityTable.dayIdColumn)
                from(ActivityTable.tableName)
                where(ActivityTable.planDefinitionLocalIdColumn)
                equalTo(planDefinitionId)
                and(ActivityTable.timestampColumn)
                isNull()
                and(ActivityTable.deletedColumn)
                equalTo(0)
                groupBy(ActivityTable.dayIdColumn)
            }.build()
        ).toSingle().map { cursor ->
            // Read the selected day ids
            val dayIds = ArrayList<Int>()
            while (cursor.moveToNext()) {
                dayIds.add(cursor.getInt(0))
            }
            cursor.close()
            dayIds
        }.flatMap {

            // Iterate over the dates to fill
            val dayCount = it.size
            var currentDay = startDay
            var workoutDayOrder = 0
            val singleList = ArrayList<Single<*>>()
            // endDay is inclusive; with no plan days or no selected weekdays nothing is generated
            // and an empty list is returned.
            while (!currentDay.isAfter(endDay) && dayCount != 0 && selectedWeekdays.size > 0) {

                // Generate activities for the current day if it's a workout day
                val dayOfTheWeek = currentDay.toCalendar().get(Calendar.DAY_OF_WEEK)
                // Unselected days only move the date forward; the workout order advances on
                // workout days alone.
                if (selectedWeekdays.contains(dayOfTheWeek)) {

                    val weekdayString = DateUtils.getDayOfWeekString(dayOfTheWeek, DateUtils.LENGTH_MEDIUM)
                    Logger.log(
                        "scheduleWorkout: ${startDay.toDate()}, workoutday=$workoutDayOrder, weekday=$weekdayString"
                    )

                    // Fails early when the activity factory has not been injected
                    workout.activityFactory
                    // planInstance.localId must already be set, or this throws.
                    val createPlanActivitiesForDay = CreatePlannedActivitiesForDay(
                        definition.localId!!,
                        workoutDayOrder,
                        planInstance.localId!!,
                        currentDay,
                        userWeight
                    )

                    // Local ids of the plan definition's activities for this workout day
                    val localIds = SelectDatabaseOperation(
                        SqlQueryBuilder().apply {
                            select("_id")
                            from(ActivityTable.tableName)
                            where(ActivityTable.timestampColumn)
                            isNull()
                            and(ActivityTable.planDefinitionLocalIdColumn)
                            equalTo(createPlanActivitiesForDay.planDefinitionLocalId)
                            and(ActivityTable.dayIdColumn)
                            equalTo(createPlanActivitiesForDay.planDayIndex)
                            and(ActivityTable.deletedColumn)
                            equalTo(0)
                        }.build()
                    ).toSingle().map(createPlanActivitiesForDay.MapCursorToLocalIds())

                    val plannedActivities = Single.zip(
                        localIds,
                        createPlanActivitiesForDay.activityRepository.findNextOrderForDay(
                            createPlanActivitiesForDay.userDetails.userId.toLong(),
                            createPlanActivitiesForDay.forDay
                        ),
                        createPlanActivitiesForDay.ZipCreatePlannedActivitiesForDay()
                    ).flatMap(createPlanActivitiesForDay.MergeActivitiesIntoList())

                    singleList.add(
                        plannedActivities
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                    )
                    // Cycles through 0..dayCount-1; with 3 plan days the order runs 0, 1, 2, 0, 1.
                    workoutDayOrder = ++workoutDayOrder % dayCount
                }

                // Update day with to one (the next one)
                currentDay = Timestamp.fromMillis(currentDay.toCalendar().let {
                    it.add(Calendar.DAY_OF_YEAR, 1)
                    it.timeInMillis
                })
            }

            // Combining an empty list is avoided; no workout days yield an empty result.
            if (singleList.isNotEmpty()) {
                Helpers.zipAll(singleList).map { activitiesPerDay ->
                    // Combine the planned activities of all days into one list
                    activitiesPerDay.flatMap { activities -> activities as List<Activity> }
                }
            } else {
                Single.just(ArrayList<Activity>())
            }
        }
    }
}
