package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/**
 * Summary of one diary day row: the single activities, the plan day and the steps of each source.
 */
data class DiaryDayInfo(
    val timestamp: Timestamp,
    val amountOfActivities: Int,
    val thumbs: List<String>,
    val activityName: String?,
    val amountOfUpcomingActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val stepsNeoHealthGo: Int,
    val stepsNeoHealthOne: Int,
    val stepsGoogleFit: Int,
    val stepsAppleHealthKit: Int,
    val planInstanceLocalId: Long,
    val planInstanceRemoteId: Long,
    val planName: String,
    val workoutThumb: String,
    val dayNames: List<String>,
    val planDayDescription: String,
    val planDayId: Int,
    val vodWorkoutActivityIds: List<Long>,
    val clubVideoWorkoutActivityIds: List<Long>,
    val amountOfDoneVideoWorkouts: Int
) {
    fun hasVideoWorkouts() = vodWorkoutActivityIds.isNotEmpty() || clubVideoWorkoutActivityIds.isNotEmpty()

    fun hasWorkouts() = planInstanceLocalId > 0

    fun hasSingleActivities() = amountOfActivities > 0

    fun hasSteps() = hasStepsFrom(stepsNeoHealthGo) || hasStepsFrom(stepsNeoHealthOne) ||
        hasStepsFrom(stepsGoogleFit) || hasStepsFrom(stepsAppleHealthKit)

    fun hasStepsFrom(steps: Int) = steps > 0

    // The calendar's view of the day: single and plan activities done of all, video workouts done of planned; a
    // diary day row holds no goal.
    val date: Timestamp get() = timestamp
    val totalCount: Int get() = amountOfActivities + amountOfUpcomingActivities
    val completedCount: Int get() = amountOfDoneActivities
    val plannedCount: Int get() = vodWorkoutActivityIds.size + clubVideoWorkoutActivityIds.size
    val finishedCount: Int get() = amountOfDoneVideoWorkouts
    val goalCount: Int get() = 0

    fun hasEntries() = hasSteps() || amountOfExternalActivities > 0

    fun hasActivities() = hasSingleActivities() || hasVideoWorkouts()

    fun hasGoal() = false
}
