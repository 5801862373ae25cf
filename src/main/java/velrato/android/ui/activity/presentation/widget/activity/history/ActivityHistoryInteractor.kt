package velrato.android.ui.activity.presentation.widget.activity.history

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx1.await
import kotlinx.coroutines.withContext

class ActivityHistoryInteractor @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var userDetails: UserDetails

    /** Get the 3 most recent done [Activity]s of an [ActivityDefinition]'s ID, excluding one activity. */
    suspend fun getActivities(activityDefinitionId: Long, excludedActivityId: Long): List<Activity> = withContext(Dispatchers.IO) {
        val userId = userDetails.getUserId()

        // Only done, not deleted rows of the current user; newest timestamp first, with ord
        // breaking ties. At most 3 rows are returned.
        val sqlQuery = SqlQueryBuilder()
            .from(ActivityTable.table)
            .where(ActivityTable.activityDefinitionIdColumn)
            .equalTo(activityDefinitionId)
            .and(ActivityTable.activityIdColumn)
            .notEqualTo(excludedActivityId)
            .and(ActivityTable.doneColumn).equalTo(1)
            .and(ActivityTable.deletedColumn).equalTo(0)
            .and(ActivityTable.userIdColumn).equalTo(userId)
            .orderBy("${ActivityTable.timestampColumn} DESC", "${ActivityTable.ordColumn} DESC")
            .limit(3)
            .build()

        activityRepository.selectList(sqlQuery).await()
    }

    /** Get the maximum amount of reps for a [StrengthSet] list. */
    fun getMaxReps(sets: List<StrengthSet>, activityIsTimeBased: Boolean): Float {
        // For time-based activities, amount holds seconds, so reps are reported as 0;
        // getMaxSeconds is the mirror case.
        if (activityIsTimeBased) return 0f
        // An empty set list gives no maximum, so 0f is returned.
        return sets.maxBy { it.amount }?.amount?.toFloat() ?: 0f
    }

    /** Get the maximum amount of seconds for a [StrengthSet] list. */
    fun getMaxSeconds(sets: List<StrengthSet>, activityIsTimeBased: Boolean): Float {
        if (!activityIsTimeBased) return 0f
        return sets.maxBy { it.amount }?.amount?.toFloat() ?: 0f
    }

    /** Get the maximum weight for a [StrengthSet] list. */
    fun getMaxWeight(sets: List<StrengthSet>): Float {
        // The set is picked by weight amount, and that same amount is returned; an empty list
        // gives 0f.
        return sets.maxBy { it.weight.amount() }?.weight?.amount() ?: 0f
    }
}
