/*
 * Turns the stored data for one diary day into the ordered list of rows the diary screen shows.
 * mapToDiaryDayItems looks up the day in each map keyed by day millis. It adds an optional header
 * and the day's event items. For each day info it then adds video workout rows, and either a plan
 * workout row or single-activity and per-source step rows. Finally it sorts the rows so unfinished
 * ones come first, and sets which day rows span the full grid.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import javax.inject.Inject
import kotlin.math.roundToInt

open class DiaryItemMapper {
    /**
     * Field-injected. It is read only for day infos that have video workouts, and reading it
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var diaryVideoWorkoutItemInteractor: DiaryVideoWorkoutItemInteractor

    /**
     * Every map is looked up with the exact dayInMillis, so a key for another instant of the same
     * day finds nothing, and a missing key simply adds no rows for that part.
     * includeItemMenuActions reaches the video, workout and single-activity rows but not the step
     * rows.
     */
    suspend fun mapToDiaryDayItems(
        dayInMillis: Long,
        diaryDayEventMap: Map<Long, List<DiaryEventItem>>,
        diaryDayInfoMap: Map<Long, List<DiaryDayInfo>>,
        daysOfPlanInstances: Map<Long, Set<Long>>,
        stepsHabit: Habit?,
        includeDayHeaderItems: Boolean = true,
        includeItemMenuActions: Boolean = false,
    ): List<ListItem> {
        val dayItems = mutableListOf<ListItem>()
        if (includeDayHeaderItems) {
            dayItems.add(
                DiaryHeaderItem(
                    Timestamp.fromMillis(dayInMillis),
                )
            )
        }
        diaryDayEventMap[dayInMillis]?.let { dayItems.addAll(it) }
        val dayInfos = diaryDayInfoMap[dayInMillis]
        dayInfos?.let {
            for (dayInfo in it) {
                // Video workout rows are added independently of the workout/else branch below, so
                // a single day info can yield both kinds of row.
                if (dayInfo.hasVideoWorkouts()) {
                    val diaryVideoWorkoutItems =
                        diaryVideoWorkoutItemInteractor.getDiaryVideoWorkoutItems(dayInfo, includeItemMenuActions)
                    dayItems.addAll(diaryVideoWorkoutItems)
                }
                if (dayInfo.hasWorkouts()) {
                    // The day number is the 1-based position of the plan day that falls on the
                    // same calendar day, in the set's iteration order. For example, days {d1, d2,
                    // d3} with a match on d2 give dayNumber 2 and totalDaysToComplete 3. With no
                    // set or no match both stay 0, and getOrNull(-1) below then yields no day
                    // name.
                    val planInstanceDays = daysOfPlanInstances[dayInfo.planInstanceLocalId]
                    var dayNumber = 0
                    var totalDaysToComplete = 0
                    planInstanceDays?.let { days ->
                        val matchingTimestamp = days.firstOrNull { Timestamp.fromMillis(it).isSameDay(dayInfo.timestamp) }
                        matchingTimestamp?.let {
                            dayNumber = days.indexOf(it) + 1
                            totalDaysToComplete = days.size
                        }
                    }

                    dayItems.add(
                        DiaryWorkoutItem(
                            includeItemMenuActions,
                            dayInfo.timestamp,
                            dayInfo.planInstanceLocalId,
                            dayInfo.planInstanceRemoteId,
                            dayInfo.planName,
                            dayInfo.dayNames.getOrNull(dayNumber - 1),
                            dayInfo.planDayDescription,
                            dayInfo.amountOfUpcomingActivities,
                            dayInfo.amountOfDoneActivities,
                            dayInfo.amountOfExternalActivities,
                            dayNumber,
                            totalDaysToComplete,
                            dayInfo.workoutThumb.ifEmpty { null },
                        )
                    )
                } else {
                    if (dayInfo.hasSingleActivities()) {
                        dayItems.add(
                            DiarySingleActivitiesItem(
                                hasMenuActions = includeItemMenuActions,
                                timestamp = dayInfo.timestamp,
                                amountOfActivities = dayInfo.amountOfActivities,
                                amountOfDoneActivities = dayInfo.amountOfDoneActivities,
                                amountOfExternalActivities = dayInfo.amountOfExternalActivities,
                                thumbs = dayInfo.thumbs,
                                activityName = dayInfo.activityName,
                            ),
                        )
                    }
                    if (dayInfo.hasSteps()) {
                        val stepDayInfoItems = mutableListOf<ListItem>()

                        // The goal is 0 when there is no habit or the habit is disabled; otherwise
                        // it is the daily goal rounded to the nearest whole number, so 7499.6
                        // becomes 7500.
                        val stepHabitGoal =
                            if (stepsHabit != null && stepsHabit.enabled) stepsHabit.dailyGoal.roundToInt() else 0

                        // Each source that reports steps gets its own row, added in this fixed
                        // order. The later sortWith is stable, so this order survives among rows
                        // with equal sort keys.
                        if (dayInfo.hasStepsFrom(dayInfo.stepsNeoHealthGo)) {
                            stepDayInfoItems.add(
                                DiaryStepsItem(
                                    dayInfo.timestamp,
                                    dayInfo.stepsNeoHealthGo,
                                    ExternalOrigin.NEO_HEALTH_GO,
                                    stepHabitGoal,
                                )
                            )
                        }
                        if (dayInfo.hasStepsFrom(dayInfo.stepsNeoHealthOne)) {
                            stepDayInfoItems.add(
                                DiaryStepsItem(
                                    dayInfo.timestamp,
                                    dayInfo.stepsNeoHealthOne,
                                    ExternalOrigin.NEO_HEALTH_ONE,
                                    stepHabitGoal,
                                )
                            )
                        }
                        if (dayInfo.hasStepsFrom(dayInfo.stepsGoogleFit)) {
                            stepDayInfoItems.add(
                                DiaryStepsItem(
                                    dayInfo.timestamp,
                                    dayInfo.stepsGoogleFit,
                                    ExternalOrigin.GOOGLE_FIT,
                                    stepHabitGoal,
                                )
                            )
                        }
                        if (dayInfo.hasStepsFrom(dayInfo.stepsAppleHealthKit)) {
                            stepDayInfoItems.add(
                                DiaryStepsItem(
                                    dayInfo.timestamp,
                                    dayInfo.stepsAppleHealthKit,
                                    ExternalOrigin.APPLE_HEALTH_KIT,
                                    stepHabitGoal,
                                )
                            )
                        }

                        dayItems.addAll(stepDayInfoItems)
                    }
                }
            }
        }

        // sort list showing items that are done last
        dayItems.sortWith(
            compareBy(
                { ((it as? DoableDiaryItem)?.isDone) ?: false },
                {
                    // sort VOD videos below other items of the same view type
                    if (it is DiaryVideoWorkoutItem && it.contentType == VideoWorkoutContentType.VOD_VIDEO) {
                        // Adding 0.5 places VOD videos after every item of the same view type but
                        // before the next whole view type, so view type 4 sorts as 4.5.
                        it.getViewType() + 0.5f
                    } else {
                        it.getViewType().toFloat()
                    }
                },
            )
        )

        // the item directly after a header of view type 3 is not shown in full grid,
        // all other items are, unless the day header items are left out
        var itemAfterTodayHeader = false
        // Only DiaryDayItem rows take part, walked in their sorted order; rows of any other type
        // keep whatever isFullGrid they already had.
        val dayItemsWithDayItems =
            dayItems.filterIsInstance<DiaryDayItem>()
        dayItemsWithDayItems.forEach {
            if (it.getViewType() == 3) {
                itemAfterTodayHeader = true
            } else if (itemAfterTodayHeader || !includeDayHeaderItems) {
                it.isFullGrid = false
                itemAfterTodayHeader = false
            } else {
                it.isFullGrid = true
            }
        }

        return dayItems
    }
}
